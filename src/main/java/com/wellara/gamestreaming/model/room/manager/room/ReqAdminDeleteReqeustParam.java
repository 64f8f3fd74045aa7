/*
 * Request parameters for removing a room admin, mapped to the MANAGER_DEL path.
 * RoomAdminManager.deleteAdmin sets the user ID and room number before sending it.
 */
package com.wellara.gamestreaming.model.room.manager.room;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 移除管理员
 */
@URLBuilder.BuildRequest(path = "MANAGER_DEL", builderClass = InkeDefaultURLBuilder.class)
public class ReqAdminDeleteReqeustParam extends ParamEntity {

    public String id;//要移除的ID

    public String live_id;//房间号
}
