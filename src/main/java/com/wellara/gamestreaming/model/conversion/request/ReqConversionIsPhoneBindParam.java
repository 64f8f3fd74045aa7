/*
 * Holds a single value, phone, for a request tagged CONVERSION_IS_PHONE_BIND and built by
 * InkeDefaultURLBuilder; phone stays null unless the caller sets it.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_IS_PHONE_BIND", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionIsPhoneBindParam extends ParamEntity {

    public String phone;
}
