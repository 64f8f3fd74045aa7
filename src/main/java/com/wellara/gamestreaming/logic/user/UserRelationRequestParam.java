/*
 * Parameter object for USER_RELATION_RELATION. Unlike the follow and unfollow params, id is a
 * String, so getUserRelation sends the uid unparsed.
 */
package com.wellara.gamestreaming.logic.user;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "USER_RELATION_RELATION",
        builderClass = InkeDefaultURLBuilder.class)
public class UserRelationRequestParam extends ParamEntity {

	public String id;
}
