/*
 * Parameter object for the LIVE_GAMELIST request with no fields. Only the annotation's tag and
 * builder class define it.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_GAMELIST", builderClass = InkeDefaultURLBuilder.class)
public class ReqGameListParam extends ParamEntity {

}
