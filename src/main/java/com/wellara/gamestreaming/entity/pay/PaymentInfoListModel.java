/*
 * Reply holding the list of PaymentInfo entries; ChargeFragment uses it only when dm_error is 0
 * and the list is non-empty.
 */
package com.wellara.gamestreaming.entity.pay;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class PaymentInfoListModel extends BaseModel{
	private static final long serialVersionUID = 1L;
	public ArrayList<PaymentInfo> payments;
	
}
