package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;

/**
 * The login check: the presenter finds out whether an account is there and sends the view on.
 */
public interface LoginContract {

    interface LoginView extends BaseView {
        void enterMainScreen();

        void showLoginScreen();
    }

    interface LoginPresenter {
        void start();
    }
}
