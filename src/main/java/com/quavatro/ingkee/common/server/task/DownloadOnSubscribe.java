/*
 * Runs one download through a DownloadManager when an RxJava emitter is subscribed, and forwards
 * progress, finish and error to an optional listener on the main thread. Subscribing builds a
 * config from the request URL, registers cancellation by task tag, and starts the download. A task
 * returned with status 4 is reported and emitted at once, without waiting for a manager callback.
 */
package com.quavatro.ingkee.common.server.task;

import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.server.download.download.DownloadManager;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.request.DownloadConfig;
import com.quavatro.ingkee.common.server.request.DownloadRequest;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Bridges DownloadManager callbacks to an Emitter. Both finish and error emit the task through
 * onNext, and the stream then completes.
 */
public class DownloadOnSubscribe implements Action1 {
    private DownloadListener listener;
    private DownloadManager manager;
    private DownloadRequest request;

    public DownloadOnSubscribe(DownloadManager manager, DownloadRequest request, DownloadListener listener) {
        this.request = request;
        this.manager = manager;
        this.listener = listener;
    }

    public void subscribe(final Emitter<DownloadTask> emitter) {
        DownloadConfig config = new DownloadConfig(this.request.url);
        // Wraps the caller's listener. Each listener call is posted to the main thread, while the
        // emitter calls run on whatever thread invokes this callback.
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(final DownloadTask task) {
                if (DownloadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOnSubscribe.this.listener.onProgress(task);
                        }
                    });
                }
            }

            @Override
            public void onFinish(final DownloadTask task) {
                if (DownloadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOnSubscribe.this.listener.onFinish(task);
                        }
                    });
                }
                // onNext comes before onCompleted so the subscriber receives the finished task
                // before the stream ends.
                emitter.onNext(task);
                emitter.onCompleted();
            }

            @Override
            public void onError(final DownloadTask task, final String error, final Exception e) {
                if (DownloadOnSubscribe.this.listener != null) {
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOnSubscribe.this.listener.onError(task, error, e);
                        }
                    });
                }
                emitter.onNext(task);
                emitter.onCompleted();
            }
        };
        // Registered before the download call, so unsubscribing at any later point cancels the
        // manager's work for this request's tag.
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                DownloadOnSubscribe.this.manager.cancel(DownloadOnSubscribe.this.request.taskTag);
            }
        });
        DownloadTask task = this.manager.download(this.request.fileName, this.request.taskTag, this.request.folder, config, listener);
        // On status 4 the caller's listener is invoked directly on the current thread, not posted,
        // with onProgress followed by onFinish. The task is then emitted and the stream completed.
        if (task.getStatus() == 4) {
            if (this.listener != null) {
                this.listener.onProgress(task);
                this.listener.onFinish(task);
            }
            emitter.onNext(task);
            emitter.onCompleted();
        }
    }

    @Override
    public void call(Object t) {
        // RxJava's create hands an Emitter to this raw Action1, so the cast recovers the emitter
        // type.
        subscribe((Emitter) t);
    }
}
