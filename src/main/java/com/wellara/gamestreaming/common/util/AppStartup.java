/*
 * Reads channel settings from the installed APK and writes them into ServiceInfoConfig.
 * initChannel loads the values, caching them in a static array, then applies them: element 0 goes
 * to origin, 1 to channelId and 2 to appKey. The values come from the name of the first META-INF
 * entry that starts with "channel_", split on ';'.
 */
package com.wellara.gamestreaming.common.util;

import android.text.TextUtils;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;
import com.quavatro.ingkee.common.log.GameLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppStartup {
    public static final String TAG = "c";
    /**
     * Cached between calls; read again whenever it holds fewer than three values.
     */
    private static String[] channelParams;

    public static void initChannel() {
        loadChannelParams();
        applyChannelParams();
    }

    private static void loadChannelParams() {
        if (channelParams == null || channelParams.length < 3) {
            // A read that finds no entry gives a one-element array, so the next initChannel call
            // reads the APK again.
            channelParams = readChannelFromApk("channel_");
        }
    }

    private static void applyChannelParams() {
        // Fewer than three values changes nothing; an empty value leaves its field as it was, so
        // "a;;c" sets origin and appKey only.
        if (channelParams != null && channelParams.length >= 3) {
            if (!TextUtils.isEmpty(channelParams[0])) {
                GameLogger.debug(TAG, "adtrackingcode" + channelParams[0]);
                ServiceInfoConfig.origin = channelParams[0];
            }
            if (!TextUtils.isEmpty(channelParams[1])) {
                GameLogger.debug(TAG, "clientVersion" + channelParams[1]);
                ServiceInfoConfig.channelId = channelParams[1];
            }
            if (!TextUtils.isEmpty(channelParams[2])) {
                GameLogger.debug(TAG, "licenceid" + channelParams[2]);
                ServiceInfoConfig.appKey = channelParams[2];
            }
        }
    }

    // The channel values are encoded in the name of a META-INF entry of the APK, separated by ';'
    private static String[] readChannelFromApk(String channel_) {
        String channelSourceDir = InkeGameApplication.getInstance().getApplicationContext().getApplicationInfo().sourceDir;
        GameLogger.debug(TAG, "channelSourceDir=" + channelSourceDir);
        String entryPrefix = "META-INF/" + channel_;
        String channelStr = "";
        ZipFile zipfile = null;
        try {
            // The installed APK is a zip archive, so its entries can be listed by name.
            zipfile = new ZipFile(channelSourceDir);
            Enumeration<? extends ZipEntry> zipenum = zipfile.entries();
            while (zipenum.hasMoreElements()) {
                String entryName = zipenum.nextElement().getName();
                // Only the first matching entry is used; any later ones are ignored.
                if (entryName.startsWith(entryPrefix)) {
                    channelStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        GameLogger.debug(TAG, "channelStr=" + channelStr);
        if (!StringUtil.isBlank(channelStr)) {
            // Example: the entry "META-INF/channel_a;b;c" becomes "a;b;c".
            channelStr = channelStr.substring(entryPrefix.length(), channelStr.length());
        }
        // With no match channelStr is "" and split gives [""]; String.split also drops trailing
        // empty parts, so "a;b;" gives two values.
        String[] params = channelStr.split(";");
        GameLogger.debug(TAG, "String[]" + params.toString());
        return params;
    }
}
