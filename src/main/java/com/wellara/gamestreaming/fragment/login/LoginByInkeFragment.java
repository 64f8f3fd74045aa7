/*
 * Login screen fragment that serves as a LoginContract view. It inflates the login layout and a
 * loading dialog, then starts the bound presenter on each resume, either at once or after a
 * two-second RxJava timer. The presenter reaches it through setPresenter or bindPresenter and
 * calls back enterMainScreen or showLoginScreen, which pass navigation to the hosting
 * MainActivity. onPause cancels a pending timer and stops the LoginPresenterImpl created in
 * onCreateView.
 */
package com.wellara.gamestreaming.fragment.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.contract.LoginContract;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.presenter.LoginPresenterImpl;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LoginByInkeFragment extends Fragment implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Created in onCreateView with this fragment as its view; in this class it is used only in
     * onPause, where it is stopped.
     */
    private LoginPresenterImpl loginPresenter;

    /**
     * Set from outside through setPresenter; onResume calls start on it, so it must be bound
     * before the fragment first resumes.
     */
    private LoginContract.LoginPresenter presenter;

    private AlertDialog loadingDialog;

    private Subscription subscription;

    /**
     * Chooses whether onResume starts the presenter immediately or through the delayed timer. It
     * starts out false, so a resume takes the timer path.
     */
    private boolean ready = false;

    private ImageView loginButton;

    @Override
    public void setPresenter(Object presenter) {
        // Unchecked cast: an argument that is not a LoginContract.LoginPresenter throws
        // ClassCastException here.
        bindPresenter((LoginContract.LoginPresenter) presenter);
    }

    public static LoginByInkeFragment newInstance() {
        LoginByInkeFragment fragment = new LoginByInkeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loginPresenter = new LoginPresenterImpl(this);
        View view = inflater.inflate(R.layout.activity_logingame, container, false);
        View viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        loadingDialog = new AlertDialog.Builder(getContext()).setView(viewDialog).create();
        // Touches outside the dialog do not dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);

        loginButton = (ImageView) view.findViewById(R.id.login);

        bindClickListener();
        return view;

    }

    public void bindClickListener() {
        //登陆
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ready path needs no subscription; the timer path keeps one so onPause can cancel it.
        if (ready) {
            presenter.start();
        } else {
            // start the presenter after a two second delay
            subscription = Observable.timer(2L, TimeUnit.SECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            presenter.start();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing before the timer fires cancels the delayed start. The null check covers
        // resumes that took the immediate path before any timer was made.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        loginPresenter.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                break;
        }
    }

    @Override
    public void enterMainScreen() {
        ((MainActivity) (getActivity())).switchToMainPage();
        // Sends the page log after the activity has switched pages.
        GameLogManager.getInstance().sendPageLog("201", "");
    }

    @Override
    public void showLoginScreen() {
        ((MainActivity) (getActivity())).switchToLoginPage();
    }

    public void bindPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

}
