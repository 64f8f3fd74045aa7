package com.wellara.gamestreaming.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.wellara.gamestreaming.activity.ActivityRequestCodes;

/**
 * The permission to draw over other apps, which the float window of a live needs.
 */
public final class OverlayPermissionCompat {

    private OverlayPermissionCompat() {
    }

    /**
     * Before Android 6 the permission is granted at install.
     */
    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page for this app; the answer comes back to the activity as
     * REQUEST_OVERLAY_PERMISSION.
     */
    public static void requestOverlayPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, ActivityRequestCodes.REQUEST_OVERLAY_PERMISSION);
    }
}
