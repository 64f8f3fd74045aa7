/*
 * Runs one upload through an UploadManager when an emitter is subscribed. It builds a PUT or POST
 * request with headers and a file from the parameter, then turns the manager's callbacks into
 * listener calls and a single UploadResponser result. Progress and start events reach the listener
 * on the main thread and are not emitted.
 */
package com.quavatro.ingkee.common.server.task;

import android.text.TextUtils;

import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.model.HttpHeaders;
import com.quavatro.ingkee.common.server.request.BaseRequest;
import com.quavatro.ingkee.common.server.request.PostRequest;
import com.quavatro.ingkee.common.server.request.PutRequest;
import com.quavatro.ingkee.common.server.request.ReqUploadParam;
import com.quavatro.ingkee.common.server.upload.UploadManager;
import com.quavatro.ingkee.common.server.upload.UploadState;
import com.quavatro.ingkee.common.server.upload.callback.UploadCallback;
import com.quavatro.ingkee.common.server.upload.callback.UploadListener;

import java.util.Map;

import okhttp3.Response;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Bridges UploadManager callbacks to an Emitter. Success, HTTP failure and error are all emitted
 * through onNext as an UploadResponser, and the stream then completes. A failure reaches the
 * listener's onError.
 */
public class UploadOnSubscribe implements Action1 {
    private UploadListener listener;
    private UploadManager manager;
    private ReqUploadParam param;

    public UploadOnSubscribe(UploadManager manager, ReqUploadParam param, UploadListener listener) {
        this.manager = manager;
        this.param = param;
        this.listener = listener;
    }

    public void subscribe(final Emitter<UploadResponser> emitter) {
        BaseRequest reqObj;
        // Only the exact string "PUT" selects PUT. Any other method, including lowercase "put", is
        // sent as POST.
        if (this.param.method.equals("PUT")) {
            reqObj = new PutRequest(((ReqUploadParam) this.param).url);
        } else {
            reqObj = new PostRequest(((ReqUploadParam) this.param).url);
        }
        reqObj.setHeaders(buildHeaders(this.param.headerMap));
        reqObj.setFile(this.param.file);
        // The callback keeps the state passed to onStart so that onResult can hand it to onError
        // when the parsed result is not valid.
        UploadCallback<Object> callback = new UploadCallback<Object>() {
            @Override
            public void onResult(Object obj) {
                UploadResponser result = (UploadResponser) obj;
                // A valid result goes to deliver. An invalid one goes through onError with its
                // message, which emits a new failed UploadResponser in place of this one.
                if (result.isValid()) {
                    deliver(result);
                } else {
                    // state is whatever onStart last stored, or null if onStart was not called
                    // before this result.
                    onError(state, result.getMessage(), null);
                }
            }

            private UploadState state;

            @Override
            public Object convertResponse(Response response) throws Exception {
                return parseResponse(response);
            }

            @Override
            public void onStart(final UploadState state) {
                this.state = state;
                if (UploadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            UploadOnSubscribe.this.listener.onStart(state);
                        }
                    });
                }
            }

            @Override
            public void onError(final UploadState state, final String error, final Exception exception) {
                if (UploadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            UploadOnSubscribe.this.listener.onError(state, error, exception);
                        }
                    });
                }
                UploadResponser uploadResponser = new UploadResponser();
                uploadResponser.setValid(false);
                uploadResponser.setMessage(error);
                uploadResponser.setUploadParam(UploadOnSubscribe.this.param);
                emitter.onNext(uploadResponser);
                emitter.onCompleted();
                if (exception != null) {
                    exception.printStackTrace();
                }
            }

            public UploadResponser parseResponse(Response response) throws Exception {
                UploadResponser uploadResponser = new UploadResponser();
                uploadResponser.setUploadParam(UploadOnSubscribe.this.param);
                // A 2xx status with an empty body is valid with code 0. A non-empty body is
                // stored, and validity is not set here. Any other status is marked invalid with
                // the HTTP reason phrase as its message.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the body can be read only
                    // this once.
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        uploadResponser.setValid(true);
                        uploadResponser.setCode(0);
                    } else {
                        uploadResponser.setBody(body);
                    }
                } else {
                    uploadResponser.setValid(false);
                    uploadResponser.setMessage(response.message());
                }
                return uploadResponser;
            }

            public void deliver(final UploadResponser uploadResponser) {
                if (UploadOnSubscribe.this.listener != null) {
                    // onSuccess is scheduled onto the Android main thread through subscribeOn,
                    // while the emitter is called right away on the current thread. The stream may
                    // therefore complete before the listener's onSuccess runs.
                    Observable.just(uploadResponser).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<UploadResponser>() {
                        @Override
                        public void call(final UploadResponser t) {
                            notifyListener(t);
                        }

                        public void notifyListener(final UploadResponser uploadResponser2) {
                            UploadOnSubscribe.this.listener.onSuccess(uploadResponser2);
                        }
                    }).subscribe();
                }
                emitter.onNext(uploadResponser);
                emitter.onCompleted();
            }

            @Override
            public void onProgress(final UploadState state) {
                if (UploadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            UploadOnSubscribe.this.listener.onProgress(state);
                        }
                    });
                }
            }
        };
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                // nothing to release on cancellation
            }
        });
        // Starts the upload under the parameter's task tag. Every later outcome arrives through
        // the callback above.
        this.manager.upload(this.param.taskTag, reqObj, callback);
    }

    /**
     * Copies the plain header map into HttpHeaders one entry at a time. A null map yields empty
     * headers.
     */
    private HttpHeaders buildHeaders(Map<String, String> headerMap) {
        HttpHeaders headers = new HttpHeaders();
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                headers.put(key, headerMap.get(key));
            }
        }
        return headers;
    }

    @Override
    public void call(Object t) {
        // RxJava's create hands an Emitter to this raw Action1, so the cast recovers the emitter
        // type.
        subscribe((Emitter) t);
    }
}
