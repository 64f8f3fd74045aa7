package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 获取用户信息接口
 */
@URLBuilder.BuildRequest(tag = "USER_INFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqUserInfoParam extends ParamEntity {

    /**
     * 用户uid
     */
    public int id;

}
