/*
 * Stand-in for Permissions4M (com.joker.api.wrapper.AnnotationWrapper): holds the proxy interface
 * that the committed <Activity>$$PermissionsProxy classes implement. Permissions4M finds that
 * class by name and calls it with the request's outcome.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {

    private AnnotationWrapper() {
    }

    public interface PermissionsProxy<T> {

        /** The permission of this request code was granted. */
        void granted(T object, int requestCode);

        /** The permission of this request code was denied. */
        void denied(T object, int requestCode);

        /** Denied, and Android would still show a rationale for it. */
        void rationale(T object, int requestCode);

        /** True when the screen shows its own rationale, so rationale() is not called. */
        boolean customRationale(T object, int requestCode);

        /** Denied for good: hands over the intent of the app's settings page. */
        void intent(T object, int requestCode, Intent intent);

        void startSyncRequestPermissionsMethod(T object);
    }
}
