/*
 * Holds the values for a request tagged CONVERSION_BIND and built by InkeDefaultURLBuilder: name,
 * unionid, image and secret, all strings that stay null until the caller assigns them.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_BIND", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionBindWechatParam extends ParamEntity {

    public String name;
    public String unionid;
    public String image;
    public String secret;
}
