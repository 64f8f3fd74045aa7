/*
 * Parameter object for the GAME_MOTOR_INFO request. MotorRequests.requestMotorInfo sets its single
 * live_uid field before sending.
 */
package com.wellara.gamestreaming.model.motor.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_MOTOR_INFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqMotorInfoParam extends ParamEntity {

    public String live_uid;
}
