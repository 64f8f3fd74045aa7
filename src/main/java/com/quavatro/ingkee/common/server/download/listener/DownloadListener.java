/*
 * Callbacks that DownloadManager runs on its scheduler; onError's exception is null for an HTTP
 * error status.
 */
package com.quavatro.ingkee.common.server.download.listener;

import com.quavatro.ingkee.common.server.download.download.DownloadTask;

public interface DownloadListener {

    void onProgress(DownloadTask task);

    void onFinish(DownloadTask task);

    void onError(DownloadTask task, String error, Exception e);
}
