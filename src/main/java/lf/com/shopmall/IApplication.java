package lf.com.shopmall;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * The application: keeps its Context for code without one at hand, gives OkGo that Context (its
 * HTTP cache lives in the cache dir) before ApiService sends anything, and records the site
 * address the settings screen opens pages from.
 */
public class IApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        OkGo.getInstance().init(this);
        // The "shopmall.api" setting, when given, is the one address of the whole app. Pages are
        // read as this address + "/index.php?...", so it is kept without a trailing slash.
        PCache.setUrl(this, System.getProperty("shopmall.api", YUrl.URL).replaceAll("/+$", ""));
    }

    public static Context getmContext() {
        return mContext;
    }
}
