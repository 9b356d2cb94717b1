/*
 * Callback for scroll changes of an ObservableScrollView, given the view plus its new and old
 * offsets.
 */
package lf.com.shopmall.widget;

public interface ScrollViewListener {

    void onScrollChange(ObservableScrollView scrollView, int l,
                        int t, int oldl, int oldt);

}
