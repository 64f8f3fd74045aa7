package com.wellara.gamestreaming.common.util;

import android.os.Build;

/**
 * Device quirks that change how the app asks for the overlay permission and shows toasts.
 */
public class DeviceCheck {

    /**
     * Xiaomi's overlay permission screen does not say what it is for: a hint is shown first and
     * the screen is opened a moment later.
     */
    public static boolean isOverlayDelayNeeded() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * From Android 8 on, an app's toast window does not show above another app (the game being
     * streamed), so hints go through the float window.
     */
    public static boolean needFloatWindowToast() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
