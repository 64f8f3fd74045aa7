package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * USER_ACCOUNT_TOKEN reply: the token, its lifetime in seconds and the server time in seconds.
 */
public class UserAccountTokenModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public String token;
    public long expire;
    public long timestamp;
}
