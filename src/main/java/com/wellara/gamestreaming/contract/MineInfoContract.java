/*
 * Declares only the calls between the profile view and its presenter: start() on one side,
 * showUserInfo and onAccountResult on the other.
 */
package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.entity.account.UserAccountResultModel;

/**
 * The user's profile page.
 */
public interface MineInfoContract {

    interface View extends com.wellara.gamestreaming.base.BaseView {
        void showUserInfo();

        void onAccountResult(UserAccountResultModel account);
    }

    interface Presenter {
        void start();
    }
}
