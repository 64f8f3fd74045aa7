/*
 * Wraps an existing request body in an UploadRequestBody so that writing it reports progress to
 * the given listener.
 */
package com.quavatro.ingkee.common.http.upload;

import com.quavatro.ingkee.common.http.listener.ProgressListener;
import com.quavatro.ingkee.common.http.upload.body.UploadRequestBody;

import okhttp3.RequestBody;

public class UploadBodyFactory {

    public static UploadRequestBody create(RequestBody body, ProgressListener listener){
        return new UploadRequestBody(body, listener);
    }
}
