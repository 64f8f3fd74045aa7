/*
 * Lazily starts one HandlerThread that all callers share.
 */
package com.quavatro.ingkee.base.utils.concurrent.handler;

import android.os.HandlerThread;

/**
 * One started background HandlerThread shared by the callers.
 */
public class HandlerThreads {

    private static HandlerThread workerThread;

    public static synchronized HandlerThread getWorkerThread() {
        // A thread that has quit or died is replaced by a newly started one, so its looper can
        // take messages.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("inke-worker");
            workerThread.start();
        }
        return workerThread;
    }
}
