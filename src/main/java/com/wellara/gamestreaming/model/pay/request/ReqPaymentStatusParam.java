/*
 * Holds the order, result and status strings for a request tagged PAYMENT_STATUS_NOTIFY and built
 * by InkeDefaultURLBuilder; all three stay null until set.
 */
package com.wellara.gamestreaming.model.pay.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 请求通知结果参数
 */
@URLBuilder.BuildRequest(tag = "PAYMENT_STATUS_NOTIFY", builderClass = InkeDefaultURLBuilder.class)
public class ReqPaymentStatusParam extends ParamEntity {
    public String order;
    public String result;
    public String status;
}
