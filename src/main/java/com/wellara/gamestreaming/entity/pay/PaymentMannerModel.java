/*
 * Serializable part of a payment-create reply that holds a callback string.
 */
package com.wellara.gamestreaming.entity.pay;

import java.io.Serializable;

public class PaymentMannerModel implements Serializable {

	public String callback;
}
