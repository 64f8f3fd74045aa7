/*
 * Response body of the admin-list request: the room's admins and the cap on how many may be set.
 */
package com.wellara.gamestreaming.model.room.manager.room;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * 管理员列表响应参数
 */
public class AdminListMode extends BaseModel {
    public ArrayList<UserModel> manager;

    public int limit_count;//最多可设置管理员上限数
}
