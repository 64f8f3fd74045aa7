package com.quavatro.ingkee.common.server.upload.callback;

import com.quavatro.ingkee.common.server.upload.UploadState;

import okhttp3.Response;

/**
 * What UploadManager reports of one upload; convertResponse turns the HTTP reply into the result.
 */
public interface UploadCallback<T> {

    void onStart(UploadState state);

    void onProgress(UploadState state);

    T convertResponse(Response response) throws Exception;

    void onResult(T result);

    void onError(UploadState state, String error, Exception e);
}
