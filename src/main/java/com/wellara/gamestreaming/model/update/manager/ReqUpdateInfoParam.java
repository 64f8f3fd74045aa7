package com.wellara.gamestreaming.model.update.manager;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 请求更新信息接口参数
 */
@URLBuilder.BuildRequest(tag = "LIVE_SERVICEINFO_UPGRADE", builderClass = InkeDefaultURLBuilder.class)
class ReqUpdateInfoParam extends ParamEntity {

    /**
     * 应用版本号
     */
    public String vc;

    /**
     * 应用版本名称
     */
    public String vn;
}
