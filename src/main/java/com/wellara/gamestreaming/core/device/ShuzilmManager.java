/*
 * Resolves and caches a device identifier for the app. init first checks the in-memory value and
 * the "PHONE_SMID" preference. Only when both are blank does it start the SDK through Main.go and
 * then, on the TaskExecutor, read "device_id" from the package's "_dna" preferences file. An id
 * found there is copied into ServiceInfo, saved as "PHONE_SMID" and followed by a log URL refresh.
 * getDeviceId repeats the same lookup chain on the caller's thread, so an id can be found even
 * before the background task has run.
 */
package com.wellara.gamestreaming.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import cn.shuzilm.core.Main;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfo;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.core.log.LogConfigManager;
import com.quavatro.ingkee.common.log.GameLogger;

public class ShuzilmManager {

    /**
     * Set by loadDeviceId and lazily by getDeviceId, so getDeviceId does not reopen the
     * preferences file each time.
     */
    private static SharedPreferences prefs = null;

    /**
     * Blank means not yet resolved; every getter treats blank as a miss and falls through to the
     * next source.
     */
    private static String deviceId = "";

    public static void init(final Context context) {
        try {
            // A non-blank value from memory or preferences skips SDK startup entirely.
            String cached = getCachedDeviceId();
            if (StringUtil.isNotBlank(cached)) {
                deviceId = cached;
                return;
            }
            // The SDK is started before the background read, because that read only sees what the
            // "_dna" file holds when it runs.
            Main.go(context, ServiceInfoConfig.origin, null);
            TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String deviceID = loadDeviceId(context);
                    // A blank read changes nothing here; a later getDeviceId call can still pick
                    // the id up from the file.
                    if (StringUtil.isNotBlank(deviceID)) {
                        GameLogger.debug("ShuzilmManager", "setDeviceID:" + deviceID);
                        deviceId = deviceID;
                        ServiceInfo.deviceId = deviceId;
                        storeSmid(deviceId);
                        // Refreshed only after the id is stored, so the log URLs are rebuilt with
                        // the new id.
                        LogConfigManager.getInstance().refreshLogUrls();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String loadDeviceId(Context context) {
        prefs = getDnaPrefs(context);
        if (prefs == null) {
            GameLogger.debug("ShuzilmManager", "getDeviceID SharedPreferences is null");
            return "";
        }
        return readDeviceIdFrom(prefs);
    }

    private static SharedPreferences getDnaPrefs(Context context) {
        // The file name is the package name followed by "_dna", opened private to the app.
        return context.getSharedPreferences(context.getPackageName() + "_dna",
                Context.MODE_PRIVATE);
    }

    private static String readDeviceIdFrom(SharedPreferences preferences) {
        if (preferences == null) return "";
        return preferences.getString("device_id", "");
    }

    private static void storeSmid(String smid) {
        GameLogger.debug("ShuzilmManager", "storeSmid:" + smid);
        AppPreferences.getInstance().putString("PHONE_SMID", smid);
        AppPreferences.getInstance().commitEditor();
    }

    public static String getSmid() {
        return AppPreferences.getInstance().getString4("PHONE_SMID", "");
    }

    /**
     * Cheap lookup that never touches the "_dna" file or refreshes logs: memory first, then
     * "PHONE_SMID"; a hit from preferences is also kept in memory.
     */
    public static String getCachedDeviceId() {
        if (StringUtil.isNotBlank(deviceId)) {
            return deviceId;
        }
        String smid = getSmid();
        if (StringUtil.isNotBlank(smid)) {
            deviceId = smid;
            return smid;
        }
        return "";
    }

    /**
     * Same chain as getCachedDeviceId, with a final read of the "_dna" file through the
     * application context. A hit from preferences or from the file triggers a log URL refresh. A
     * file hit is also stored as "PHONE_SMID", so later calls stop at the preference.
     */
    public static String getDeviceId() {
        if (StringUtil.isNotBlank(deviceId)) {
            return deviceId;
        }
        String smid = getSmid();
        if (StringUtil.isNotBlank(smid)) {
            deviceId = smid;
            LogConfigManager.getInstance().refreshLogUrls();
            return smid;
        }

        if (prefs == null) {
            prefs = getDnaPrefs(InkeGameApplication.getInstance());
        }

        String did = readDeviceIdFrom(prefs);
        if (StringUtil.isBlank(did)) return "";

        deviceId = did;
        storeSmid(deviceId);
        LogConfigManager.getInstance().refreshLogUrls();

        return deviceId;
    }
}
