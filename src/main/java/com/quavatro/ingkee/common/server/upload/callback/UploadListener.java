/*
 * Listener contract that ends with a parsed UploadResponser rather than a generic result;
 * listener.UploadListener adapts it to app hooks.
 */
package com.quavatro.ingkee.common.server.upload.callback;

import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.upload.UploadState;

public interface UploadListener {

    void onStart(UploadState state);

    void onProgress(UploadState state);

    void onError(UploadState state, String error, Exception e);

    void onSuccess(UploadResponser responser);
}
