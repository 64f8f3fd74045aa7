/*
 * Parameter object for the GAME_PASSENGERS request. MotorRequests.requestMotorPassengers fills it
 * with a live id and the current user's uid.
 */
package com.wellara.gamestreaming.model.motor.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_PASSENGERS", builderClass = InkeDefaultURLBuilder.class)
public class ReqMotorPassengerParam extends ParamEntity {

    public String live_uid;
    public String live_id;
}
