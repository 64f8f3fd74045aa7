/*
 * Parameter object for the GAME_MOTOR_USERS request. MotorRequests.requestMotorUsers copies the
 * live id and the list id into its two fields.
 */
package com.wellara.gamestreaming.model.motor.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_MOTOR_USERS", builderClass = InkeDefaultURLBuilder.class)
public class ReqMotorUsersParam extends ParamEntity {

    public String live_id;
    public String listid;
}
