/*
 * Answers, for an item position, whether that item ends a column, a row or a page.
 */
package lf.com.shopmall.widget;

public interface PageDecorationLastJudge {

    //是否最后一列
    boolean isLastColumn(int position);

    //是否最后一行
    boolean isLastRow(int position);

    //是否最后一个条目
    boolean isPageLast(int position);

}
