/*
 * An empty class with no fields or methods; it holds no state.
 */
package lf.com.shopmall.utils;

public class ClickLimit {}
