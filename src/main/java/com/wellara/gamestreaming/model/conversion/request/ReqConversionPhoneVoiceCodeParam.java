/*
 * Holds phone, secret and region strings for a request tagged CONVERSION_VOICE_CODE and built by
 * InkeDefaultURLBuilder; any field left unset stays null.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_VOICE_CODE", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionPhoneVoiceCodeParam extends ParamEntity {

    public String phone;
    public String secret;
    public String region;
}
