/*
 * Issues HTTP calls through RequestExecutor only after both the user token and the secret data
 * have produced a value. Each entry point zips the token and secret observables into a readiness
 * flag and flatMaps it into an executor call. The two request overloads use get, one for
 * BaseParser parsers and one for GenericResponser parsers, while requestRaw uses post. Nothing
 * runs until the returned Observable is subscribed.
 */
package com.wellara.gamestreaming.common.http;

import android.text.TextUtils;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.secret.SecretManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.entity.secret.SecretDataModel;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.BaseParser;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.http.param.IParamEntity;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class SecureRequest {

    // Combines the user token and the secret data, reporting whether both are ready.
    private static Observable<Boolean> checkSecretReady() {
        // zip pairs the nth token with the nth secret model, so it emits only once both sources
        // have emitted, and an error from either ends the stream with that error.
        return Observable.zip(UserTokenManager.getInstance().ensureTokenValid(),
                SecretManager.getInstance().getSecretDataObservable(),
                new Func2<String, SecretDataModel, Boolean>() {
                    @Override
                    public Boolean call(String s, SecretDataModel secretDataModel) {
                        // Ready means a non-empty token and a secret model whose runCode is
                        // non-empty.
                        if (TextUtils.isEmpty(s) || secretDataModel == null
                                || TextUtils.isEmpty(secretDataModel.runCode)) {
                            return false;
                        }
                        return true;
                    }
                });
    }

    public static <T extends BaseParser> Observable<T> request(final IParamEntity paramEntity,
                                                        final T parser,
                                                        final HttpCallback<T> callback,
                                                        final byte serverSide) {
        return checkSecretReady()
                .flatMap(new Func1<Boolean, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Boolean aBoolean) {
                        return RequestExecutor.getInstance(InkeGameApplication.getInstance().getApplicationContext()).get(paramEntity, parser, callback, serverSide);
                    }
                });
    }

    public static <E> Observable<GenericResponser<E>> request(final IParamEntity paramEntity,
                                                       final GenericResponser<E> parser,
                                                       final HttpCallback<GenericResponser<E>> callback,
                                                       final byte serverSide) {
        return checkSecretReady()
                .flatMap(new Func1<Boolean, Observable<? extends GenericResponser<E>>>() {
                    @Override
                    public Observable<? extends GenericResponser<E>> call(Boolean aBoolean) {
                        return RequestExecutor.getInstance(InkeGameApplication.getInstance().getApplicationContext()).get(paramEntity, parser, callback, serverSide);
                    }
                });
    }

    public static <T extends BaseParser> Observable<T> requestRaw(final IParamEntity paramEntity,
                                                           final T parser,
                                                           final HttpCallback<T> callback,
                                                           final byte serverSide) {
        return checkSecretReady()
                .flatMap(new Func1<Boolean, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Boolean aBoolean) {
                        return RequestExecutor.getInstance(InkeGameApplication.getInstance().getApplicationContext()).post(paramEntity, parser, callback, serverSide);
                    }
                });
    }
}
