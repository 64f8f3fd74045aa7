/*
 * Parameter object for the MEDIA_CONFIG request. Its only field, id, stays null until the caller
 * assigns it.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "MEDIA_CONFIG", builderClass = InkeDefaultURLBuilder.class)
public class ReqLiveConfigParam extends ParamEntity {
    public String id;
}
