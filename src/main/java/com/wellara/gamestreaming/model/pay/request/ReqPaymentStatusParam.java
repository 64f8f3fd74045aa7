package com.wellara.gamestreaming.model.pay.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 请求通知结果参数
 */
@URLBuilder.Path(urlKey = "PAYMENT_STATUS_NOTIFY", builder = InkeDefaultURLBuilder.class)
public class ReqPaymentStatusParam extends ParamEntity {
    /**
     * All three are strings, so a numeric result such as 0 must be passed as text.
     */
    public String order;
    public String result;
    public String status;
}
