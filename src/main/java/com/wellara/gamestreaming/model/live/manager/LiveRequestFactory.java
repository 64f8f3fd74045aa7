/*
 * Builds the parameter object for each live endpoint and passes it to SecureRequest, paired with a
 * GenericResponser for the expected model class. Config, pre-live, gift list and game list go
 * through SecureRequest.request; start, keep, stop and both uploads go through requestRaw. Several
 * fields come from shared state rather than the arguments: the game key and live name from
 * LiveSession, the nickname from UserInfoManager, and location values from AppPreferences. Every
 * call passes the same byte value 0.
 */
package com.wellara.gamestreaming.model.live.manager;

import android.text.TextUtils;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.gift.GiftListModel;
import com.wellara.gamestreaming.entity.live.GameListModel;
import com.wellara.gamestreaming.entity.live.LiveConfigMode;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.live.request.ReqCoverUploadParam;
import com.wellara.gamestreaming.model.live.request.ReqGameListParam;
import com.wellara.gamestreaming.model.live.request.ReqGiftListParam;
import com.wellara.gamestreaming.model.live.request.ReqKeepLiveParam;
import com.wellara.gamestreaming.model.live.request.ReqLiveConfigParam;
import com.wellara.gamestreaming.model.live.request.ReqPreLiveParam;
import com.wellara.gamestreaming.model.live.request.ReqStartLiveParam;
import com.wellara.gamestreaming.model.live.request.ReqStopLiveParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import rx.Observable;

public class LiveRequestFactory {
    /**
     * The only public builder here; the rest are package-private and reached through
     * LiveNetManager.
     */
    public static Observable<GenericResponser<LiveConfigMode>> liveConfigRequest(String reqId, HttpCallback<GenericResponser<LiveConfigMode>> callback){
        ReqLiveConfigParam request = new ReqLiveConfigParam();
        request.id = reqId;
        return SecureRequest.request(request, new GenericResponser<>(LiveConfigMode.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<LiveModel>> preLiveRequest(int landscape, int mutilSwitch, HttpCallback<GenericResponser<LiveModel>> callback){
        ReqPreLiveParam request = new ReqPreLiveParam();
        request.mutil_switch = mutilSwitch;
        // Only the value 1 sets the field; any other value leaves the request's default landscape.
        if (landscape == 1) {
            request.landscape = 1;
        }
        // tab_key stays unset when no game has been chosen in the session.
        if (LiveSession.getInstance().getGame() != null) {
            request.tab_key = LiveSession.getInstance().getGame().game_key;
        }
        return SecureRequest.request(request, new GenericResponser<>(LiveModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<BaseModel>> startLiveRequest(String liveId, String name, String city, String stat, String tabKey, int mutilSwitch, HttpCallback<GenericResponser<BaseModel>> callback){
        ReqStartLiveParam request = new ReqStartLiveParam();
        request.id = liveId;
        // An explicit non-empty name wins; otherwise the else branch supplies one.
        if (!TextUtils.isEmpty(name)) {
            request.name = name;
        } else {
            // nick and game name are read but not used; the name comes from the session
            String defaultLiveName = "";
            if(UserInfoManager.getInstance().getUserModel() != null){
                defaultLiveName = UserInfoManager.getInstance().getUserModel().nick;
            }
            String game = "";
            if(LiveSession.getInstance().getGame() != null){
                game = LiveSession.getInstance().getGame().game_name;
            }

            // Falls back to the session's stored name, which is null until setLiveNameAndSecret
            // has been called.
            request.name = LiveSession.getInstance().getLiveName();

        }

        request.mutil_switch = mutilSwitch;
        request.stat = stat;
        request.tab_key = tabKey;
        // An empty city is replaced by the stored "user_location" preference, or "" when nothing
        // is stored.
        request.city = TextUtils.isEmpty(city) ? AppPreferences.getInstance().getString4("user_location", "") : city;
        request.location = AppPreferences.getInstance().getString4("user_location_country", "");
        // Sends "longitude,latitude", each defaulting to "200"; with neither stored the value is
        // "200,200".
        request.gps_position = AppPreferences.getInstance().getString4("user_location_longitude", "200") + "," + AppPreferences.getInstance().getString4("user_location_latitude", "200");
        // A raw GenericResponser, unlike the typed ones in the other builders.
        GenericResponser responser = new GenericResponser<>(BaseModel.class);
        // Logs the final stat, tab key and location values at debug level before sending.
        GameLogger.debug("LiveNetManager", String.format("stat:%s,tab_key:%s,city:%s,location:%s,gps_position:%s", request.stat, request.tab_key, request.city, request.location, request.gps_position));
        return SecureRequest.requestRaw(request, responser, callback, (byte) 0);
    }

    /**
     * Copies the encoder figures unchanged into the request; no range checks are applied here.
     */
    static Observable<GenericResponser<BaseModel>> keepLiveRequest(String liveId, int bitrate, int encoder, int width, int height, HttpCallback<GenericResponser<BaseModel>> callback){
        ReqKeepLiveParam request = new ReqKeepLiveParam();
        request.id = liveId;
        request.bitrate = bitrate;
        request.encoder = encoder;
        request.width = width;
        request.height = height;
        return SecureRequest.requestRaw(request, new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<BaseModel>> stopLiveRequest(String liveId, HttpCallback<GenericResponser<BaseModel>> callback){
        ReqStopLiveParam request = new ReqStopLiveParam();
        request.id = liveId;
        // Unlike startLiveRequest, the tab key here comes from the session game, not from a
        // parameter.
        if (LiveSession.getInstance().getGame() != null) {
            request.tab_key = LiveSession.getInstance().getGame().game_key;
        }
        return SecureRequest.requestRaw(request, new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<GiftListModel>> giftListRequest(HttpCallback<GenericResponser<GiftListModel>> callback){
        return SecureRequest.request(new ReqGiftListParam(), new GenericResponser<>(GiftListModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<GameListModel>> gameListRequest(HttpCallback<GenericResponser<GameListModel>> callback){
        return SecureRequest.request(new ReqGameListParam(), new GenericResponser<>(GameListModel.class), callback, (byte) 0);
    }

    /**
     * The image string is sent unchanged in the cover field.
     */
    static Observable<GenericResponser<BaseModel>> coverUploadRequest(String liveId, String base64Jpeg, HttpCallback<GenericResponser<BaseModel>> callback) {
        ReqCoverUploadParam request = new ReqCoverUploadParam();
        request.live_id = liveId;
        request.cover = base64Jpeg;
        return SecureRequest.requestRaw(request, new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<BaseModel>> screenshotUploadRequest(String liveId, String base64Jpeg, HttpCallback<GenericResponser<BaseModel>> callback) {
        // Reuses the cover parameter class and differs only by setting oper_type to
        // "skills_screenshot".
        ReqCoverUploadParam request = new ReqCoverUploadParam();
        request.live_id = liveId;
        request.cover = base64Jpeg;
        request.oper_type = "skills_screenshot";
        return SecureRequest.requestRaw(request, new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }
}
