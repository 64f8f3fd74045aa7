/*
 * Body of the key fetch, bound to tag USER_ACCOUNT_TOKEN_V2 and the default builder; SecretRequest
 * fills start, signature and seconds.
 */
package com.wellara.gamestreaming.common.secret.req;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.IParamEntity;

@URLBuilder.BuildRequest(tag = "USER_ACCOUNT_TOKEN_V2", builderClass = InkeDefaultURLBuilder.class)
public class ReqSecretPrarm implements IParamEntity {
    public int start;

    public String sec;

    public long time;
}
