/*
 * Reply of the relation request. Gson fills relation from the JSON key "relation", and callers can
 * compare it with the two constants.
 */
package com.wellara.gamestreaming.logic.user;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class UserRelationModel extends BaseModel {
    public static final String RELATION_BEFOLLOW = "befollow";
    public static final String RELATION_NULL = "null";

    @SerializedName("relation")
    public String relation;
}
