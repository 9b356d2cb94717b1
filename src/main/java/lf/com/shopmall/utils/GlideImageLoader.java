package lf.com.shopmall.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network pictures into ImageViews with Glide.
 */
public class GlideImageLoader {

    /**
     * Loads url into imageView with a cross fade.
     */
    public static void displayImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    /**
     * Loads url into imageView cropped to a circle (avatars).
     */
    public static void displayRoundImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).transform(new GlideCircleTransform(context)).crossFade().into(imageView);
    }

    /**
     * Glide refuses a load for an activity that is already destroyed; a late network answer can
     * arrive after the screen has gone, so such a load is skipped.
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
