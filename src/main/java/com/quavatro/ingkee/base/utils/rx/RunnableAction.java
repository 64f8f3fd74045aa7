/*
 * Adapts a Runnable to an RxJava Action0 whose call runs it, so RxExecutors can schedule plain
 * Runnables.
 */
package com.quavatro.ingkee.base.utils.rx;

import android.support.annotation.NonNull;

import rx.functions.Action0;

class RunnableAction {

    public static Action0 toAction(@NonNull final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }

}
