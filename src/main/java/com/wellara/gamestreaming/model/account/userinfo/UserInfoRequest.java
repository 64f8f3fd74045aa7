/*
 * Each method builds a fresh parameter object, copies its arguments into the object's fields, and
 * passes it to SecureRequest.request with a GenericResponser typed to the expected model class.
 * The methods are package-private and are reached here through UserInfoApi, which passes null for
 * every callback, so callers work with the returned Observable. All three calls pass the same
 * trailing byte argument unchanged.
 */
package com.wellara.gamestreaming.model.account.userinfo;

import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.account.UserCheckSessionResultModel;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.account.request.ReqCheckSessionParams;
import com.wellara.gamestreaming.model.account.request.ReqGameUserInfoParam;
import com.wellara.gamestreaming.model.account.request.ReqUserInfoParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class UserInfoRequest {

    /**
     * 获取用户信息
     *
     * @param id
     * @param callback
     */
    static Observable<GenericResponser<UserResultModel>> requestUserInfo(int id, HttpCallback<GenericResponser<UserResultModel>> callback) {
        ReqUserInfoParam paramEntity = new ReqUserInfoParam();
        paramEntity.id = id;

        // The GenericResponser is given UserResultModel.class, which matches the element type of
        // the returned Observable.
        return SecureRequest.request(paramEntity,
                new GenericResponser<UserResultModel>(UserResultModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<UserCheckSessionResultModel>> requestUserInfoBySession(String session, HttpCallback<GenericResponser<UserCheckSessionResultModel>> callback) {
        ReqCheckSessionParams paramEntity = new ReqCheckSessionParams();
        // The session is stored without a null or empty check before the request is sent.
        paramEntity.session = session;

        return SecureRequest.request(paramEntity,
                new GenericResponser<UserCheckSessionResultModel>(UserCheckSessionResultModel.class), callback, (byte) 0);
    }

    /**
     * 获取游戏返回玩法用户信息
     *
     * @param fromUid
     * @param toUid
     * @param callback
     * @return
     */
    static Observable<GenericResponser<GameBusinessUserInfoModel>> requestGameBusinessUserInfo(int fromUid, int toUid, HttpCallback<GenericResponser<GameBusinessUserInfoModel>> callback) {
        ReqGameUserInfoParam paramEntity = new ReqGameUserInfoParam();
        paramEntity.id = fromUid;
        // toUid is written into luid, and liveid is left unset; for example,
        // getGameBusinessUserInfo(10, 20) sends id 10 and luid 20.
        paramEntity.luid = toUid;

        return SecureRequest.request(paramEntity,
                new GenericResponser<GameBusinessUserInfoModel>(GameBusinessUserInfoModel.class), callback, (byte) 0);
    }


}
