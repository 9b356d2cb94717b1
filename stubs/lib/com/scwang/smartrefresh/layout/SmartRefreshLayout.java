// Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout view: only the members this app calls.
// A FrameLayout around the content (one child, from XML). Pulling down while the view under the
// finger cannot scroll up moves the content down; letting go past 60dp starts refreshing (a small
// spinner shows in the gap) and calls OnRefreshListener.onRefresh; finishRefresh() ends it.
// Pull-up load-more is not provided (the app turns it off); its switches are only stored.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerOffset = DensityUtil.dp2px(60);
    private final ProgressBar indicator;

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean enableLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = true;
    private boolean enableOverScrollBounce = true;

    private float downX;
    private float downY;
    private float dragStartY;
    private boolean mayDrag;
    private boolean dragging;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        indicator.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureIndicator();
    }

    private void ensureIndicator() {
        if (indicator.getParent() == null) {
            addView(indicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        } else if (indexOfChild(indicator) != getChildCount() - 1) {
            indicator.bringToFront();
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enable) {
        // The flag is only stored and never read here, so content does not bounce after a fling
        // reaches an edge; in the library this switch turns that over-scroll bounce on or off.
        enableOverScrollBounce = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                mayDrag = isEnabled() && !refreshing && (animator == null || !animator.isRunning())
                        && !canScrollUpAt(this, downX, downY);
                boolean handled = super.dispatchTouchEvent(ev);
                return handled || mayDrag;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setOffset(Math.max(0f, (ev.getY() - dragStartY) * DRAG_RATE));
                    return true;
                }
                if (mayDrag) {
                    float dy = ev.getY() - downY;
                    float dx = Math.abs(ev.getX() - downX);
                    if (dy > touchSlop && dy > dx) {
                        if (canScrollUpAt(this, downX, downY)) {
                            mayDrag = false;
                        } else {
                            startDrag(ev);
                            return true;
                        }
                    } else if (-dy > touchSlop || dx > touchSlop) {
                        mayDrag = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mayDrag = false;
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerOffset) {
                        startRefresh();
                    } else {
                        animateTo(0);
                    }
                    return true;
                }
                break;
            default:
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        dragStartY = ev.getY() - touchSlop;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        ensureIndicator();
        indicator.setVisibility(View.VISIBLE);
        setOffset(Math.max(0f, (ev.getY() - dragStartY) * DRAG_RATE));
    }

    private void startRefresh() {
        refreshing = true;
        indicator.setVisibility(View.VISIBLE);
        animateTo(triggerOffset);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** True when a visible view under (x, y) (in group's coordinates) can scroll up. */
    private boolean canScrollUpAt(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child == indicator || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            float lx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float ly = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (lx < 0 || ly < 0 || lx >= child.getWidth() || ly >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollUpAt((ViewGroup) child, lx, ly)) {
                return true;
            }
        }
        return false;
    }

    // ---- offset ----

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                child.setTranslationY(value);
            }
        }
        indicator.setTranslationY(value / 2f - indicator.getHeight() / 2f);
        indicator.setAlpha(Math.min(1f, value / triggerOffset));
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == 0 && !refreshing) {
                    indicator.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
