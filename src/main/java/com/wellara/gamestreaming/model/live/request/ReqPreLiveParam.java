/*
 * Parameter object for the LIVE_PRE request. The constructor fills every field, so a new instance
 * is ready to send: live_type is "game", ptype and multiaddr are 1, tab_key is empty, and
 * landscape, quality and mutil_switch are 0.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_PRE", builderClass = InkeDefaultURLBuilder.class)
public class ReqPreLiveParam extends ParamEntity {
    public int multiaddr;
    public int landscape;
    public int ptype;
    public int quality;
    public String tab_key;
    public String live_type;
    public int mutil_switch;


    public ReqPreLiveParam() {
        multiaddr = 1;//是否支持多地址登录 1. 支持
        landscape = 0;//是否是横屏
        ptype = 1;
        quality =0;
        tab_key = "";
        live_type = "game";
        mutil_switch = 0;//是否支持多地址登录。1. 支持0. 不支持
    }
}
