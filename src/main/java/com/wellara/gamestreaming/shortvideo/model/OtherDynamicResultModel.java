/*
 * Feed-list response: FeedUserInfoModel items, a textual total count, has_more (initially true), a
 * timestamp and the owner's UserModel.
 */
package com.wellara.gamestreaming.shortvideo.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.List;

public class OtherDynamicResultModel extends BaseModel {
	public List<FeedUserInfoModel> feeds;
	public String total_cnt;
    public boolean has_more = true;
    public long   timestamp = 0;
	public UserModel owner_info;
}
