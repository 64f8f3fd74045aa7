/*
 * Reports whether every given permission is granted: below API 23 it always returns true, and
 * otherwise each must return 0 (PERMISSION_GRANTED); an empty list also returns true.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class InkePermission {
    private static final String TAG = "InkePermission";

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != 0) {
                return false;
            }
        }
        return true;
    }
}
