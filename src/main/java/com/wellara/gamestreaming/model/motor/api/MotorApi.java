/*
 * Lazily created singleton whose methods delegate to MotorRequests to turn ids into Observables.
 * Each call passes a null HttpCallback, so the caller consumes the results through the returned
 * Observable.
 */
package com.wellara.gamestreaming.model.motor.api;

import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.model.placeholder.ModelPlaceholder;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class MotorApi {

    private volatile static MotorApi instance;

    public static MotorApi getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field lets the unlocked check see a fully built
            // instance. The lock is taken on ModelPlaceholder.class rather than MotorApi.class, so
            // it is shared with any other code that synchronizes on that class.
            synchronized (ModelPlaceholder.class){
                if (instance == null) {
                    instance = new MotorApi();
                }
            }
        }
        return instance;
    }

    public Observable<GenericResponser<MotorUserModel>> fetchMotorUsers(String liveId, String listId) {
        return MotorRequests.requestMotorUsers(liveId, listId, null);
    }

    public Observable<GenericResponser<MotorInfoModel>> fetchMotorInfo(String liveUid) {
        return MotorRequests.requestMotorInfo(liveUid, null);
    }
    /**
     * The second argument becomes live_uid in the request parameter.
     */
    public Observable<GenericResponser<MotorPassengerMode>> fetchMotorPassengers(String liveId, String liveUid) {
        return MotorRequests.requestMotorPassengers(liveId, liveUid, null);
    }
}
