/*
 * Drives one upload through a single UploadState that the progress listener and the OkHttp
 * callback both update in place and hand back to the caller. onStart fires first, synchronously on
 * the calling thread, even when the file check then fails. The result and any network or
 * conversion error arrive later, from OkHttp's callback thread after enqueue. Every failure path
 * sets the state to ERROR before calling onError, so the status a caller reads always matches the
 * report.
 */
package com.quavatro.ingkee.common.server.upload;

import com.quavatro.ingkee.common.http.listener.ProgressListener;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;
import com.quavatro.ingkee.common.http.upload.UploadBodyFactory;
import com.quavatro.ingkee.common.server.HttpRequestUtils;
import com.quavatro.ingkee.common.server.request.BaseRequest;
import com.quavatro.ingkee.common.server.upload.callback.UploadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a request's file as the raw body (with its headers and method) on the shared OkHttp
 * client, reporting start, progress, the converted reply or the failure to the callback.
 */
public class UploadManager {

    public <T> void upload(String taskTag, BaseRequest request, final UploadCallback<T> callback) {
        final UploadState state = new UploadState(taskTag);
        state.status = UploadType.UPLOADING;
        callback.onStart(state);
        // A null file, or a path that is not a regular file (missing, or a directory), ends the
        // upload here after onStart, with no network call.
        if (request.file == null || !request.file.isFile()) {
            state.status = UploadType.ERROR;
            callback.onError(state, "文件不存在: " + request.file, null);
            return;
        }
        // The file goes out as-is with a null media type, so the body adds no Content-Type; the
        // wrapper copies each progress figure into the shared state before onProgress.
        RequestBody body = UploadBodyFactory.create(RequestBody.create(null, request.file), new ProgressListener() {
            @Override
            public void onProgress(long current, long total, float percent, long speed) {
                state.currentSize = current;
                state.totalSize = total;
                state.fraction = percent;
                state.speed = speed;
                callback.onProgress(state);
            }
        });
        Request okRequest;
        // The builder throws IllegalArgumentException for a malformed URL or a method that may not
        // carry a body (such as GET); that is reported through onError instead of escaping to the
        // caller.
        try {
            okRequest = HttpRequestUtils.toOkHttpHeaders(request.headers)
                    .url(request.url)
                    .method(request.getMethod(), body)
                    .build();
        } catch (IllegalArgumentException e) {
            state.status = UploadType.ERROR;
            callback.onError(state, e.getMessage(), e);
            return;
        }
        RequestExecutor.getClient().newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                state.status = UploadType.ERROR;
                callback.onError(state, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any exception from convertResponse or onResult ends in onError with status
                // ERROR; the finally closes the response in every case, so convertResponse must
                // read the body before it returns.
                try {
                    T result = callback.convertResponse(response);
                    state.status = UploadType.FINISHED;
                    callback.onResult(result);
                } catch (Exception e) {
                    state.status = UploadType.ERROR;
                    callback.onError(state, e.getMessage(), e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
