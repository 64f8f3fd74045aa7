/*
 * Wraps a single upload parameter in an RxJava stream and hands it to a new UploadTaskFactory. The
 * upload therefore starts only when the returned Observable is subscribed. Progress and outcome go
 * to the given listener as well as into the stream.
 */
package com.quavatro.ingkee.common.server;

import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.request.ReqUploadParam;
import com.quavatro.ingkee.common.server.task.UploadTaskFactory;
import com.quavatro.ingkee.common.server.upload.callback.UploadListener;

import rx.Observable;
import rx.functions.Func1;

public class UploadRequests {
    public static Observable<UploadResponser> upload(final UploadListener uploadListener, ReqUploadParam reqUploadParam) {
        return Observable.just(reqUploadParam).flatMap(new Func1<ReqUploadParam, Observable<UploadResponser>>() {
            @Override
            public Observable<UploadResponser> call(final ReqUploadParam requestParam) {
                Observable<UploadResponser> tmp = UploadTaskFactory.create().upload(requestParam, uploadListener);
                return tmp;
            }
        });
    }
}
