/*
 * Declares a callback type that adds nothing to ActivityCompat's permission-result callback.
 */
package com.quavatro.ingkee.base.utils.permission;

import android.support.v4.app.ActivityCompat;

public class InkePermission {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
    }
}
