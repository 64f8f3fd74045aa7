/*
 * Holds the four string values for the USER_PHONE_LOGIN request, routed through
 * InkeDefaultURLBuilder, with no defaults or checks of its own.
 */
package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 手机验证码登录
 */
@URLBuilder.BuildRequest(tag = "USER_PHONE_LOGIN", builderClass = InkeDefaultURLBuilder.class)
public class ReqPhoneLoginParam extends ParamEntity {

    public String request_id;
    public String phone;
    /**
     * Like the other fields, this starts as null until a caller assigns it.
     */
    public String code;
    public String secret;

}
