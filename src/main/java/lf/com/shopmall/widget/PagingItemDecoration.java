/*
 * Draws thin grey dividers between the cells of a RecyclerView. getItemOffsets reserves a
 * divider-wide gap to the right of and below each cell, and onDraw fills those same gaps. Both
 * methods ask the judge whether a position ends a column or a row and leave the gap out there. The
 * judge must therefore answer the same way during layout and drawing, or lines will be drawn over
 * cells or gaps will stay empty.
 */
package lf.com.shopmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin grey dividers between the cells of a paged grid: a line right of every cell but the last
 * column, and below every cell but the last row. The judge tells which cells those are.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private final PageDecorationLastJudge judge;
    private final Paint paint = new Paint();
    private final int dividerSize;

    public PagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        this.judge = judge;
        // Half a dip in pixels, truncated. Math.max keeps it at least one pixel: at density 1.5,
        // 0.75 px truncates to 0 and becomes 1.
        this.dividerSize = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child without an adapter position gets no gap, and onDraw skips it too.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int right = judge.isLastColumn(position) ? 0 : dividerSize;
        int bottom = judge.isLastRow(position) ? 0 : dividerSize;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added so the dividers hug the cell's outer edge, which matches where the
            // offsets put the gap.
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (!judge.isLastColumn(position)) {
                // The vertical line reaches one divider size below cells that are not in the last
                // row. This fills the corner square where it meets the horizontal line underneath.
                c.drawRect(right, top, right + dividerSize, bottom + (judge.isLastRow(position) ? 0 : dividerSize), paint);
            }
            if (!judge.isLastRow(position)) {
                c.drawRect(left, bottom, right, bottom + dividerSize, paint);
            }
        }
    }
}
