package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;

/**
 * The user's own page: profile and account (points and diamonds).
 */
public interface MineContract {

    interface MineView extends BaseView {
        void showUserInfo();

        void showAccount(UserAccountResultModel account);
    }

    interface Presenter {
        void loadUserInfo();

        void loadAccount();
    }
}
