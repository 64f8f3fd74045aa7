/*
 * Implements Executor on RxJava's io or computation scheduler, creating a separate worker for
 * every submission. submit and delay wrap the action so its worker unsubscribes when the action
 * returns or throws, which frees the worker after one run. The returned Subscription is that
 * worker, so unsubscribing it cancels work that has not started. schedulePeriodically schedules
 * the bare action, so its worker stays live until the caller unsubscribes the returned
 * Subscription.
 */
package com.quavatro.ingkee.base.utils.rx;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public enum RxExecutors implements Executor {

    Io {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.io().createWorker();
        }
    },

    Computation {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.computation().createWorker();
        }
    };

    /**
     * Each constant returns a new worker from its own Schedulers pool on every call.
     */
    abstract Scheduler.Worker createWorker();

    public Subscription submit(@NonNull Action0 action) {
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(action, worker));
        return worker;
    }

    private static Action0 releasing(final Action0 action, final Scheduler.Worker worker) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }

    public Subscription submit(@NonNull Runnable runnable) {
        return submit(RunnableAction.toAction(runnable));
    }

    public Subscription delay(@NonNull Action0 action, int delayTime, TimeUnit timeUnit) {
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(action, worker), delayTime, timeUnit);
        return worker;
    }

    public Subscription delay(@NonNull Runnable runnable, int delayTime, TimeUnit timeUnit) {
        return delay(RunnableAction.toAction(runnable), delayTime, timeUnit);
    }

    public Subscription schedulePeriodically(@NonNull Action0 action, int delayTime, int intervalTime, TimeUnit timeUnit) {
        Scheduler.Worker worker = createWorker();
        // This path has no releasing wrapper, because unsubscribing the worker from inside the
        // task would end the repetition after its first run.
        worker.schedulePeriodically(action, delayTime, intervalTime, timeUnit);
        return worker;
    }

    public Subscription schedulePeriodically(@NonNull Runnable runnable, int delayTime, int intervalTime, TimeUnit timeUnit) {
        return schedulePeriodically(RunnableAction.toAction(runnable), delayTime, intervalTime, timeUnit);
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // The returned Subscription is discarded, so work handed in through execute cannot be
        // cancelled.
        submit(RunnableAction.toAction(command));
    }

}
