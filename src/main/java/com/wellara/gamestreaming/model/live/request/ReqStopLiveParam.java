/*
 * Parameter object for the LIVE_STOP request. The constructor gives tab_key, live_type and ptype
 * the same values that ReqStartLiveParam presets, which leaves only id for the caller to set.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_STOP", builderClass = InkeDefaultURLBuilder.class)
public class ReqStopLiveParam extends ParamEntity {
    public String id; //直播id
    public String tab_key;
    public String live_type;
    public int ptype; //推流方式 1.rtmp 2.udp (直播推流方式)

    public ReqStopLiveParam() {
        tab_key = "";
        live_type = "game";
        ptype = 1; //推流方式 1.rtmp 2.udp (直播推流方式)
    }
}
