package lf.com.shopmall.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a RecyclerView move by whole pages (a page is the list's own width, or height for a
 * vertical list): a fling goes to the next or previous page, a drag settles on the nearest page,
 * and the listener hears the index of each page the list settles on.
 */
public class PagingScrollHelper {

    /**
     * Fling speed (px/s) from which a fling turns the page even when the drag was short.
     */
    private static final int MIN_FLING_VELOCITY = 300;

    private RecyclerView mRecyclerView;
    private OnPageChangeListener mOnPageChangeListener;
    private boolean horizontal = true;
    /**
     * Page the list showed when the user's touch began.
     */
    private int startPage = 0;
    private int lastReportedPage = -1;

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
                return false;
            }
            int velocity = horizontal ? velocityX : velocityY;
            int page = startPage;
            if (velocity > MIN_FLING_VELOCITY) {
                page = startPage + 1;
            } else if (velocity < -MIN_FLING_VELOCITY) {
                page = startPage - 1;
            } else {
                page = nearestPage();
            }
            scrollToPage(page);
            return true;
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startPage = currentPage();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int size = pageSize();
                if (size <= 0) {
                    return;
                }
                int offset = scrollOffset();
                if (offset % size != 0) {
                    // A drag that ended without a fling, or a scroll cut short: settle.
                    scrollToPage(nearestPage());
                } else {
                    report(offset / size);
                }
            }
        }
    };

    /**
     * Attaches the helper to recyclerView. The layout manager may be set afterwards; then call
     * updateLayoutManager().
     */
    public void setUpRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recyclerView must be not null");
        }
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setOnFlingListener(null);
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.setOnFlingListener(flingListener);
        mRecyclerView.addOnScrollListener(scrollListener);
        lastReportedPage = -1;
        updateLayoutManager();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * Reads the scroll direction from the list's current layout manager and reports the page it
     * shows now.
     */
    public void updateLayoutManager() {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        horizontal = layoutManager.canScrollHorizontally() || !layoutManager.canScrollVertically();
        startPage = 0;
        lastReportedPage = -1;
        report(currentPage());
    }

    private int pageSize() {
        return horizontal ? mRecyclerView.getWidth() : mRecyclerView.getHeight();
    }

    private int scrollOffset() {
        return horizontal ? mRecyclerView.computeHorizontalScrollOffset()
                : mRecyclerView.computeVerticalScrollOffset();
    }

    private int pageCount() {
        int size = pageSize();
        if (size <= 0) {
            return 1;
        }
        int range = horizontal ? mRecyclerView.computeHorizontalScrollRange()
                : mRecyclerView.computeVerticalScrollRange();
        return Math.max(1, (range + size - 1) / size);
    }

    private int currentPage() {
        int size = pageSize();
        return size <= 0 ? 0 : scrollOffset() / size;
    }

    private int nearestPage() {
        int size = pageSize();
        return size <= 0 ? 0 : (scrollOffset() + size / 2) / size;
    }

    private void scrollToPage(int page) {
        int size = pageSize();
        if (size <= 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount() - 1, page));
        int distance = page * size - scrollOffset();
        if (distance == 0) {
            report(page);
            return;
        }
        if (horizontal) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    private void report(int page) {
        if (page == lastReportedPage) {
            return;
        }
        lastReportedPage = page;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChange(page);
        }
    }

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }
}
