/*
 * Response wrapper extending BaseModel that carries a list of address entries in cfg; the field
 * has no initializer, so it starts null.
 */
package com.wellara.gamestreaming.entity.socketio;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class IPConfigResultModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/** IP 配置列表 */
	public ArrayList<IPConfigModel> cfg;
}
