/*
 * Holds the values for a request tagged CONVERSION_BIND_PHONE and built by InkeDefaultURLBuilder:
 * phone, code, secret and request_id, all strings that stay null until the caller sets them.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_BIND_PHONE", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionBindPhoneParam extends ParamEntity {
    public String phone;
    public String code;
    public String secret;
    public String request_id;
}
