/*
 * Holds secret, timestamp and nonce for a request tagged CONVERSION_TOKEN, matching the
 * CONVERSION_MONEY parameters field for field; the long timestamp and the int nonce are both zero
 * until set.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_TOKEN", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionTokenParam extends ParamEntity {

    public String secret;

    public long timestamp;

    public int nonce;
}
