package com.wellara.gamestreaming.presenter;

import com.wellara.gamestreaming.contract.LoginContract;
import com.wellara.gamestreaming.core.user.UserInfoManager;

/**
 * The login check: with a logged-in account the view goes on to the main screen, else it shows
 * the login screen.
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private final LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            view.enterMainScreen();
        } else {
            view.showLoginScreen();
        }
    }

    /** start answers at once, so nothing is pending to stop. */
    public void stop() {
    }
}
