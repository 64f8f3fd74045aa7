package com.quavatro.ingkee.common.http.observable;

import com.quavatro.ingkee.common.http.request.RequestConfig;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;

/**
 * Turns one OkHttp Call into an Observable. Retrying on timeout is off unless retryOnTimeout(true)
 * is called.
 */
public class OkHttpObservableBuilder {


    private OkHttpClient client;
    private Call call;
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
        // Each subscription enqueues the same Call, and OkHttp refuses to enqueue a Call twice.
        // BUFFER keeps emissions until they are requested.
        return Observable.create(new OkHttpCallOnSubscribe(client, call, retryOnTimeout), Emitter.BackpressureMode.BUFFER);
    }
}
