/*
 * Lazily created singleton that maps live operations onto LiveRequestFactory requests and returns
 * the resulting Observables. Only getLiveConfig and fetchLiveInfo pass an HttpCallback, which
 * caches the response data in the public liveConfig and liveModel fields. The other methods pass
 * null, so their results reach only subscribers. fetchLiveInfo reads its orientation and mutil
 * switch from LiveSession.
 */
package com.wellara.gamestreaming.model.live.manager;

import android.text.TextUtils;

import com.wellara.gamestreaming.app.RuntimeState;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.gift.GiftListModel;
import com.wellara.gamestreaming.entity.live.GameListModel;
import com.wellara.gamestreaming.entity.live.LiveConfigMode;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.meelivevideo.StreamParamsConfig;

import rx.Observable;

public class LiveNetManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LiveNetManager instance;
    public static StreamParamsConfig.LIVE_LEVEL liveLevel = StreamParamsConfig.LIVE_LEVEL.ULTRA;
    public LiveConfigMode liveConfig;
    public LiveModel liveModel;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static LiveNetManager getInstance(){
        if(instance == null){
            synchronized (LiveNetManager.class){
                if(instance == null){
                    instance = new LiveNetManager();
                }
            }
        }

        return instance;
    }

    public Observable<GenericResponser<LiveConfigMode>> getLiveConfig(String reqId) {
        return LiveRequestFactory.liveConfigRequest(reqId, new HttpCallback<GenericResponser<LiveConfigMode>>() {
            @Override
            public void onSuccess(GenericResponser<LiveConfigMode> responser) {
                // Overwrites the cached config on each success; getData is read without a null
                // check on the response.
                LiveNetManager.this.liveConfig = responser.getData();
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    public Observable<GenericResponser<LiveModel>> fetchLiveInfo(){
        // The landscape flag is 1 only when the session orientation equals
        // RuntimeState.defaultState, and 0 otherwise. With the session's initial orientation of
        // -1, the flag is 1 only if defaultState is also -1.
        return LiveRequestFactory.preLiveRequest(LiveSession.getInstance().getOrientation() == RuntimeState.defaultState ? 1 : 0, LiveSession.getInstance().getMutilSwitch(), new HttpCallback<GenericResponser<LiveModel>>() {
            @Override
            public void onSuccess(GenericResponser<LiveModel> responser) {
                // Caches the result, so getLiveModel reflects the latest successful fetch.
                LiveNetManager.this.liveModel = responser.getData();
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    public Observable<GenericResponser<BaseModel>> startLive(String tabKey, String name, LiveModel live){
        // live must be non-null. A pub_stat of 0 sends "secret"; any other value sends "pub".
        return LiveRequestFactory.startLiveRequest(String.valueOf(live.id), name, live.city, live.pub_stat == 0 ? "secret" : "pub", tabKey, live.mutilSwitch, null);
    }

    public Observable<GenericResponser<BaseModel>> keepLive(LiveModel live, int bitrate, int encoder, int width, int height) {
        return LiveRequestFactory.keepLiveRequest(live.id, bitrate, encoder, width, height, null);
    }

    public Observable<GenericResponser<BaseModel>> stopLive(LiveModel live){
        return LiveRequestFactory.stopLiveRequest(live.id, null);
    }

    public Observable<GenericResponser<GiftListModel>> fetchGiftList(){
        return LiveRequestFactory.giftListRequest(null);
    }

    public Observable<GenericResponser<GameListModel>> fetchGameList(){
        return LiveRequestFactory.gameListRequest(null);
    }

    public LiveModel getLiveModel() {
        // Both branches yield the same value: null until fetchLiveInfo's callback has stored a
        // model.
        return this.liveModel == null ? null : this.liveModel;
    }

    public Observable<GenericResponser<BaseModel>> uploadCover(LiveModel live, String imageUrl){
        // TextUtils.isEmpty is true for both null and "". In either case, or for a null live, null
        // is returned instead of an Observable, and callers must check for it.
        if (live == null || TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return LiveRequestFactory.coverUploadRequest(live.id, imageUrl, null);
    }

    public Observable<GenericResponser<BaseModel>> uploadScreenshot(LiveModel live, String imageUrl){
        // Same null return as uploadCover for a null live or an empty imageUrl.
        if (live == null || TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return LiveRequestFactory.screenshotUploadRequest(live.id, imageUrl, null);
    }
}
