package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * USER_CHECK_SESSION reply: whether the session has expired.
 */
public class UserCheckSessionResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public boolean is_expire;
}
