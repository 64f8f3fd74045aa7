package com.wellara.gamestreaming.model.pay.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 请求支付信息
 */
@URLBuilder.BuildRequest(tag = "PAYMENT_INFO", builderClass = InkeDefaultURLBuilder.class)
public class ReqPaymentInfoParam extends ParamEntity {
    /**
     * 渠道
     */
    public int channel = 0;
}
