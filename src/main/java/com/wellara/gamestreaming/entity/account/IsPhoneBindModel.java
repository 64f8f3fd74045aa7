/*
 * Server reply model whose bind flag tells whether the phone is already bound; the error fields
 * come from BaseModel.
 */
package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class IsPhoneBindModel extends BaseModel{
	private static final long serialVersionUID = 1L;
	public boolean bind;    //是否已被绑定
}
