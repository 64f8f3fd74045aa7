/*
 * Plain data filled from the reply; the nested Account is Serializable on its own, and
 * UserAccountEvent carries just that Account rather than the whole reply.
 */
package com.wellara.gamestreaming.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;

/**
 * USER_STATISTIC_INFO reply: the user's account, points earned and gold.
 */
public class UserAccountResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public Account account;

    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;
        public int point;
        public int gold;
    }
}
