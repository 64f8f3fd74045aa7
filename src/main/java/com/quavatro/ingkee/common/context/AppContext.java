/*
 * Holds the process-wide application Context and two Handlers. One Handler runs on a background
 * HandlerThread that is started when the class loads. The other runs on the main looper and is
 * used by postToMain. getContext returns null until setContext runs, and BaseInkeApplication calls
 * setContext in onCreate.
 */
package com.quavatro.ingkee.common.context;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AppContext {

    private static Context context = null;
    private static Looper workLooper;
    private static Handler workHandler;
    private static Handler mainHandler;

    static {
        HandlerThread handlerThread = new HandlerThread("MMWorkThread");
        // The thread must be started before getLooper can hand back its looper.
        handlerThread.start();
        workLooper = handlerThread.getLooper();
        workHandler = new Handler(workLooper);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static final void postToMain(Runnable r) {
        mainHandler.post(r);
    }

}
