package sensetime.util;

import android.util.Log;

/**
 * Log lines of the SenseTime pipeline, under one tag.
 */
public class SenseLog {
    private static final String TAG = "SenseTime";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
