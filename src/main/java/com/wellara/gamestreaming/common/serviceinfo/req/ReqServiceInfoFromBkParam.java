/*
 * Parameter class built by the default builder with no tag; its declared md5 field is static,
 * starts empty and is shared process-wide.
 */
package com.wellara.gamestreaming.common.serviceinfo.req;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(builderClass = InkeDefaultURLBuilder.class)
public class ReqServiceInfoFromBkParam extends ParamEntity {
    public static String md5;

    static {
        md5 = "";
    }
}
