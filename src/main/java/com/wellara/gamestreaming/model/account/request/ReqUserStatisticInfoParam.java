package com.wellara.gamestreaming.model.account.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 获取用户个人统计信息接口
 */
@URLBuilder.BuildRequest(tag = "USER_STATISTIC_INFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqUserStatisticInfoParam extends ParamEntity {
}
