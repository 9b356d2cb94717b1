/*
 * Stand-in for Permissions4M (com.joker.api.Permissions4M): asks Android for the permissions one
 * at a time, each with its own request code (permission i goes with code i). A permission that is
 * already granted is reported granted at once. The activity forwards its
 * onRequestPermissionsResult here; the outcome goes to the class <Activity>$$PermissionsProxy,
 * found by name: granted -> granted(); otherwise rationale() (when Android would still show a
 * rationale and the proxy has no custom one) or intent() with the app's settings page (denied for
 * good), then denied(). Then the next permission of the request is asked for.
 */
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.joker.api.support.PermissionsPageManager;
import com.joker.api.wrapper.AnnotationWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Permissions4M {

    /** The request that waits for a result, if any. */
    private static Permissions4M pending;
    /** Which permission was asked for under which request code. */
    private static final Map<Integer, String> asked = new HashMap<>();

    private WeakReference<Activity> activity;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];
    private int pageType;
    private int index;

    private Permissions4M(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        this.codes = codes == null ? new int[0] : codes;
        return this;
    }

    /** Kept for the call's shape; the settings page is always the app's details page. */
    public Permissions4M requestPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public void request() {
        index = 0;
        pending = this;
        next();
    }

    /** Asks for one permission under one request code. */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity == null || TextUtils.isEmpty(permission) || "null".equals(permission)) {
            return;
        }
        get(activity).requestPermissions(permission).requestCodes(requestCode).request();
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        String permission = asked.remove(requestCode);
        if (granted) {
            dispatchGranted(activity, requestCode);
        } else {
            dispatchDenied(activity, requestCode, permission);
        }

        Permissions4M p = pending;
        if (p != null && p.index < p.permissions.length && p.codeAt(p.index) == requestCode) {
            // The activity may have been recreated while the system dialog was up.
            p.activity = new WeakReference<>(activity);
            p.index++;
            p.next();
        }
    }

    private int codeAt(int i) {
        if (codes.length == 0) {
            return 0;
        }
        return i < codes.length ? codes[i] : codes[codes.length - 1];
    }

    private void next() {
        Activity a = activity.get();
        while (a != null && index < permissions.length) {
            String permission = permissions[index];
            int code = codeAt(index);
            if (ContextCompat.checkSelfPermission(a, permission) == PackageManager.PERMISSION_GRANTED) {
                dispatchGranted(a, code);
                index++;
            } else {
                asked.put(code, permission);
                ActivityCompat.requestPermissions(a, new String[]{permission}, code);
                return;
            }
        }
        if (pending == this) {
            pending = null;
        }
    }

    private static void dispatchGranted(Activity a, int code) {
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxyOf(a);
        if (proxy != null) {
            proxy.granted(a, code);
        }
    }

    private static void dispatchDenied(Activity a, int code, String permission) {
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxyOf(a);
        if (proxy == null) {
            return;
        }
        if (permission != null && ActivityCompat.shouldShowRequestPermissionRationale(a, permission)) {
            if (!proxy.customRationale(a, code)) {
                proxy.rationale(a, code);
            }
        } else {
            proxy.intent(a, code, PermissionsPageManager.getSettingIntent(a));
        }
        proxy.denied(a, code);
    }

    /** Finds <Activity class>$$PermissionsProxy (or that of a superclass) by name. */
    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> proxyOf(Activity a) {
        if (a == null) {
            return null;
        }
        for (Class<?> c = a.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            try {
                Class<?> proxyClass = Class.forName(c.getName() + "$$PermissionsProxy", true, c.getClassLoader());
                return (AnnotationWrapper.PermissionsProxy<Object>) proxyClass.newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
