/*
 * Request parameter tagged LIVE_SERVICEINFO, built by the default builder; md5 is static, so
 * assignments to it are shared by all instances.
 */
package com.wellara.gamestreaming.common.serviceinfo.req;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.IParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_SERVICEINFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqServiceInfoParam implements IParamEntity {
    public static String md5 = "";
}
