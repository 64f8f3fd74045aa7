/*
 * Implements MotorRepository on top of the MotorApi singleton. Each method takes the Observable
 * for its request, runs it on the io scheduler, observes on the Android main thread, and turns the
 * rx events into calls to one ResultCallback. onNext passes the response's data and its mapped
 * code to the callback; an error becomes a null result with code -1. onCompleted does nothing, so
 * the callback fires once for each emitted response or error. The three methods differ only in
 * their request and model type.
 */
package com.wellara.gamestreaming.model.motor;

import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.ResultCodeMapper;
import com.wellara.gamestreaming.model.motor.api.MotorApi;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Subscriber;
import rx.Subscription;

public class MotorRepositoryImpl implements MotorRepository {

    @Override
    public Subscription getMotorInfo(String liveUid, final ResultCallback<MotorInfoModel> callback) {
        // subscribeOn keeps the request off the calling thread, and observeOn makes onNext and
        // onError, and so the callback, run on the Android main thread.
        return MotorApi.getInstance().fetchMotorInfo(liveUid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<MotorInfoModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On failure the caller gets no data and -1.
                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<MotorInfoModel> infoModelGenericResponser) {
                        handleResponse(infoModelGenericResponser);
                    }

                    private void handleResponse(GenericResponser<MotorInfoModel> response) {
                        // The server code goes through ResultCodeMapper before it reaches the
                        // callback. The data is passed along whatever that code is, so callers
                        // must check the code as well as test the data for null.
                        callback.onResult(response.getData(), ResultCodeMapper.mapResultCode(response.getCode()));
                    }
                });
    }

    @Override
    public Subscription getMotorUsers(String liveId, String listId, final ResultCallback<MotorUserModel> callback) {
        // Same pipeline as getMotorInfo, but the request is keyed by a live id and a list id.
        return MotorApi.getInstance().fetchMotorUsers(liveId, listId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<MotorUserModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<MotorUserModel> infoModelGenericResponser) {
                        handleResponse(infoModelGenericResponser);
                    }

                    private void handleResponse(GenericResponser<MotorUserModel> response) {
                        callback.onResult(response.getData(), ResultCodeMapper.mapResultCode(response.getCode()));
                    }
                });
    }

    /**
     * Unlike the other two methods, this one also sends the signed-in user's uid from
     * UserInfoManager. It reaches the request as live_uid, next to the given live id.
     */
    @Override
    public Subscription getMotorPassengers(String liveId, final ResultCallback<MotorPassengerMode> callback) {
        // The current user's uid is turned into text by concatenating it with an empty string.
        return MotorApi.getInstance().fetchMotorPassengers(liveId, UserInfoManager.getInstance().getUid() + "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GenericResponser<MotorPassengerMode>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(GenericResponser<MotorPassengerMode> infoModelGenericResponser) {
                        handleResponse(infoModelGenericResponser);
                    }

                    private void handleResponse(GenericResponser<MotorPassengerMode> response) {
                        callback.onResult(response.getData(), ResultCodeMapper.mapResultCode(response.getCode()));
                    }
                });
    }
}
