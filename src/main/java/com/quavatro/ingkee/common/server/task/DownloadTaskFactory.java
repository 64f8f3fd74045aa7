/*
 * Builds the cold Observable for one download. The shared manager is read from DownloadService
 * when download is called. The chain then moves to the scheduler from ThreadSchedulers, prepares
 * the manager, and creates a DownloadOnSubscribe for the request. The emitter uses BUFFER
 * backpressure, so tasks are queued when the subscriber is slower than the emitter.
 */
package com.quavatro.ingkee.common.server.task;

import com.quavatro.ingkee.common.scheduler.ThreadSchedulers;
import com.quavatro.ingkee.common.server.download.download.DownloadManager;
import com.quavatro.ingkee.common.server.download.download.DownloadService;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.request.DownloadRequest;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DownloadTaskFactory {
    public static DownloadTaskFactory create() {
        return new DownloadTaskFactory();
    }

    /**
     * synchronized covers only assembling the chain. The download itself runs later, once the
     * result is subscribed.
     */
    public synchronized Observable<DownloadTask> download(final DownloadRequest request, final DownloadListener listener) {
        return Observable.just(DownloadService.getManager()).observeOn(ThreadSchedulers.getScheduler()).doOnNext(new Action1<DownloadManager>() {
            @Override
            public void call(final DownloadManager t) {
                prepare(t);
            }

            public void prepare(final DownloadManager manager) {
                // prepare runs on the ThreadSchedulers scheduler each time, before the emitter for
                // this request is created.
                manager.prepare();
            }
        }).flatMap(new Func1<DownloadManager, Observable<DownloadTask>>() {
            @Override
            public Observable<DownloadTask> call(final DownloadManager manager) {
                Observable<DownloadTask> observable = Observable.create(new DownloadOnSubscribe(manager, request, listener), Emitter.BackpressureMode.BUFFER);
                return observable;
            }
        });
    }
}
