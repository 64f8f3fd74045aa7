package com.wellara.gamestreaming.model.alipay.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * <p>
 * 支付宝 获取加密签名
 */
@URLBuilder.BuildRequest(tag = "CERTIF_GET_SIGNATURE", builderClass = InkeDefaultURLBuilder.class)
public class ReqAlipayLoginInfoParam extends ParamEntity {
}
