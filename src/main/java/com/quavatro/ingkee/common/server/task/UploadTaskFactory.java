/*
 * Builds the cold Observable for one upload. The shared manager is read from NetworkService when
 * upload is called. The chain then moves to the ThreadSchedulers scheduler and creates an
 * UploadOnSubscribe for the parameter, with BUFFER backpressure.
 */
package com.quavatro.ingkee.common.server.task;

import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.scheduler.ThreadSchedulers;
import com.quavatro.ingkee.common.server.download.download.NetworkService;
import com.quavatro.ingkee.common.server.request.ReqUploadParam;
import com.quavatro.ingkee.common.server.upload.UploadManager;
import com.quavatro.ingkee.common.server.upload.callback.UploadListener;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class UploadTaskFactory {
    /**
     * The constructor is private, so instances come only from create, which returns a new factory
     * on every call.
     */
    private UploadTaskFactory() {
    }

    public static UploadTaskFactory create() {
        return new UploadTaskFactory();
    }

    /**
     * synchronized covers only assembling the chain. The upload starts when the returned
     * Observable is subscribed.
     */
    public synchronized Observable<UploadResponser> upload(final ReqUploadParam param, final UploadListener listener) {
        UploadManager uploadManager;
        uploadManager = NetworkService.getManager();
        return Observable.just(uploadManager).observeOn(ThreadSchedulers.getScheduler()).flatMap(new Func1<UploadManager, Observable<UploadResponser>>() {
            @Override
            public Observable<UploadResponser> call(final UploadManager manager) {
                Observable<UploadResponser> observable = Observable.create(new UploadOnSubscribe(uploadManager, param, listener), Emitter.BackpressureMode.BUFFER);
                return observable;
            }
        });
    }
}
