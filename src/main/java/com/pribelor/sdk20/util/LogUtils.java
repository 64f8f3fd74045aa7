package com.pribelor.sdk20.util;

import android.util.Log;

/**
 * Log lines of the effect SDK, tagged with the calling class's simple name.
 */
public class LogUtils {
    public static void debug(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }
}
