/*
 * Reply model that adds only a token string to the fields inherited from BaseModel.
 */
package com.wellara.gamestreaming.entity.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ConversionTokenModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String token;
}
