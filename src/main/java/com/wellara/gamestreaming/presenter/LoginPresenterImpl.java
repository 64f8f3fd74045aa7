package com.wellara.gamestreaming.presenter;

import com.wellara.gamestreaming.contract.LoginContract;
import com.wellara.gamestreaming.core.user.UserInfoManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The login check: the host app's login is read off the main thread; with a logged-in account the
 * view goes on to the main screen, else it shows the login screen, on the main thread.
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private final LoginContract.LoginView view;
    private Subscription subscription;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        stop();
        subscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoManager.getInstance().isLoggedIn();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean loggedIn) {
                        if (loggedIn) {
                            view.enterMainScreen();
                        } else {
                            view.showLoginScreen();
                        }
                    }
                });
    }

    /** A check still under way answers no more. */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
