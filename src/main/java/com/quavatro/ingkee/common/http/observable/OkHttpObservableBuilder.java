/*
 * Builds a cold Observable for one prepared OkHttp Call, with optional retries on timeout.
 * Settings are chained on the builder, and toObservable copies them into locals, so later changes
 * to the builder do not affect an Observable that was already built.
 */
package com.quavatro.ingkee.common.http.observable;

import com.quavatro.ingkee.common.http.request.RequestConfig;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func0;

public class OkHttpObservableBuilder {


    private OkHttpClient client;
    private Call call;
    /**
     * Off unless set here, while OkHttpCallOnSubscribe defaults to on; the builder always passes
     * its own value.
     */
    private boolean retryOnTimeout = false;

    public OkHttpObservableBuilder(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    public static OkHttpObservableBuilder create(OkHttpClient client, Call call) {
        return new OkHttpObservableBuilder(client, call);
    }

    public OkHttpObservableBuilder retryOnTimeout(boolean retryOnTimeout) {
        this.retryOnTimeout = retryOnTimeout;
        return this;
    }

    public Observable<RequestConfig> toObservable() {
        // Each subscription enqueues its own clone of the Call, since OkHttp refuses to enqueue a Call twice.
        // BUFFER keeps emissions until they are requested.
        final OkHttpClient client = this.client;
        final Call call = this.call;
        final boolean retryOnTimeout = this.retryOnTimeout;
        return Observable.defer(new Func0<Observable<RequestConfig>>() {
            @Override
            public Observable<RequestConfig> call() {
                // A new OkHttpCallOnSubscribe is made on each subscription, so subscribers never
                // share a retry count.
                return Observable.create(new OkHttpCallOnSubscribe(client, call.clone(), retryOnTimeout), Emitter.BackpressureMode.BUFFER);
            }
        });
    }
}
