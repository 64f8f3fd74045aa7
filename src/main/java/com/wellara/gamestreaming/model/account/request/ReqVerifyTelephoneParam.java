/*
 * Holds phone, region, secret and source for the USER_PHONE_CODE request routed through
 * InkeDefaultURLBuilder; the fields start as null and are not validated.
 */
package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 获取手机验证码
 */
@URLBuilder.BuildRequest(tag = "USER_PHONE_CODE", builderClass = InkeDefaultURLBuilder.class)
public class ReqVerifyTelephoneParam extends ParamEntity {

    public String phone;
    public String region;
    public String secret;
    public String source;
}
