/*
 * Request parameters for GAME_BUSINESS_USERINFO, which requestGameBusinessUserInfo fills with the
 * two user ids it receives.
 */
package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_BUSINESS_USERINFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqGameUserInfoParam extends ParamEntity {

    /**
     * 用户uid
     */
    public int id;
    /**
     * requestGameBusinessUserInfo never assigns this field, so it stays null in requests built
     * there.
     */
    public String liveid;
    public int luid;

}
