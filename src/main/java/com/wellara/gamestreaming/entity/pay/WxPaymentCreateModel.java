package com.wellara.gamestreaming.entity.pay;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * PAYMENT_CREATE reply for a WeChat order: the order id and the prepay fields WeChat's PayReq takes.
 */
public class WxPaymentCreateModel extends BaseModel {
	public String order;
	public String partnerid;
	public String prepayid;
	@SerializedName("package")
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
}
