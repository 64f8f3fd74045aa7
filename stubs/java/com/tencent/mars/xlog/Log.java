/*
 * Stand-in for Tencent mars-xlog's com.tencent.mars.xlog.Log (not served by any registry):
 * the members the app calls, handing each line on to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
