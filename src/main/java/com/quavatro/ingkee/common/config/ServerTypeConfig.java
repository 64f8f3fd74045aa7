/*
 * Reads the boolean IS_PUBLIC_SERVER meta-data entry of the app's own package; a failed package
 * lookup is logged and gives false.
 */
package com.quavatro.ingkee.common.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ServerTypeConfig {
    public static boolean isPublicServer(Context context) {
        return readPublicServerFlag(context);
    }

    private static boolean readPublicServerFlag(Context context) {
        boolean isPublicServer = false;
        try {
            // Bundle.getBoolean returns false when the key is absent, so a manifest without the
            // entry also counts as not public.
            isPublicServer = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getBoolean("IS_PUBLIC_SERVER");
            Log.d("ServerTypeConfig", "getMateInfo:value: " + isPublicServer);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isPublicServer;
    }

}
