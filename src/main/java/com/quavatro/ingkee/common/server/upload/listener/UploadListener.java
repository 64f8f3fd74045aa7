/*
 * Splits each interface callback into app-level hooks: the final overrides fan out to empty
 * methods, so a subclass overrides only the hooks it needs and cannot replace the dispatch itself.
 */
package com.quavatro.ingkee.common.server.upload.listener;

import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.upload.UploadState;
import com.quavatro.ingkee.common.server.upload.UploadType;

/**
 * The app's side of callback.UploadListener: a finished upload reaches onFinish, a failed one
 * onFailure, and changes of state onStateChanged / onStart. Override what is needed.
 */
public abstract class UploadListener implements com.quavatro.ingkee.common.server.upload.callback.UploadListener {

    public void onFinish(UploadResponser responser) {
    }

    public void onFailure(UploadState state, String msg, Exception e) {
    }

    public void onFailure(UploadType type, String msg, Exception e) {
    }

    public void onStateChanged(UploadState state) {
    }

    public void onStart(UploadType type) {
    }

    @Override
    public final void onStart(UploadState state) {
        onStateChanged(state);
        // A null state is reported as UPLOADING, so onStart(UploadType) always gets a value;
        // onStateChanged runs first and still receives the null.
        onStart(state == null ? UploadType.UPLOADING : state.status);
    }

    @Override
    public final void onProgress(UploadState state) {
        onStateChanged(state);
    }

    @Override
    public final void onError(UploadState state, String error, Exception e) {
        // Both failure overloads run, the state one first; with a null state the type overload
        // falls back to ERROR.
        onFailure(state, error, e);
        onFailure(state == null ? UploadType.ERROR : state.status, error, e);
    }

    @Override
    public final void onSuccess(UploadResponser responser) {
        onFinish(responser);
    }
}
