/*
 * Request parameters for fetching a room's admin list from the MANAGER_LIST path.
 * RoomAdminManager.listAdmins sends it without setting either field.
 */
package com.wellara.gamestreaming.model.room.manager.room;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 管理员列表
 */

@URLBuilder.BuildRequest(path = "MANAGER_LIST", builderClass = InkeDefaultURLBuilder.class)
public class ReqAdminListReqeustParam extends ParamEntity {

    public String id;//房主id

    public String live_id;//房间号
}
