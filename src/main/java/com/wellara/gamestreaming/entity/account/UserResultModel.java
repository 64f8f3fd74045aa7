/*
 * Plain data filled from the reply; user stays null until something fills it.
 */
package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * USER_INFO reply: the user's profile.
 */
public class UserResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public UserModel user;
}
