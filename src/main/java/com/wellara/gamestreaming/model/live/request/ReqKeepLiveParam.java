/*
 * Parameter object for the GAME_KEEPALIVE request, carrying an id plus the stream's width, height,
 * bitrate and encoder. Nothing has a default, so unset ints stay 0 and id stays null.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_KEEPALIVE", builderClass = InkeDefaultURLBuilder.class)
public class ReqKeepLiveParam extends ParamEntity {
    public String id;
    public int width;
    public int height;
    public int bitrate;
    public int encoder; // 1: 软编 2:硬编
}
