package com.wellara.gamestreaming.model.motor;

import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.model.ResultCallback;

import rx.j;

/**
 * Results reach the caller only through the callback, paired with the code ResultCodeMapper
 * returns.
 */
public interface MotorRepository {

 j getMotorInfo(String id, ResultCallback<MotorInfoModel> callback);

 /**
  * listId is passed through unchanged as the listid request field.
  */
 j getMotorUsers(String id, String listId, ResultCallback<MotorUserModel> callback);
 j getMotorPassengers(String id, ResultCallback<MotorPassengerMode> callback);

}
