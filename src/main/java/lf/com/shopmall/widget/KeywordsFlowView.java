package lf.com.shopmall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cloud of keyword "chips" (TextViews) laid out left to right in rows that wrap. Each show()
 * picks a new random selection of the given keywords; a tap on a chip goes to the item click
 * listener with the tapped TextView.
 */
public class KeywordsFlowView extends ViewGroup {

    /**
     * show() animation types: the chips appear at once, or fade and grow in one after another.
     */
    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_IN = 1;

    /**
     * With shouldScrollFlow(true) a new selection replaces the shown one this often.
     */
    private static final long FLOW_INTERVAL_MS = 5000;

    private static final int[] TEXT_COLORS = new int[]{
            Color.parseColor("#F44336"), Color.parseColor("#FF9800"), Color.parseColor("#4CAF50"),
            Color.parseColor("#2196F3"), Color.parseColor("#9C27B0"), Color.parseColor("#E91E63"),
            Color.parseColor("#009688"), Color.parseColor("#795548")
    };

    /**
     * Most keywords one show() puts on screen; 0 or less means all of them.
     */
    private int textShowSize = 10;
    private boolean scrollFlow;
    private OnClickListener itemClickListener;

    private String[] keywords;
    private int animType = ANIMATION_NONE;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * Rows worked out in onMeasure and used by onLayout: the children of each row.
     */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (scrollFlow && keywords != null) {
                fill(animType);
                postDelayed(this, FLOW_INTERVAL_MS);
            }
        }
    };

    public KeywordsFlowView(Context context) {
        this(context, null);
    }

    public KeywordsFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordsFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
    }

    /**
     * How many keywords each show() displays at most.
     */
    public void setTextShowSize(int size) {
        this.textShowSize = size;
    }

    /**
     * When true, the shown keywords keep changing by themselves every few seconds.
     */
    public void shouldScrollFlow(boolean flow) {
        this.scrollFlow = flow;
        removeCallbacks(flowTask);
        if (flow && keywords != null) {
            postDelayed(flowTask, FLOW_INTERVAL_MS);
        }
    }

    /**
     * Shows a random selection of keywords (at most the show size); animType is ANIMATION_NONE
     * or ANIMATION_IN (any other value animates too). Called again, it shows a new selection.
     */
    public void show(String[] keywords, int animType) {
        this.keywords = keywords;
        this.animType = animType;
        fill(animType);
        if (scrollFlow) {
            removeCallbacks(flowTask);
            postDelayed(flowTask, FLOW_INTERVAL_MS);
        }
    }

    /**
     * Receives each tapped keyword's TextView.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    private void fill(int animType) {
        removeAllViews();
        if (keywords == null || keywords.length == 0) {
            return;
        }
        List<String> words = new ArrayList<>();
        for (String word : keywords) {
            if (word != null && word.trim().length() > 0) {
                words.add(word);
            }
        }
        Collections.shuffle(words);
        int count = textShowSize > 0 ? Math.min(textShowSize, words.size()) : words.size();
        for (int i = 0; i < count; i++) {
            TextView textView = createKeywordView(words.get(i), i);
            addView(textView);
            if (animType != ANIMATION_NONE) {
                textView.startAnimation(inAnimation(i));
            }
        }
    }

    private TextView createKeywordView(String word, int index) {
        TextView textView = new TextView(getContext());
        int color = TEXT_COLORS[index % TEXT_COLORS.length];
        textView.setText(word);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setPadding(dp(12), dp(5), dp(12), dp(5));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(14));
        background.setStroke(Math.max(1, dp(1)), color);
        textView.setBackground(background);

        textView.setClickable(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        return textView;
    }

    private Animation inAnimation(int index) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(300);
        set.setStartOffset(index * 40L);
        set.setFillBefore(true);
        return set;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        rows.clear();
        rowHeights.clear();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;

        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int needed = row.isEmpty() ? w : rowWidth + horizontalSpacing + w;
            if (!row.isEmpty() && needed > maxLineWidth) {
                rows.add(row);
                rowHeights.add(rowHeight);
                widest = Math.max(widest, rowWidth);
                row = new ArrayList<>();
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, h);
            }
            row.add(child);
        }
        if (!row.isEmpty()) {
            rows.add(row);
            rowHeights.add(rowHeight);
            widest = Math.max(widest, rowWidth);
        }

        int contentHeight = 0;
        for (int i = 0; i < rowHeights.size(); i++) {
            contentHeight += rowHeights.get(i);
            if (i > 0) {
                contentHeight += verticalSpacing;
            }
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            int left = getPaddingLeft();
            int rowHeight = rowHeights.get(i);
            for (View child : rows.get(i)) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Chips of one row share its centre line.
                int childTop = top + (rowHeight - h) / 2;
                child.layout(left, childTop, left + w, childTop + h);
                left += w + horizontalSpacing;
            }
            top += rowHeight + verticalSpacing;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollFlow && keywords != null) {
            removeCallbacks(flowTask);
            postDelayed(flowTask, FLOW_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flowTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
