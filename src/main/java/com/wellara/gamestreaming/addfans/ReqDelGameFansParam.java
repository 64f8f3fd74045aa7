/*
 * Request body for the GAME_TOGETHER_DEL call, built by InkeDefaultURLBuilder; deleteFansUrl fills
 * url from FansNetManager's stored link.
 */
package com.wellara.gamestreaming.addfans;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_TOGETHER_DEL", builderClass = InkeDefaultURLBuilder.class)
public class ReqDelGameFansParam extends ParamEntity {
    public String url;
}
