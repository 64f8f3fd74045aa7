/*
 * Provides one RxJava scheduler that runs work on a single background HandlerThread looper,
 * created when the class is first loaded.
 */
package com.quavatro.ingkee.common.scheduler;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class ThreadSchedulers {

    private static Looper workLooper, ioLooper;
    static {
        // The thread has to be started before getLooper() can return its looper.
        HandlerThread tempWork = new HandlerThread("WorkThread");
        HandlerThread tempIo = new HandlerThread("IOThread");
        tempWork.start();
        workLooper = tempWork.getLooper();
        ioLooper = tempIo.getLooper();
        // ioLooper is not used
    }

    private static final AtomicReference<ThreadSchedulers> instanceRef = new AtomicReference<>();
    /**
     * Lock-free lazy singleton: if two threads race, compareAndSet lets one instance win, and the
     * loser loops, rereads and returns the winner.
     */
    private static ThreadSchedulers getInstance() {
        for (;;) {
            ThreadSchedulers current = instanceRef.get();
            if (current != null) {
                return current;
            }
            current = new ThreadSchedulers();
            if (instanceRef.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private final Scheduler scheduler;
    private ThreadSchedulers() {
        // Work given to this scheduler runs on the single WorkThread.
        scheduler = AndroidSchedulers.from(workLooper);
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }
}
