/*
 * Routes Permissions4M's annotation callbacks to MainActivity. For request code 2, the granted,
 * denied, rationale and settings-intent outcomes each call the matching storageAndCall method, and
 * any other code falls to default and is ignored. customRationale always answers false, and the
 * sync-request entry point asks for a permission named "null" with code 0.
 */
package lf.com.shopmall;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class MainActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<MainActivity> {
    @Override
    public void granted(MainActivity object, int requestCode) {
        // Only code 2, MainActivity's WRITE_EXTERNAL_STORAGE_CODE, is mapped here. Code 3, sent in
        // the same request for the read permission, reaches default and does nothing.
        switch (requestCode) {
            case 2:
                object.storageAndCallGranted();
                break;
            default:
                break;
        }
    }
    @Override
    public void denied(MainActivity object, int requestCode) {
        switch (requestCode) {
            case 2:
                object.storageAndCallDenied();
                break;
            default:
                break;
        }
    }
    @Override
    public void rationale(MainActivity object, int requestCode) {
        switch (requestCode) {
            case 2:
                object.storageAndCallRationale();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean customRationale(MainActivity object, int requestCode) {
        return false;
    }
    @Override
    public void intent(MainActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 2:
                object.storageAndCallNonRationale(requestCode, intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void startSyncRequestPermissionsMethod(MainActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
