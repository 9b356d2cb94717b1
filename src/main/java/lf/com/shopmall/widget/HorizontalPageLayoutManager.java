package lf.com.shopmall.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows × columns, filled row by row; the pages sit side by side and
 * the list scrolls horizontally. A page is as wide as the RecyclerView, each cell is an equal
 * share of the page (inside the padding). With a height of wrap_content the list is as tall as
 * its rows of items.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {

    private final int rows;
    private final int columns;
    private final int onePageSize;

    /**
     * Horizontal scroll offset in pixels, from the left edge of the first page.
     */
    private int offsetX = 0;

    private final Rect decorInsets = new Rect();

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.onePageSize = this.rows * this.columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    // ---- sizes ----

    private int pageWidth() {
        return getWidth();
    }

    private int cellWidth() {
        return Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight()) / columns);
    }

    private int cellHeight() {
        return Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom()) / rows);
    }

    private int pageCount() {
        int count = getItemCount();
        return count == 0 ? 0 : (count + onePageSize - 1) / onePageSize;
    }

    private int maxOffset() {
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    // ---- measuring (used when the list's height is not fixed) ----

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int itemCount = state.getItemCount();
        if (heightMode == View.MeasureSpec.EXACTLY || itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int cellWidth = Math.max(0, (widthSize - getPaddingLeft() - getPaddingRight()) / columns);

        // The first item gives the row height.
        View child = recycler.getViewForPosition(0);
        calculateItemDecorationsForChild(child, decorInsets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int horizontalUsed = decorInsets.left + decorInsets.right + lp.leftMargin + lp.rightMargin;
        int verticalUsed = decorInsets.top + decorInsets.bottom + lp.topMargin + lp.bottomMargin;
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - horizontalUsed), View.MeasureSpec.EXACTLY),
                lp.height >= 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int rowHeight = child.getMeasuredHeight() + verticalUsed;
        recycler.recycleView(child);

        // A list shorter than one page only needs the rows it fills.
        int usedRows = Math.min(rows, (itemCount + columns - 1) / columns);
        int height = usedRows * rowHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(widthSize, height);
    }

    // ---- layout ----

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Keep the current page when the size or the number of items changed.
        offsetX = Math.min(offsetX, maxOffset());
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    /**
     * Lays out the items that cross the visible window and gives leftover views back.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int width = pageWidth();
        int cellWidth = cellWidth();
        int cellHeight = cellHeight();
        if (width <= 0 || cellWidth <= 0 || cellHeight <= 0) {
            recycleScrap(recycler);
            return;
        }
        int firstPage = offsetX / width;
        int lastPage = (offsetX + width - 1) / width;
        int first = firstPage * onePageSize;
        int last = Math.min(itemCount - 1, (lastPage + 1) * onePageSize - 1);
        for (int position = first; position <= last; position++) {
            int page = position / onePageSize;
            int index = position % onePageSize;
            int row = index / columns;
            int column = index % columns;
            int left = page * width + getPaddingLeft() + column * cellWidth - offsetX;
            int top = getPaddingTop() + row * cellHeight;
            if (left + cellWidth <= 0 || left >= width) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            calculateItemDecorationsForChild(child, decorInsets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidth = cellWidth - decorInsets.left - decorInsets.right - lp.leftMargin - lp.rightMargin;
            int childHeight = cellHeight - decorInsets.top - decorInsets.bottom - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(child, left, top, left + cellWidth, top + cellHeight);
        }
        recycleScrap(recycler);
    }

    private void recycleScrap(RecyclerView.Recycler recycler) {
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    // ---- scrolling ----

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && state.getItemCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        if (consumed == 0) {
            return 0;
        }
        offsetX = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        offsetX = Math.min(maxOffset(), (position / onePageSize) * pageWidth());
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return pageCount() * pageWidth();
    }

    // ---- PageDecorationLastJudge ----

    /**
     * Whether the item at position is in the last column of its page.
     */
    @Override
    public boolean isLastColumn(int position) {
        return (position % onePageSize) % columns == columns - 1;
    }

    /**
     * Whether the item at position is in the last row of its page: the page's bottom row, or,
     * on a page that is not full, the lowest row that has items.
     */
    @Override
    public boolean isLastRow(int position) {
        int row = (position % onePageSize) / columns;
        if (row == rows - 1) {
            return true;
        }
        int itemCount = getItemCount();
        int pageStart = (position / onePageSize) * onePageSize;
        int itemsOnPage = Math.min(onePageSize, itemCount - pageStart);
        int lastRowOnPage = (itemsOnPage - 1) / columns;
        return row >= lastRowOnPage;
    }

    /**
     * Whether the item at position is the last item of its page.
     */
    @Override
    public boolean isPageLast(int position) {
        return (position + 1) % onePageSize == 0 || position == getItemCount() - 1;
    }
}
