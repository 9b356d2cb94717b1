// Stand-in for SVProgressHUD (Android port): only the members this app calls.
// showWithStatus puts a full-screen overlay (it swallows touches) with a small dark box holding a
// spinner and the status text onto the activity's content view; dismiss() takes it off again.
// The back key still goes to the activity, so it can ask isShowing() and dismiss.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    private final Context context;
    private FrameLayout overlay;
    private TextView statusView;
    private boolean showing;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(final String string) {
        showing = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (showing) {
                        showWithStatus(string);
                    }
                }
            });
            return;
        }
        if (overlay == null) {
            build();
        }
        statusView.setText(string);
        statusView.setVisibility(string == null || string.length() == 0 ? View.GONE : View.VISIBLE);
        if (overlay.getParent() == null) {
            ViewGroup root = findRoot();
            if (root != null) {
                root.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        overlay.bringToFront();
    }

    public void dismiss() {
        showing = false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        dismiss();
                    }
                }
            });
            return;
        }
        // The overlay is taken off at once, with no fade-out. The library's HUD plays an out
        // animation and only removes its view once that animation ends.
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** The status text now on show, or null when none has been shown. */
    public CharSequence getStatus() {
        return statusView == null ? null : statusView.getText();
    }

    private void build() {
        overlay = new FrameLayout(context);
        overlay.setClickable(true);
        overlay.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        box.setBackground(background);

        ProgressBar spinner = new ProgressBar(context);
        box.addView(spinner, new LinearLayout.LayoutParams(dp(40), dp(40)));

        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(8);
        box.addView(statusView, textParams);

        overlay.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private ViewGroup findRoot() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) c;
        if (activity.getWindow() == null) {
            return null;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
