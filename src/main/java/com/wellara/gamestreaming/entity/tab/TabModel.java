/*
 * Reply holding an action string and an array of TabInfoModel tabs, plus the BaseModel fields.
 */
package com.wellara.gamestreaming.entity.tab;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class TabModel extends BaseModel {
	public String action;
	public TabInfoModel[] tabs;
}
