/*
 * Request parameters for the USER_CHECK_SESSION call; requestUserInfoBySession fills the session
 * field and sends the object through SecureRequest.
 */
package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 根据session 获取用户信息接口
 */
@URLBuilder.BuildRequest(tag = "USER_CHECK_SESSION", builderClass = InkeDefaultURLBuilder.class)
public class ReqCheckSessionParams extends ParamEntity {

    /**
     * Copied straight from the caller's argument, so a null session is kept as is.
     */
    public String session;

}
