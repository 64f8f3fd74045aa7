/*
 * Persists the UA and SA timeouts in seconds in int preferences and accepts only 1..100. Setters
 * ignore out-of-range values and keep the stored one. Getters replace a stored out-of-range value
 * with the default 10 and write it back.
 */
package com.wellara.gamestreaming.socketio.config;

import com.quavatro.ingkee.base.utils.preference.Preferences;

public class TimeoutConfig {

    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * Example: 0 or 120 leaves the stored value as it is; 15 is saved.
     */
    static void setUaTimeout(int second) {
        if (!isValidTimeout(second)) {
            return;
        }
        uaTimeoutPref.set(second);
    }

    static void setSaTimeout(int second) {
        if (!isValidTimeout(second)) {
            return;
        }
        saTimeoutPref.set(second);
    }

    /**
     * Writing the default back repairs a bad stored value once instead of on every read.
     */
    public static int getSaTimeout() {
        final int second = saTimeoutPref.get();
        if (isValidTimeout(second)) {
            return second;
        }
        saTimeoutPref.set(DEFAULT_TIMEOUT);
        return DEFAULT_TIMEOUT;
    }

    public static int getUaTimeout() {
        final int second = uaTimeoutPref.get();
        if (isValidTimeout(second)) {
            return second;
        }
        uaTimeoutPref.set(DEFAULT_TIMEOUT);
        return DEFAULT_TIMEOUT;
    }

    private static boolean isValidTimeout(int second) {
        return second > 0 && second <= 100;
    }

    private static final Preferences.IntPref uaTimeoutPref = Preferences.intPref("inke.conn.timeout.ua", DEFAULT_TIMEOUT);

    private static final Preferences.IntPref saTimeoutPref = Preferences.intPref("inke.conn.timeout.sa", DEFAULT_TIMEOUT);

}
