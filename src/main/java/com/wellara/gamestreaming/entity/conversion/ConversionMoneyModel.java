/*
 * Reply model with int point and money amounts; its toString also prints the inherited dm_error
 * and error_msg, so a failed reply shows its error code in the text.
 */
package com.wellara.gamestreaming.entity.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ConversionMoneyModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public int point;
	
	public int money;
	
	@Override
	public String toString() {
		return "ConversionMoneyModel [point=" + point + ", money=" + money
				+ ", dm_error=" + dm_error + ", error_msg=" + error_msg + "]";
	}

}
