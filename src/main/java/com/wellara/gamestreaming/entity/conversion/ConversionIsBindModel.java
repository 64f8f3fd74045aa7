/*
 * Reply model holding an int bind value plus account and image strings; toString lists all three,
 * for example ConversionIsBindModel [bind=1, account=..., image=...].
 */
package com.wellara.gamestreaming.entity.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ConversionIsBindModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public int bind;

	public String account;

	public String image;

	@Override
	public String toString() {
		return "ConversionIsBindModel [bind=" + bind + ", account=" + account
				+ ", image=" + image + "]";
	}

}
