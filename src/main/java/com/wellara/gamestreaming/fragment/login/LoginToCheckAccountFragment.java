/*
 * Account-check screen that shows the signed-in user's nick, avatar and id, fetching the user by
 * uid when none is cached. After a 1.5-second delay it moves on to CreateRoomActivity. The delay
 * is an Observable built in onActivityCreated, but it runs only when the presenter calls
 * showLoginScreen. If no user is loaded by then, pendingEnterRoom is set and the fetch callback in
 * refreshAccount does the navigation instead. Subclasses can switch the delayed path off through
 * autoCheckEnabled and replace refreshAccount.
 */
package com.wellara.gamestreaming.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.contract.LoginContract;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.account.AccountModelImpl;
import com.wellara.gamestreaming.presenter.LoginPresenterImpl;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import rx.Observable;
import rx.Subscriber;

public class LoginToCheckAccountFragment extends Fragment implements View.OnClickListener, LoginContract.LoginView {

    protected Button loginButton;
    protected TextView statusText;
    protected TextView dealWithText;

    protected TextView nickText;
    protected SimpleDraweeView avatarView;
    protected TextView inkeIdText;
    protected SimpleDraweeView loadingView;

    private UserModel user;

    /**
     * A cold Observable: nothing happens until showLoginScreen subscribes, and each subscription
     * sleeps again. It stays null when autoCheckEnabled is false.
     */
    private Observable subscription;

    /**
     * Read in onActivityCreated and showLoginScreen. When it is false, no delay Observable is
     * built and showLoginScreen returns at once.
     */
    public boolean autoCheckEnabled = true;
    /**
     * Set when the delay fires before the user is known, so the fetch callback navigates once the
     * user arrives. Cleared at the start of every refreshAccount.
     */
    private boolean pendingEnterRoom = false;

    private LoginContract.LoginPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoginContract.LoginPresenter) presenter);
    }

    public static LoginToCheckAccountFragment newInstance() {
        LoginToCheckAccountFragment fragment = new LoginToCheckAccountFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_account, container, false);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_pic);
        nickText = (TextView) view.findViewById(R.id.user_nick);
        inkeIdText = (TextView) view.findViewById(R.id.inke_id);
        loginButton = (Button) view.findViewById(R.id.login);

        statusText = (TextView) view.findViewById(R.id.isLogin);
        dealWithText = (TextView) view.findViewById(R.id.dealwith);
        loadingView = (SimpleDraweeView) view.findViewById(R.id.loading);
        // The spinner begins turning as soon as the view exists; subclasses may hide it later.
        startLoadingAnimation();

        bindClickListener();
        initPresenter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads or re-fetches the user.
        refreshAccount();
    }

    private void startLoadingAnimation() {
        // Pivot 0.5/0.5 relative to the view itself spins it about its centre, one linear turn
        // every 1500 ms. Integer.MAX_VALUE repeats at that rate last for decades, so in practice
        // it never stops.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.setAnimation(rotateAnimation);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (autoCheckEnabled) {
            // emits a single item after 1.5 seconds
            subscription = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        // Sleeps on whichever thread subscribes; showLoginScreen moves that onto
                        // the io scheduler. Only onNext is emitted, never onCompleted. If
                        // interrupted, it prints the trace and emits nothing.
                        Thread.currentThread().sleep(1500);
                        subscriber.onNext(Integer.valueOf(1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void bindClickListener() {
        loginButton.setOnClickListener(this);
    }

    protected void refreshAccount() {
        // Cleared first, so a flag left over from an earlier visit cannot make this refresh's
        // fetch callback navigate.
        pendingEnterRoom = false;
        // Name and id stay hidden until a user is available, from the cache or the fetch.
        hideUserInfo();
        user = UserInfoManager.getInstance().getUserModel();
        if (user == null) {
            final AccountModelImpl accountModel = new AccountModelImpl();
            // With no cached model and no login result there is no uid to fetch, so the info stays
            // hidden.
            if (UserInfoManager.getInstance().fetchLoginResult() != null) {
                accountModel.fetchUserResult(UserInfoManager.getInstance().fetchLoginResult().uid, new ResultCallback<UserResultModel>() {
                    @Override
                    public void onResult(UserResultModel userResultModel, int code) {
                        // the request failed, or the user has left the screen: the user info stays hidden
                        if (userResultModel == null || !isAdded()) {
                            return;
                        }
                        user = userResultModel.user;
                        nickText.setText(user.nick);
                        avatarView.setImageURI(ImageUrlHelper.resolveImageUrl(user.portrait));
                        inkeIdText.setText(getResources().getString(R.string.game_inke_id) + user.id);
                        showUserInfo();
                        // Caching the fetched model means the next refreshAccount takes the else
                        // branch and makes no request.
                        UserInfoManager.getInstance().setUserModel(user);
                        // The delay has already fired with no user, so navigation is finished
                        // here.
                        if (pendingEnterRoom) {
                            Intent createIntent = new Intent(getActivity(), CreateRoomActivity.class);
                            // Here the startup extra comes from the activity's intent, while
                            // showLoginScreen reads it from the fragment arguments.
                            if (getActivity().getIntent() != null)
                                createIntent.putExtra("startup", getActivity().getIntent().getStringExtra("startup"));
                            startActivity(createIntent);
                            getActivity().finish();
                        }
                    }
                });
            }
        } else {
            Log.d("userModel", "user nick is " + user.nick);
            nickText.setText(user.nick);
            avatarView.setImageURI(ImageUrlHelper.resolveImageUrl(user.portrait));
            inkeIdText.setText(getResources().getString(R.string.game_inke_id) + user.id);
            showUserInfo();
        }
    }

    private void hideUserInfo() {
        nickText.setVisibility(View.INVISIBLE);
        inkeIdText.setVisibility(View.INVISIBLE);
    }

    private void showUserInfo() {
        nickText.setVisibility(View.VISIBLE);
        inkeIdText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                break;
        }
    }

    private void initPresenter() {
        // The new instance is not kept here. start is called on the presenter field, which must
        // already be bound through setPresenter when onCreateView runs.
        new LoginPresenterImpl(this);
        presenter.start();
    }

    @Override
    public void enterMainScreen() {
        ((MainActivity) (getActivity())).switchToMainPage();
    }

    @Override
    public void showLoginScreen() {
        // without the delay (autoCheckEnabled cleared) there is nothing to wait for
        if (!autoCheckEnabled) return;
        // The sleep runs on io and onNext arrives on the main thread, so startActivity and finish
        // run on the UI thread. onError and onCompleted do nothing.
        subscription.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GameLogManager.getInstance().sendPageLog("0", "");
                        // The getActivity check skips navigation when the fragment has already
                        // been detached by the time the delay ends.
                        if (user != null && getActivity() != null) {
                            Intent createIntent = new Intent(getActivity(), CreateRoomActivity.class);
                            // Only a non-empty startup argument is passed on to
                            // CreateRoomActivity.
                            if (!TextUtils.isEmpty(getArguments().getString("startup")))
                                createIntent.putExtra("startup", getArguments().getString("startup"));
                            startActivity(createIntent);
                            getActivity().finish();
                        } else {
                            // No user yet: the refreshAccount fetch callback checks this flag and
                            // navigates when the user loads.
                            pendingEnterRoom = true;
                        }
                    }
                });
    }

    public void bindPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }
}
