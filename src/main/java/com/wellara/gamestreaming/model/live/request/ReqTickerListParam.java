/*
 * Parameter object for the LIVE_TICKER request with no fields. The annotation's tag and builder
 * class are all that define the call.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_TICKER", builderClass = InkeDefaultURLBuilder.class)
public class ReqTickerListParam extends ParamEntity {
}
