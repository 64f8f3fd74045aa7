/*
 * Thin static wrappers over android.util.Log that pass tag and message through unchanged; the
 * three-argument warn and error also log the throwable's stack trace.
 */
package com.wellara.conn.core.util;

import android.util.Log;

/**
 * 长链接库的日志, 写到 android Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
