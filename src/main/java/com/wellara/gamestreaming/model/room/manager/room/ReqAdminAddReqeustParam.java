/*
 * Request parameters for adding a user as a room admin, mapped to the MANAGER_ADD path.
 * RoomAdminManager.addAdmin fills both fields before sending it.
 */
package com.wellara.gamestreaming.model.room.manager.room;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 管理员设置
 */
@URLBuilder.BuildRequest(path = "MANAGER_ADD", builderClass = InkeDefaultURLBuilder.class)
public class ReqAdminAddReqeustParam extends ParamEntity {

    public String id;//要添加的用户ID

    public String live_id;//房间号
}
