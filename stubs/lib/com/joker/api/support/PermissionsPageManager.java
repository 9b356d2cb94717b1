/*
 * Stand-in for Permissions4M (com.joker.api.support.PermissionsPageManager): the intent that opens
 * this app's page in the system settings, where permissions can be switched on.
 */
package com.joker.api.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionsPageManager {

    private PermissionsPageManager() {
    }

    public static Intent getSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
