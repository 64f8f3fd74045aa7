/*
 * Parameter object for the GIFT_INFO request. The constructor presets its single int field, type,
 * to 2, so callers need not set it.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GIFT_INFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqGiftListParam extends ParamEntity {
    public int type;

    public ReqGiftListParam() {
        type = 2;//全部请传2
    }
}
