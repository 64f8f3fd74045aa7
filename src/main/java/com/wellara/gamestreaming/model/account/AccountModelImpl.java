/*
 * Turns UserInfoApi's Observables into ResultCallback calls delivered on the Android main thread.
 * Each method subscribes to one request and passes every response to handleResult, which forwards
 * the data and the code from ResultCodeMapper. An error on the stream becomes (null, -1). The
 * methods differ in how much they check: fetchUserResult checks nothing, checkSession rejects only
 * a null response, and fetchBusinessUserInfo also requires a valid response with data.
 */
package com.wellara.gamestreaming.model.account;

import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.account.UserCheckSessionResultModel;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.ResultCodeMapper;
import com.wellara.gamestreaming.model.account.userinfo.UserInfoApi;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Subscriber;

public class AccountModelImpl implements AccountDataSource {

    /**
     * Not part of AccountDataSource. It is the only method here that adds
     * subscribeOn(Schedulers.io()); all three methods observe on the main thread.
     */
    public void fetchUserResult(int groupid, final ResultCallback<UserResultModel> callback) {
        UserInfoApi.getInstance().getUserInfo(groupid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<UserResultModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error emitted by the stream reaches the callback as null data with
                        // code -1.
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<UserResultModel> userResultModelGenericResponser) {
                        handleResult(userResultModelGenericResponser);
                    }

                    // The response is used without a null or validity check, and its code is
                    // mapped as is: 604 stays 604, 42 becomes -1.
                    public void handleResult(GenericResponser<UserResultModel> result) {
                        callback.onResult(result.getData(),
                                ResultCodeMapper.mapResultCode(result.getCode()));
                    }
                });
    }

    @Override
    public void checkSession(String session, final ResultCallback<UserCheckSessionResultModel> callback) {
        // The session string is passed straight to UserInfoApi, with no check for null or empty
        // here.
        UserInfoApi.getInstance().getUserInfoBySession(session)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<UserCheckSessionResultModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<UserCheckSessionResultModel> userCheckSessionResultModelGenericResponser) {
                        handleResult(userCheckSessionResultModelGenericResponser);
                    }

                    public void handleResult(GenericResponser<UserCheckSessionResultModel> result) {
                        // A null response is reported the same way as a stream error. Otherwise
                        // the data and mapped code pass through even when the data is null.
                        if (result != null) {
                            callback.onResult(result.getData(),
                                    ResultCodeMapper.mapResultCode(result.getCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }

    @Override
    public void fetchBusinessUserInfo(int businessId, int gameId, final ResultCallback<GameBusinessUserInfoModel> callback) {
        // businessId and gameId are forwarded unchanged to UserInfoApi.
        UserInfoApi.getInstance().getGameBusinessUserInfo(businessId, gameId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<GameBusinessUserInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<GameBusinessUserInfoModel> gameBusinessUserInfoModelGenericResponser) {
                        handleResult(gameBusinessUserInfoModelGenericResponser);
                    }

                    public void handleResult(GenericResponser<GameBusinessUserInfoModel> result) {
                        // Only a valid response with non-null data is forwarded; anything else
                        // becomes (null, -1). A callback that receives non-null data therefore
                        // came from a valid response, though its mapped code can still be -1 for
                        // an unlisted server code.
                        if (result != null && result.isValid() && result.getData() != null) {
                            callback.onResult(result.getData(),
                                    ResultCodeMapper.mapResultCode(result.getCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }
}
