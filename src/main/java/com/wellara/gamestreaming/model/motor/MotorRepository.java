/*
 * Contract for fetching motor info, motor users and motor passengers without blocking. Each method
 * takes identifiers and a ResultCallback and returns the rx Subscription, which the caller can
 * unsubscribe to stop the result from being delivered.
 */
package com.wellara.gamestreaming.model.motor;

import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.model.ResultCallback;

import rx.Subscription;

public interface MotorRepository {

 Subscription getMotorInfo(String id, ResultCallback<MotorInfoModel> callback);

 Subscription getMotorUsers(String id, String listId, ResultCallback<MotorUserModel> callback);
 Subscription getMotorPassengers(String id, ResultCallback<MotorPassengerMode> callback);

}
