/*
 * Holds secret, timestamp and nonce for a request tagged CONVERSION_MONEY, the same three fields
 * as the CONVERSION_TOKEN parameters; timestamp and nonce are zero until set.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_MONEY", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionMoneyParam extends ParamEntity {


    public String secret;

    public long timestamp;

    public int nonce;
}
