/*
 * Request for GAME_TOGETHER_GET, built by InkeDefaultURLBuilder; getFansUrlState copies its anchor
 * argument in and parses FansUrlStateModel.
 */
package com.wellara.gamestreaming.addfans;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_TOGETHER_GET", builderClass = InkeDefaultURLBuilder.class)
public class ReqGetGameFansUrlStateParam extends ParamEntity {
    public int anchor;
}
