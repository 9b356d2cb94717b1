/*
 * Builds a title bar by inflating the custom_bar layout into this LinearLayout and setting it up
 * from XML attributes. Each constructor ends in initView, which reads the CustomBar styleable,
 * shows either the text title or the avatar image, sets the back button's visibility and hooks its
 * click to the OnBack listener. setTitle and setAvatar_src later change the title and avatar views
 * that initView kept in fields.
 */
package lf.com.shopmall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lf.com.shopmall.R;

/**
 * 自定义titlebar
 */

public class CustomBar extends LinearLayout {
    private boolean title_visible; //标题visible
    private boolean right_visible; //右边覆盖view是否可见默认为false
    private boolean right_tips_visible; //右边覆盖文本是否可见
    private boolean left_btn_visible; //左边按钮是否可见
    private boolean avatar_visible; //中间图像是否可见
    private String title; //标题内容
    private String right_tips; //右边文本覆盖提示
    private int avatar_src;
    private int right_src;
    private TextView titleView;
    private OnBack onBack;
    private ImageView avatar;

    public CustomBar(Context context) {
        this(context, null);
    }

    public CustomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Attributes left out of the XML fall back to these defaults: back button, title and avatar
     * on, the right-side flags off, and fixed drawables for the avatar and refresh images.
     */
    public void initView(AttributeSet attrs) {
//        自定义属性
        TypedArray atypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomBar);
        left_btn_visible = atypedArray.getBoolean(R.styleable.CustomBar_left_btn_visible, true);
        title_visible = atypedArray.getBoolean(R.styleable.CustomBar_title_visible, true);
        avatar_visible = atypedArray.getBoolean(R.styleable.CustomBar_avatar_visible, true);
        right_visible = atypedArray.getBoolean(R.styleable.CustomBar_right_visible, false);
        right_tips_visible = atypedArray.getBoolean(R.styleable.CustomBar_right_tips_visible, false);
        title = atypedArray.getString(R.styleable.CustomBar_title);
        right_tips = atypedArray.getString(R.styleable.CustomBar_right_tips);
        avatar_src = atypedArray.getResourceId(R.styleable.CustomBar_avatar_src, R.drawable.youhui_quan_logo);
        right_src = atypedArray.getResourceId(R.styleable.CustomBar_refresh, R.drawable.web_refresh);
        // Every value is copied into a field before this point, because the TypedArray must not be
        // read after recycle.
        atypedArray.recycle();
//        加载布局
        View barLayoutView = View.inflate(getContext(), R.layout.custom_bar, null);
        final ImageView leftBtn = barLayoutView.findViewById(R.id.back);
        titleView = barLayoutView.findViewById(R.id.title);
        avatar = barLayoutView.findViewById(R.id.avatar);
//      对各按钮显示与隐藏状态赋值
        if (left_btn_visible) {
            leftBtn.setVisibility(View.VISIBLE);
        }
        if (title_visible) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            avatar.setVisibility(View.GONE);
        }
        // Title and avatar exclude each other, and this branch runs last: with both flags true,
        // which is the default, the avatar shows and the title ends up GONE.
        if (avatar_visible) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageResource(avatar_src);
            titleView.setVisibility(View.GONE);
        }
        leftBtn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so setOnBack may run after
                // construction, but one has to be set by the first click.
                onBack.onBack(v);
            }
        });
        addView(barLayoutView);
    }
//    动态试图标题
    public void setTitle(String title) {
        // Changes only the text; a title hidden in favour of the avatar stays hidden.
        titleView.setText(title);
    }
//    动态改变图像
    public void  setAvatar_src (int id) {
        // Swaps the drawable only and leaves visibility as initView set it.
        avatar.setImageResource(id);
    }
    public interface  OnBack {
        void  onBack (View view);
    }

    public OnBack getOnBack() {
        return onBack;
    }
//    对外开放点击事件接口
    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }
}
