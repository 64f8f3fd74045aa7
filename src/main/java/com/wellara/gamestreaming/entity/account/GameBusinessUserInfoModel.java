/*
 * Plain data filled from the reply: a list of per-user records, each Serializable with its own
 * fixed serialVersionUID. Nothing here checks the list for null or emptiness.
 */
package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * GAME_BUSINESS_USERINFO reply: per user the log level and the double-stream settings.
 */
public class GameBusinessUserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public List<BusinessUserInfo> user;

    public static class BusinessUserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int log_level;
        public boolean mutil_stream;
        public int mutil_switch;
    }
}
