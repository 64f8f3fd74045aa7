/*
 * Uploads a batch of tracking records. The list is turned into JSON lines, gzip-compressed and
 * posted through RequestExecutor inside a parameter object whose annotation names the
 * CLIENT_LOG_UPLOAD request and TrackUrlBuilder. The caller's callbacks report the outcome:
 * onSuccess for a valid response, and onFailure for an invalid response or a stream error. A
 * stream error is also sent to the crash reporter.
 */
package com.quavatro.ingkee.track;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.wellara.gamestreaming.common.http.response.JsonResponseHandler;
import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackListFormatter;
import com.quavatro.inke.base.track.TrackSender;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import rx.functions.Action1;

class TrackDataUploader implements TrackSender {

    /**
     * The annotation ties this parameter type to its request tag and URL builder, and bytes
     * carries the compressed body.
     */
    @URLBuilder.BuildRequest(tag = "CLIENT_LOG_UPLOAD", builderClass = TrackUrlBuilder.class)
    private static class TrackDataUploadParams extends ParamEntity {
        public byte[] bytes;
    }

    @Override
    public void send(@NonNull @Size(min = 1L) final List<TrackData> trackDataList, @NonNull final Runnable onSuccess, @NonNull final Runnable onFailure) {
        String content = TrackListFormatter.toJsonLines(trackDataList);
        byte[] data = GzipUtils.gzip(content.getBytes());
        // If compression produced no bytes, the method returns without running either callback, so
        // the caller gets no outcome for this batch.
        if (data == null || data.length == 0) {
            return;
        }

        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = data;

        // The response body is parsed as a BaseModel, and response.isValid() chooses which
        // callback runs.
        RequestExecutor.getInstance(AppContext.getContext())
                .post(params, new JsonResponseHandler<BaseModel>(BaseModel.class), null, (byte) 0)
                .subscribe(new Action1<JsonResponseHandler<BaseModel>>() {
                    @Override
                    public void call(JsonResponseHandler<BaseModel> response) {
                        if (response.isValid()) {
                            onSuccess.run();
                        } else {
                            onFailure.run();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CrashReport.postCatchedException(throwable);
                        onFailure.run();
                    }
                });


    }
}
