/*
 * Implements LiveApi, plus a config loader, by subscribing to Observables from the LiveNetManager
 * singleton and moving delivery onto the Android main thread. Each result becomes a
 * callback.onResult call whose code comes from ResultCodeMapper. Every method builds its own
 * anonymous Subscriber: onNext casts the raw item, and handleResponse decides whether the callback
 * fires. Failure handling differs by method. loadLiveInfo reports an empty LiveModel carrying the
 * error, loadGameList and loadLiveConfig pass null data, and the two uploads only log, so their
 * callbacks fire only for valid responses with data.
 */
package com.wellara.gamestreaming.model.live;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.GameListModel;
import com.wellara.gamestreaming.entity.live.LiveConfigMode;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.ResultCodeMapper;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class LiveApiImpl implements LiveApi {
    /**
     * Log tag shared by every subscriber in this class.
     */
    private static final String TAG = "b";

    @Override
    public void loadLiveInfo(final ResultCallback<LiveModel> callback){
        // The Subscriber is raw, so onNext receives Object and casts it; observeOn makes every
        // callback below run on the main thread.
        LiveNetManager.getInstance().fetchLiveInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged at debug level and reported through an empty LiveModel.
                GameLogger.debug(TAG, e.toString());
                // Network failures use -1 both as the stored dm_error and as the input to
                // mapResultCode.
                reportFailure(-1, e.toString());
            }

            @Override
            public void onNext(Object o) {
                handleResponse((GenericResponser<LiveModel>) o);
            }

            public void handleResponse(GenericResponser<LiveModel> responser) {
                // A null response produces no callback. A response with data is delivered whatever
                // its code, because isValid is not checked here, unlike the other methods.
                if (responser != null) {
                    if (responser.getData() == null) {
                        reportFailure(responser.getCode(), responser.getMessage());
                    } else {
                        callback.onResult(responser.getData(), ResultCodeMapper.mapResultCode(responser.getCode()));
                    }
                }
            }

            // Builds a fresh LiveModel with dm_error and error_msg set. Every reported result from
            // this method is therefore a non-null LiveModel.
            private void reportFailure(int code, String message) {
                LiveModel liveModel = new LiveModel();
                liveModel.dm_error = code;
                liveModel.error_msg = message;
                callback.onResult(liveModel, ResultCodeMapper.mapResultCode(code));
            }
        });
    }

    @Override
    public void loadGameList(final ResultCallback<GameListModel> callback){
        // Same chain as loadLiveInfo, but the Observable comes from fetchGameList.
        LiveNetManager.getInstance().fetchGameList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GameLogger.errorThrowable(TAG, e.getLocalizedMessage(), e);
                // This error path reaches the callback. It passes null
                // data with the code mapped from -1, so callers must handle a null GameListModel.
                callback.onResult(null, ResultCodeMapper.mapResultCode(-1));
            }

            @Override
            public void onNext(Object o) {
                handleResponse((GenericResponser<GameListModel>) o);
            }

            public void handleResponse(GenericResponser<GameListModel> responser) {
                // An invalid response fires no callback, while onError does fire one. Because only
                // isValid is checked, a valid response can still pass null data.
                if (responser != null && responser.isValid()) {
                    callback.onResult(responser.getData(), ResultCodeMapper.mapResultCode(responser.getCode()));
                }
            }
        });
    }

    @Override
    public void uploadCover(LiveModel live, String url, final ResultCallback<BaseModel> callback){
        // live must be non-null and url non-empty: for those inputs the manager returns null
        // instead of an Observable, and the chained observeOn needs one.
        LiveNetManager.getInstance().uploadCover(live, url).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                GameLogger.debug(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // The failure is only logged, so the callback is never invoked when the upload
                // errors.
                GameLogger.errorThrowable(TAG, e.toString(), e);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((GenericResponser<BaseModel>) o);
            }

            public void handleResponse(GenericResponser<BaseModel> responser) {
                // The callback fires only when all three checks pass; otherwise the caller hears
                // nothing.
                if (responser != null && responser.isValid() && responser.getData() != null) {
                    callback.onResult(responser.getData(), ResultCodeMapper.mapResultCode(responser.getCode()));
                }
            }
        });
    }

    @Override
    public void uploadScreenshot(LiveModel live, String url, final ResultCallback<BaseModel> callback){
        // Same preconditions on live and url as uploadCover, since the manager returns null for
        // the same inputs.
        LiveNetManager.getInstance().uploadScreenshot(live, url).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                GameLogger.debug(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // As with uploadCover, errors reach the log only, not the callback.
                GameLogger.errorThrowable(TAG, e.toString(), e);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((GenericResponser<BaseModel>) o);
            }

            public void handleResponse(GenericResponser<BaseModel> responser) {
                if (responser != null && responser.isValid() && responser.getData() != null) {
                    callback.onResult(responser.getData(), ResultCodeMapper.mapResultCode(responser.getCode()));
                }
            }
        });
    }

    /**
     * Errors are logged and reported with null data and the code mapped from -1.
     */
    public void loadLiveConfig(String url, final ResultCallback<LiveConfigMode> callback){
        // Not part of LiveApi. url is forwarded as the request id, and the manager's own
        // HttpCallback stores the data in its liveConfig field.
        LiveNetManager.getInstance().getLiveConfig(url).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GameLogger.errorThrowable(TAG, e.toString(), e);
                callback.onResult(null, ResultCodeMapper.mapResultCode(-1));
            }

            @Override
            public void onNext(Object o) {
                handleResponse((GenericResponser<LiveConfigMode>) o);
            }

            public void handleResponse(GenericResponser<LiveConfigMode> responser) {
                // Null, invalid or data-less responses produce no callback.
                if (responser != null && responser.isValid() && responser.getData() != null) {
                    callback.onResult(responser.getData(), ResultCodeMapper.mapResultCode(responser.getCode()));
                }
            }
        });
    }
}
