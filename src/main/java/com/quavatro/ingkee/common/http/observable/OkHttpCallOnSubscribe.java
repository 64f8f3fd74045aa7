/*
 * Bridges one OkHttp Call to an RxJava Emitter: subscribe enqueues the call, and its callback
 * turns the response body or the error into a RequestConfig. When retryOnTimeout is set, a
 * SocketTimeoutException is retried by building a fresh Call from the same request and enqueuing
 * it with the same callback. The retry count lives on the instance, so the limit covers the whole
 * subscription rather than each attempt. Cancelling the emitter cancels whichever Call the field
 * holds at that moment.
 */
package com.quavatro.ingkee.common.http.observable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import com.quavatro.ingkee.common.http.request.RequestConfig;
import com.quavatro.ingkee.common.log.GameLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Every outcome arrives as onNext with a RequestConfig, followed by onCompleted. A failure carries
 * the exception message as its body.
 */
public class OkHttpCallOnSubscribe implements Action1<Emitter<RequestConfig>> {


    private Call call;
    private OkHttpClient client;
    /**
     * Caps retries, not sends: retryCount goes 0 to 10 before the check fails, so a request can be
     * sent up to 11 times.
     */
    private final int maxRetries = 10;
    private boolean retryOnTimeout = true;
    /**
     * Never reset, so every timeout in this instance's lifetime counts toward maxRetries.
     */
    private int retryCount = 0;

    public OkHttpCallOnSubscribe(OkHttpClient client, Call newCall, boolean retryOnTimeout) {
        this.call = newCall;
        this.client = client;
        this.retryOnTimeout = retryOnTimeout;
    }

    @Override
    public void call(Emitter<RequestConfig> emit) {
        subscribe(emit);
    }


    public void subscribe(final Emitter<RequestConfig> emitter) {
        final Callback uiCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        if (retryOnTimeout && retryCount < maxRetries) {
                            retryCount++;

                            // A Call can be enqueued only once, so the retry builds a new Call
                            // from the failed call's request on the same client.
                            Call retryCall = client.newCall(call.request());
                            // Storing the retry in the field lets the cancellation below reach the
                            // live call instead of the spent one.
                            OkHttpCallOnSubscribe.this.call = retryCall;
                            // Passing this same callback sends a further timeout back through the
                            // same retry check.
                            retryCall.enqueue(this);

                            return;
                        }
                    }
                }

                RequestConfig requestConfig = null;
                // The config starts with an empty string and its body is then replaced by the
                // exception message, which can itself be null.
                requestConfig = new RequestConfig("");
                requestConfig.setBody(e.getMessage());
                emitter.onNext(requestConfig);
                emitter.onCompleted();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    // If reading the body fails, the error is logged and emitted as a failure body.
                    body = response.body().string();
                    RequestConfig requestConfig = null;
                    requestConfig = new RequestConfig(body);

                    emitter.onNext(requestConfig);
                    emitter.onCompleted();
                } catch (Exception e) {
                    GameLogger.debugThrowable("OkHttpAfterRequestOnSubscribe", e.toString(), e);
                    RequestConfig failureConfig = new RequestConfig("");
                    failureConfig.setBody(e.getMessage());
                    emitter.onNext(failureConfig);
                    emitter.onCompleted();
                }
            }
        };

        // 当观察者的事件发送器取消订阅时回调。调用 call.cancel().
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                call.cancel();
            }
        });
        // enqueue returns at once and the callback runs on an OkHttp dispatcher thread, so
        // emissions reach the emitter off the subscribing thread.
        call.enqueue(uiCallback);
    }

}
