/*
 * For each motor call, builds the annotated parameter object and copies the ids into its public
 * fields. It then hands the object to SecureRequest.request together with a GenericResponser tied
 * to the expected model class, a caller-supplied callback and a zero byte flag, and returns the
 * resulting Observable. The methods are package-private, so only code in this package can call
 * them.
 */
package com.wellara.gamestreaming.model.motor.api;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.model.motor.request.ReqMotorInfoParam;
import com.wellara.gamestreaming.model.motor.request.ReqMotorPassengerParam;
import com.wellara.gamestreaming.model.motor.request.ReqMotorUsersParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class MotorRequests {

    static Observable<GenericResponser<MotorUserModel>> requestMotorUsers(String live_id,
                                                                   String listid,
                                                                   HttpCallback<GenericResponser<MotorUserModel>> callback) {
        ReqMotorUsersParam param = new ReqMotorUsersParam();
        param.live_id = live_id;
        param.listid = listid;
        // The GenericResponser is built with MotorUserModel.class, which ties its data to that
        // model; the two methods below follow the same pattern with their own models.
        return SecureRequest.request(param, new GenericResponser<MotorUserModel>(MotorUserModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<MotorInfoModel>> requestMotorInfo(String live_uid,
                                                                   HttpCallback<GenericResponser<MotorInfoModel>> callback) {
        ReqMotorInfoParam param = new ReqMotorInfoParam();
        param.live_uid = live_uid;
        return SecureRequest.request(param, new GenericResponser<MotorInfoModel>(MotorInfoModel.class), callback, (byte) 0);
    }

    static Observable<GenericResponser<MotorPassengerMode>> requestMotorPassengers(String live_id,
                                                                            String live_uid,
                                                                            HttpCallback<GenericResponser<MotorPassengerMode>> callback) {
        ReqMotorPassengerParam param = new ReqMotorPassengerParam();
        // live_uid receives the second argument MotorApi forwards, which MotorRepositoryImpl fills
        // with the current user's uid.
        param.live_uid = live_uid;
        param.live_id = live_id;
        return SecureRequest.request(param, new GenericResponser<MotorPassengerMode>(MotorPassengerMode.class), callback, (byte) 0);
    }
}
