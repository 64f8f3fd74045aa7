package com.quavatro.meelivevideo;

import android.content.Context;
import android.util.Log;

/**
 * Writes the player's trace lines to the Android log under one tag.
 */
public class LogcatHelper {
    private static LogcatHelper sInstance;

    public static synchronized LogcatHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogcatHelper();
        }
        return sInstance;
    }

    public void addLogString(String line) {
        Log.i("VideoPlayer", line);
    }
}
