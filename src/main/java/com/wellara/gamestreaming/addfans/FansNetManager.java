/*
 * Process-wide singleton for three server calls on the fans link: put, get and delete. Each call
 * builds a Req*Param whose annotation tag chooses the endpoint, passes it to SecureRequest with a
 * parser and the caller's HttpCallback, and observes the result on the main thread. The shared
 * field fansUrl ties the calls together: an upload or a successful get sets it and a delete sends
 * it, so a delete targets whatever link was last set in this process.
 */
package com.wellara.gamestreaming.addfans;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class FansNetManager {
    private static final String TAG = "FansNetManager";
    /**
     * volatile lets other threads see a fully built instance after the unlocked first check.
     */
    private static volatile FansNetManager instance;
    // The link last saved or read from the server; GAME_TOGETHER_DEL names it.
    private String fansUrl;

    public static FansNetManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (FansNetManager.class) {
                if (instance == null) {
                    instance = new FansNetManager();
                }
            }
        }
        return instance;
    }

    public void uploadFansUrl(HttpCallback<BaseInkeResponser> http, String fansUrl) {
        GameLogger.debug(TAG, "uploadFansUrl");
        ReqUploadGameFansParam uploadGameFansParam = new ReqUploadGameFansParam();
        uploadGameFansParam.fans_url = fansUrl;
        // Stored before the request is sent, so it stays set even when the upload fails.
        this.fansUrl = fansUrl;
        // The Subscriber below only casts each emitted item and passes it to handleResult, which
        // does nothing for an upload.
        SecureRequest.requestRaw(uploadGameFansParam, new GenericResponser<>(BaseModel.class), http, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
            public void handleResult(BaseInkeResponser baseModel) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseInkeResponser) o);
            }
        });
    }

    public void getFansUrlState(HttpCallback<GenericResponser<FansUrlStateModel>> http, int anchor) {
        GameLogger.debug(TAG, "getFansUrlState");
        ReqGetGameFansUrlStateParam getFansUrlStateParam = new ReqGetGameFansUrlStateParam();
        getFansUrlStateParam.anchor = anchor;
        SecureRequest.request(getFansUrlStateParam, new GenericResponser<>(FansUrlStateModel.class), http, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
            public void handleResult(BaseInkeResponser baseModel) {
                FansUrlStateModel state = ((GenericResponser<FansUrlStateModel>) baseModel).getData();
                // fansUrl changes only when both the data and its result are present; an empty
                // response keeps the previous value, while a null fans_url is copied as is.
                if (state != null && state.result != null) {
                    fansUrl = state.result.fans_url;
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseInkeResponser) o);
            }
        });
    }

    public void deleteFansUrl(HttpCallback<BaseInkeResponser> http) {
        GameLogger.debug(TAG, "deleteFansUrl");
        ReqDelGameFansParam delGameFansParam = new ReqDelGameFansParam();
        // Null if neither an upload nor a get has set the link in this process.
        delGameFansParam.url = fansUrl;
        SecureRequest.request(delGameFansParam, new GenericResponser<>(BaseModel.class), http, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            public void handleResult(BaseInkeResponser baseModel) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseInkeResponser) o);
            }
        });
    }
}
