/*
 * Reply model with a single next flag; toString prints it in the form ConversionBindResultModel
 * [next=true].
 */
package com.wellara.gamestreaming.entity.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ConversionBindResultModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public boolean next;

	@Override
	public String toString() {
		return "ConversionBindResultModel [next=" + next + "]";
	}

}
