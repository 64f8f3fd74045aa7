/*
 * Empty request parameter object mapped to the IP_LIST path, so sending it needs no fields.
 */
package com.wellara.gamestreaming.model.socketio.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(path = "IP_LIST", builderClass = InkeDefaultURLBuilder.class)
public class ReqIplistParam extends ParamEntity {

}
