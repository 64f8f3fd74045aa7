/*
 * Reply to creating a payment: an order id, price, product and manner sub-objects, prepayid and a
 * data string that ChargeFragment requires to be non-empty before it starts a payment.
 */
package com.wellara.gamestreaming.entity.pay;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.File;

public class PaymentCreateModel extends BaseModel {

	public String order;
	public int price;
	public PaymentProductModel product;
	public PaymentMannerModel manner;
	public String prepayid;
	public String data;

	@Override
	public String toString() {
		// The text names VipPaymentCreateModel, puts File.separator (a slash on Android) before
		// each comma, and leaves out prepayid and data.
		return "VipPaymentCreateModel [order=" + order + File.separator + ", price="
				+ price + File.separator + ", product=" + product + File.separator + ", manner="
				+ manner + "]";
	}

}
