/*
 * Parameter object for the LIVE_START request. The constructor sets relate_id, city, location,
 * gps_position and tab_key to empty strings, live_type to "game" and mutil_switch to 0. It leaves
 * id, name and stat null, so the caller must fill them before sending.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_START", builderClass = InkeDefaultURLBuilder.class)
public class ReqStartLiveParam extends ParamEntity {
    public String id;
    public String name;
    public String stat;
    public String relate_id;
    public String city;
    public String location;
    public String gps_position;
    public String tab_key;
    public String live_type;
    public int ptype;
    public int mutil_switch;

    public ReqStartLiveParam() {
        relate_id = "";
        city = "";
        location = "";
        gps_position = "";
        tab_key = "";
        live_type = "game";
        ptype = 1; //推流方式 1.rtmp 2.udp (直播推流方式)
        mutil_switch = 0;//是否支持多地址登录。1. 支持0. 不支持
    }
}
