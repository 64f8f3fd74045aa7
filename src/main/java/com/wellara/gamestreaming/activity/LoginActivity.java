/*
 * Shows the signed-in account, or a prompt when there is none, and then moves on. onResume reads
 * an isLogin flag and a UserModel from the Intent that start builds. With a stored login result it
 * passes that uid to the presenter and spins the loading view. With a UserModel it shows that user
 * at once, and otherwise it shows the no-account state. onUserResult branches the same way on a
 * UserResultModel. Showing a user stores it in UserInfoManager and, 1.5 s later, opens
 * CreateRoomActivity and closes this screen; the login button instead opens the host app or a web
 * page.
 */
package com.wellara.gamestreaming.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.callback.UserCallbacks;
import com.wellara.gamestreaming.common.util.AppUtils;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.presenter.AccountPresenter;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, UserCallbacks.UserListener {

    public final String TAG = LoginActivity.class.getSimpleName();

    private SimpleDraweeView avatarView;
    private TextView nickView;
    private TextView idView;
    private SimpleDraweeView loadingView;
    private UserModel userModel;
    private boolean isLogin = false;
    private TextView titleView;
    private TextView hintView;
    private Button loginButton;
    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so the delayed
     * hand-off in showUserInfo runs on the UI thread; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RotateAnimation rotateAnimation;

    /**
     * Created with this activity as its argument during field initialization, before onCreate
     * runs; onResume calls it with the uid of the stored login result.
     */
    private UserCallbacks.ErrorCallback presenter = new AccountPresenter(this);

    public void attachPresenter(UserCallbacks.ErrorCallback presenter) {

    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((UserCallbacks.ErrorCallback) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login_account);

        initViews();
    }

    private void initViews() {

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_pic);
        nickView = (TextView) findViewById(R.id.tv_user_nick);
        idView = (TextView) findViewById(R.id.tv_inke_id);

        titleView = (TextView) findViewById(R.id.tv_login_title);
        hintView = (TextView) findViewById(R.id.tv_login_hit);

        loadingView = (SimpleDraweeView) findViewById(R.id.loading);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // One full turn about the view's own centre (pivot 0.5, 0.5), repeated forever at a steady
        // 1.5 s per turn; onResume starts it and onDestroy or an empty user result cancels it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1500L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are reread on every resume, so a missing isLogin counts as false and a
            // missing userModel as null, which is what start leaves when it is given null.
            isLogin = intent.getBooleanExtra("isLogin", false);
            userModel = (UserModel) intent.getSerializableExtra("userModel");
            GameLogger.error(TAG, String.format("check login status var isLogin:%b,mLoginUserModel is %s ", isLogin, userModel == null ? "null" : "not null"));
        } else {
            showNoAccount();
            return;
        }
        // Example: isLogin true, no stored login result and no UserModel. showLoading starts true,
        // falls to the last branch and is reset to false, so the no-account view appears instead
        // of a spinner.
        boolean showLoading = isLogin || userModel != null;
        if (showLoading) {
            if (isLogin && UserInfoManager.getInstance().fetchLoginResult() != null) {
                // This branch has no user to show yet; the spinner set below keeps turning until
                // onUserResult shows a user or cancels it, or the screen is destroyed.
                presenter.onErrorCode(UserInfoManager.getInstance().fetchLoginResult().uid);
            } else if (userModel != null) {
                showUserInfo(userModel);
            } else {
                showLoading = false;
            }
        }
        if (showLoading) {
            loadingView.setAnimation(rotateAnimation);
            rotateAnimation.start();
        } else {
            showNoAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rotateAnimation.cancel();
        // A null token removes every pending callback, so the delayed CreateRoomActivity launch
        // from showUserInfo cannot run once the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUserResult(UserResultModel model) {
        UserModel userModel = model.user;
        // A result without a user stops the spinner and falls back to the login prompt.
        if (userModel != null) {
            showUserInfo(userModel);
        } else {
            if (rotateAnimation != null) rotateAnimation.cancel();
            showNoAccount();
        }
    }

    synchronized private void showUserInfo(UserModel userModel) {
        nickView.setVisibility(View.VISIBLE);
        idView.setVisibility(View.VISIBLE);
        nickView.setText(userModel.nick);
        avatarView.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
        // The label resource and the id are concatenated directly, with no separator added here.
        idView.setText(getResources().getString(R.string.game_inke_id) + userModel.id);
        // Stored before the delayed hand-off, so the user is recorded even if the screen is
        // destroyed before the 1.5 s pass.
        UserInfoManager.getInstance().setUserModel(userModel);
        // The user stays visible for 1.5 s, then the create-room screen opens and this one
        // finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateRoomActivity.launch(LoginActivity.this, 1, false);
                GameLogManager.getInstance().sendPageLog("0", "");
                finish();
            }
        }, 1500L);
    }

    /**
     * Hides the spinner without cancelling its animation, and shows the login button that onClick
     * handles.
     */
    private void showNoAccount() {
        loginButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.game_inke_no_account));
        hintView.setText(getResources().getString(R.string.game_jnmp_to_inke));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // When the host app is present it is launched by package name and this screen
                // finishes; otherwise a browser is asked to open a web page.
                boolean isInstallInke = AppUtils.isPackageInstalled(LoginActivity.this, "com.quavatro.ingkee");
                if (isInstallInke) {
                    Log.d("login", "livehub has installed!");
                    Intent it = new Intent();
                    AppUtils.startAppByPackageName(this, "com.quavatro.ingkee");
                    finish();
                    GameLogManager.getInstance().sendClickLog2("0010", "1");
                } else {
                    // startActivity throws ActivityNotFoundException when no app handles
                    // ACTION_VIEW for the URI; the error is logged and this screen stays open.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://www.livehub.example/");
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        GameLogger.errorThrowable("LoginWithNoAccount", e.getMessage(), e);
                    }
                }
                break;
        }
    }

    public static void start(Context context, boolean isLogin, UserModel userModel) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isLogin", isLogin);
        // Omitted when null, so onResume's getSerializableExtra returns null and only isLogin
        // decides the flow.
        if (userModel != null) intent.putExtra("userModel", userModel);
        context.startActivity(intent);
    }
}
