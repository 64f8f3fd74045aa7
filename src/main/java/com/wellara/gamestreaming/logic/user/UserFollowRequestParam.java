/*
 * Parameter object for the USER_RELATION_FOLLOW request. UserInfoCtrlMananger.follow fills id by
 * parsing a UID string.
 */
package com.wellara.gamestreaming.logic.user;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "USER_RELATION_FOLLOW",
        builderClass = InkeDefaultURLBuilder.class)
public class UserFollowRequestParam extends ParamEntity {

	/**
	 * Stays 0 when the UID string does not parse as an int.
	 */
	public int id;

}
