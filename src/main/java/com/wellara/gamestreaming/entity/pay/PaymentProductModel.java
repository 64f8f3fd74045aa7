/*
 * Serializable product part of a payment-create reply, holding a desc and a name.
 */
package com.wellara.gamestreaming.entity.pay;

import java.io.Serializable;

public class PaymentProductModel implements Serializable {

	public String desc;
	public String name;

}
