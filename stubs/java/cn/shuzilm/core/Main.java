/*
 * Stand-in for the shuzilm device-identity SDK (cn.shuzilm.core.Main), which no registry serves.
 * go() works out a device id for this device (stable: derived from ANDROID_ID and the package) and
 * keeps it where the app reads it back: the "<package>_dna" preferences, key "device_id".
 */
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class Main {

    public static void go(Context context, String channel, Object listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "#" + androidId;
        String deviceId = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
        context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE)
                .edit().putString("device_id", deviceId).apply();
    }
}
