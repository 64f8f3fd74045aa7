/*
 * Decides the thread that message observers run on.
 */
package com.wellara.conn.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 下行消息分发给观察者时所在的线程.
 */
public enum ThreadModel {
    /**
     * 在主线程分发: 观察者可以直接操作界面 (Toast 等).
     */
    DEFAULT;

    public void execute(Runnable runnable) {
        // On the main thread the runnable runs inline at once; otherwise it is posted to the main
        // looper's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
