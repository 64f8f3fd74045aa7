/*
 * Turns one or more download requests into a single RxJava stream of download tasks. Each request
 * first has its target folder created if it is missing, then is handed to a new
 * DownloadTaskFactory. The per-request task streams are merged by flatMap, so tasks from different
 * requests may arrive interleaved.
 */
package com.quavatro.ingkee.common.server;

import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.request.DownloadRequest;
import com.quavatro.ingkee.common.server.task.DownloadTaskFactory;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DownloadRequests {
    /**
     * Creates the folder and any missing parents when it is absent. The path is returned unchanged
     * either way, and a failed mkdirs is not reported to the caller.
     */
    private static String createDirectory(String downloadFolder) {
        File file = new File(downloadFolder);
        if (!file.exists()) {
            file.mkdirs();
            return downloadFolder;
        }
        return downloadFolder;
    }

    public static synchronized Observable<DownloadTask> download(final DownloadListener downloadListener, DownloadRequest... downloadRequests) {
        // The folder is created in doOnNext, before flatMap subscribes to the download for the
        // same request, so the directory exists when that download starts. With no requests the
        // stream completes empty.
        return Observable.from(downloadRequests).doOnNext(new Action1<DownloadRequest>() {
            @Override
            public void call(final DownloadRequest t) {
                prepareDirectory(t);
            }

            public void prepareDirectory(final DownloadRequest t) {
                DownloadRequests.createDirectory(t.folder);
            }
        }).flatMap(new Func1<DownloadRequest, Observable<DownloadTask>>() {
            @Override
            public Observable<DownloadTask> call(final DownloadRequest t) {
                Observable<DownloadTask> tmp = DownloadTaskFactory.create().download(t, downloadListener);
                return tmp;
            }
        });
    }
}
