/*
 * Request parameters for the USER_ACCOUNT_TOKEN request, whose URL is built by InkeTokenURLBuilder
 * from the public sec and time fields.
 */
package com.wellara.gamestreaming.core.user.req;

import com.wellara.gamestreaming.common.http.build.InkeTokenURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.IParamEntity;

@URLBuilder.BuildRequest(tag = "USER_ACCOUNT_TOKEN", builderClass = InkeTokenURLBuilder.class)
public class ReqUserAccountTokenParam implements IParamEntity {
    public String sec;
    public long time;
}
