/*
 * Wraps the user-relation, feed and subscreen requests, each built from a tagged ParamEntity and
 * sent through SecureRequest with a GenericResponser for the reply model. follow, unfollow and
 * getUserRelation are instance methods reached through a lazily created singleton; they return the
 * Observable unsubscribed, so the caller decides when it runs. The static methods getSubScreen,
 * setSubScreen and getLatestUserFeeds subscribe themselves and return nothing. getLatestUserFeeds
 * is a thin preset over getUserFeeds that delivers on the Android main thread.
 */
package com.wellara.gamestreaming.logic.user;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.wellara.gamestreaming.shortvideo.model.OtherDynamicResultModel;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.http.param.ParamEntity;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class UserInfoCtrlMananger {
    /**
     * volatile is needed for the double-checked locking below, so another thread cannot see a
     * reference to a partly constructed instance.
     */
    private static volatile UserInfoCtrlMananger instance = null;
    private static final String logTag = UserInfoCtrlMananger.class.getSimpleName();
    private static HashMap<String, UserRelationModel> relationCache = new HashMap<>();

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating one.
     */
    public static UserInfoCtrlMananger getInstance() {
        if (instance == null) {
            synchronized (UserInfoCtrlMananger.class) {
                if (instance == null) {
                    instance = new UserInfoCtrlMananger();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserInfoCtrlMananger() {

    }

    /**
     * If uid does not parse as an int, for example "abc", null or "3000000000" (beyond int range),
     * the error is logged and the request is still built with id 0.
     */
    public Observable<GenericResponser<BaseModel>> follow(String uid, HttpCallback<GenericResponser<BaseModel>> callback) {
        UserFollowRequestParam param = new UserFollowRequestParam();
        try {
            param.id = Integer.valueOf(uid);
        } catch (NumberFormatException e) {
            GameLogger.error(logTag, "关注参数错误，用户UID不为数字");
        }

        return SecureRequest.requestRaw(param,
                new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Same flow as follow, using the unfollow param; a uid that fails to parse likewise leaves id
     * at 0.
     */
    public Observable<GenericResponser<BaseModel>> unfollow(String uid, HttpCallback<GenericResponser<BaseModel>> callback) {
        UserUnFollowRequestParam param = new UserUnFollowRequestParam();
        try {
            param.id = Integer.valueOf(uid);
        } catch (NumberFormatException e) {
            GameLogger.error(logTag, "取消关注参数错误，用户UID不为数字");
        }

        return SecureRequest.requestRaw(param,
                new GenericResponser<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Unlike follow and unfollow, the id field is a String, so uid is sent as given without a
     * number check. This method also uses request rather than requestRaw.
     */
    public Observable<GenericResponser<UserRelationModel>> getUserRelation(String uid, final HttpCallback<GenericResponser<UserRelationModel>> callback) {
        UserRelationRequestParam param = new UserRelationRequestParam();
        param.id = uid;
        return SecureRequest.request(param, new GenericResponser<UserRelationModel>(UserRelationModel.class), callback, (byte) 0);
    }

    /**
     * Static, unlike the three methods above, and returns the Observable unsubscribed. user_id
     * becomes its decimal string. start_time is already a String, so String.valueOf only changes a
     * null into the text "null".
     */
    public static Observable<GenericResponser<OtherDynamicResultModel>> getUserFeeds(HttpCallback<GenericResponser<OtherDynamicResultModel>> callback,
                                                                              int user_id,
                                                                              String start_time, int limit, int all) {
        RequestUserFeedsParam param = new RequestUserFeedsParam();
        param.owner_uid = String.valueOf(user_id);
        param.start_time = String.valueOf(start_time);
        param.is_all = all;
        param.limit = limit;
        return SecureRequest.request(param, new GenericResponser<OtherDynamicResultModel>(OtherDynamicResultModel.class), callback, (byte) 0);
    }

    /**
     * Sends the anchor id as a string and subscribes here; nothing is returned, so results reach
     * the caller only through the callback.
     */
    public static void getSubScreen(HttpCallback<GenericResponser<OtherDynamicResultModel>> callback, int anchor_id) {
        RequestGetSubScreenParam param = new RequestGetSubScreenParam();
        param.anchor = String.valueOf(anchor_id);
        SecureRequest.request(param, new GenericResponser<OtherDynamicResultModel>(OtherDynamicResultModel.class), callback, (byte) 0).subscribe(new Subscriber<GenericResponser<OtherDynamicResultModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GenericResponser<OtherDynamicResultModel> otherDynamicResultModelGenericResponser) {
                handleResult(otherDynamicResultModelGenericResponser);
            }

            public void handleResult(GenericResponser<OtherDynamicResultModel> genericResponser) {

            }
        });
    }

    public static void setSubScreen(HttpCallback<GenericResponser<BaseModel>> callback, long feedid, int oper_type) {
        RequestSetSubScreenParam param = new RequestSetSubScreenParam();
        // feedid is copied only when positive, so 0 and any negative value, for example -5, both
        // leave the field at its default 0 and produce the same request.
        if(feedid > 0) {
            param.feedid = feedid;
        }
        param.oper_type = oper_type;
        SecureRequest.request(param, new GenericResponser<BaseModel>(BaseModel.class), callback, (byte) 0).subscribe(new Subscriber<GenericResponser<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GenericResponser<BaseModel> baseModelGenericResponser) {
                handleResult(baseModelGenericResponser);
            }

            public void handleResult(GenericResponser<BaseModel> genericResponser) {

            }
        });
    }

    /**
     * Filled by getUserFeeds; all four values are set on every call.
     */
    @URLBuilder.BuildRequest(tag = "FEEDS", builderClass = InkeDefaultURLBuilder.class)
    static class RequestUserFeedsParam extends ParamEntity {
        public String owner_uid;
        public String start_time;
        public int limit;
        public int is_all;
    }

    /**
     * Filled by getSubScreen with the anchor id as a string.
     */
    @URLBuilder.BuildRequest(tag = "GAME_GET_SUBSCREEN_VIDEO", builderClass = InkeDefaultURLBuilder.class)
    static class RequestGetSubScreenParam extends ParamEntity {
        public String anchor;
    }

    /**
     * Filled by setSubScreen; feedid keeps 0 unless a positive id was given.
     */
    @URLBuilder.BuildRequest(tag = "GAME_SUBSCREEN_OPER", builderClass = InkeDefaultURLBuilder.class)
    static class RequestSetSubScreenParam extends ParamEntity {
        public long feedid;
        public int oper_type;
    }

    /**
     * Calls getUserFeeds with a limit of 10 and is_all of 1. The long start_time becomes a string
     * by concatenation, so 1500 becomes "1500". Responses are then observed on the Android main
     * thread.
     */
    public static void getLatestUserFeeds(HttpCallback<GenericResponser<OtherDynamicResultModel>> callback,
                                          int user_id,
                                          long start_time) {
        getUserFeeds(callback,
                user_id, start_time + "", 10, 1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object responser) {
                // The Subscriber is raw-typed, so onNext receives Object and casts each emitted
                // GenericResponser to BaseInkeResponser.
                handleResult((BaseInkeResponser) responser);
            }

            public void handleResult(BaseInkeResponser genericResponser) {

            }
        });
    }
}
