/*
 * Holds charge_id, manner and wx_sign for a request tagged PAYMENT_CREATE and built by
 * InkeDefaultURLBuilder; charge_id is an int that is zero until set, and the strings are null.
 */
package com.wellara.gamestreaming.model.pay.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "PAYMENT_CREATE", builderClass = InkeDefaultURLBuilder.class)
public class ReqCreatePaymentParam extends ParamEntity {
    public int charge_id;
    public String manner;
    public String wx_sign;
}
