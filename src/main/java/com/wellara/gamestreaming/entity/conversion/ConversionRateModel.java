/*
 * Reply model with four int amounts: point, money, today_money and min_money; toString prints all
 * four but none of the inherited error fields.
 */
package com.wellara.gamestreaming.entity.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ConversionRateModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int point;
	public int money;
	public int today_money;
	public int min_money;

	@Override
	public String toString() {
		return "ConversionRateModel [point=" + point + ", money=" + money
				+ ", today_money=" + today_money + ", min_money=" + min_money
				+ "]";
	}

}
