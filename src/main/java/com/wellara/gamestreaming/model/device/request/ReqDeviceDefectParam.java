package com.wellara.gamestreaming.model.device.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 获取手机缺陷请求参数
 */
@URLBuilder.BuildRequest(tag = "GAME_DEVICE_DEFECT", builderClass = InkeDefaultURLBuilder.class)
public class ReqDeviceDefectParam extends ParamEntity {
}
