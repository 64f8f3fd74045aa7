package com.wellara.gamestreaming.event.room;

import com.wellara.gamestreaming.entity.account.UserAccountResultModel;

/**
 * The viewer's account (USER_STATISTIC_INFO, then the balance the room reports after a gift).
 */
public class UserAccountEvent {
    public UserAccountResultModel.Account userAccount;

    public UserAccountEvent(UserAccountResultModel.Account userAccount) {
        this.userAccount = userAccount;
    }
}
