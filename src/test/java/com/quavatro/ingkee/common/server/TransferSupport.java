/*
 * Subscribes to an RxJava stream and collects its items. It polls with ApiTestSupport.waitFor
 * until the stream completes or fails, and rethrows a failure as an AssertionError. Finally it
 * idles the main looper and returns the items in emission order.
 */
package com.quavatro.ingkee.common.server;

import android.os.Looper;

import com.wellara.gamestreaming.model.ApiTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

import static org.robolectric.Shadows.shadowOf;

/** Subscribes to a transfer stream and waits, running the main looper, until it completes. */
final class TransferSupport {

    private TransferSupport() {
    }

    static <T> List<T> untilCompleted(Observable<T> observable) throws Exception {
        final List<T> items = new ArrayList<>();
        // Single-element arrays let the anonymous subscriber set values that the enclosing method
        // reads afterwards.
        final boolean[] completed = new boolean[1];
        final Throwable[] error = new Throwable[1];
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                completed[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }

            @Override
            public void onNext(T t) {
                items.add(t);
            }
        });
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either terminal event ends the wait; after an error, completed would stay false
                // forever.
                return completed[0] || error[0] != null;
            }
        });
        if (error[0] != null) {
            // Wraps the stream's exception as the cause, so the test fails with the original error
            // visible.
            throw new AssertionError(error[0]);
        }
        // the listeners hear of the end through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }
}
