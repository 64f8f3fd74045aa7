/*
 * A lazily created singleton that forwards each user query to UserInfoRequest with a null callback
 * and returns the resulting Observable for the caller to subscribe to.
 */
package com.wellara.gamestreaming.model.account.userinfo;

import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.account.UserCheckSessionResultModel;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class UserInfoApi {
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed object.
     */
    private static volatile UserInfoApi instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating an instance.
     */
    public static UserInfoApi getInstance() {
        if (instance == null) {
            synchronized (UserInfoApi.class) {
                if (instance == null) {
                    instance = new UserInfoApi();
                }
            }
        }

        return instance;
    }

    public Observable<GenericResponser<UserResultModel>> getUserInfo(int userId) {
        return UserInfoRequest.requestUserInfo(userId, null);
    }

    public Observable<GenericResponser<UserCheckSessionResultModel>> getUserInfoBySession(String session) {
        return UserInfoRequest.requestUserInfoBySession(session, null);
    }

    /**
     * fromUid becomes the request's id and toUid becomes its luid.
     */
    public Observable<GenericResponser<GameBusinessUserInfoModel>> getGameBusinessUserInfo(int fromUid, int toUid) {
        return UserInfoRequest.requestGameBusinessUserInfo(fromUid, toUid, null);
    }

}
