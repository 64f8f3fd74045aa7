/*
 * Request for GAME_TOGETHER_PUT, built by InkeDefaultURLBuilder; uploadFansUrl sets fans_url to
 * the decoded link and also remembers it.
 */
package com.wellara.gamestreaming.addfans;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_TOGETHER_PUT", builderClass = InkeDefaultURLBuilder.class)
public class ReqUploadGameFansParam extends ParamEntity {
    public String fans_url;
}
