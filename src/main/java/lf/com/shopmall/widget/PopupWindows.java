/*
 * Wraps one PopupWindow tied to a parent view of an activity. init has to run first: it builds the
 * window full-width and as tall as its content, makes it focusable with a grey background, and
 * shows it at the top of the parent's window, moved down by the given height. Until init has run,
 * the other methods do nothing, and isStart reports that nothing is showing. start shows the same
 * window again as a drop-down below the parent view.
 */
package lf.com.shopmall.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindows {
    private PopupWindow pop;
    private Activity mContext;
    private View parentView;

    public PopupWindows(Activity context, View pView) {
        this.mContext = context;
        this.parentView = pView;
    }

    public void init(View view, int height) {
        pop = new PopupWindow(view, 
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setFocusable(true);// 此句是设置点击屏幕其他地方弹出框消失
                                // 内部view有EditText也要加上这句

        // 下面四句也一样都是为了在弹出框以外的地方触摸就让pop消失
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#cccccc"));// 实例化一个灰色的ColorDrawable
        pop.setBackgroundDrawable(dw);// 最外层放一个灰色背景
        pop.showAtLocation(parentView, Gravity.TOP, 0, height);
    }

    public void setFocusables(boolean flag) {// 是否设置点击屏幕其他地方弹出框消失
        if (null != pop) {
            pop.setFocusable(flag);
        }
    }

    public void close() {
        if (null != pop) {
            pop.dismiss();
        }
    }

    public void start() {
        if (null != pop) {
            pop.showAsDropDown(parentView);// 在parentView下方显示
        }
    }

    public boolean isStart() {
        return null != pop ? pop.isShowing() : false;
    }

}
