/*
 * Adds no fields to ParamEntity, so its only content is the annotation that gives the tag
 * CONVERSION_RATE and the builder class InkeDefaultURLBuilder.
 */
package com.wellara.gamestreaming.model.conversion.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "CONVERSION_RATE", builderClass = InkeDefaultURLBuilder.class)
public class ReqConversionRateParam extends ParamEntity {
}
