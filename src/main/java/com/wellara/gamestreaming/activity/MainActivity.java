/*
 * A splash screen that asks for runtime permissions, logs the startup and then forwards to the
 * next screen. On devices with runtime permissions, onCreate configures the permission helper.
 * onResume continues only after checkAndRequest succeeds or after onPermissionsSatisfied has
 * recorded a grant, and that callback also starts a one-shot location request. openNextScreen goes
 * straight to CreateRoomActivity when a live session is running. Otherwise it posts message 1,
 * which after 2 s opens LoginActivity with the current login state; the switch methods and onPause
 * remove that pending message.
 */
package com.wellara.gamestreaming.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.common.util.DebugUtil;
import com.wellara.gamestreaming.common.util.PermissionsHelper;
import com.wellara.gamestreaming.core.location.amap.LocationHelper;
import com.wellara.gamestreaming.core.location.amap.LocationListener;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.quavatro.ingkee.common.log.GameLogger;

public class MainActivity extends BaseFragmentActivity implements PermissionsHelper.PermissionsCallback {

    public static final String TAG = MainActivity.class.getSimpleName();

    private String channelPackage;
    /**
     * Set by the permission callbacks and by a successful check in onResume; once it is true,
     * later resumes skip the check.
     */
    private boolean permissionsGranted = false;

    private PermissionsHelper permissionsHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splash);

        // 权限申请
        if (PermissionsHelper.isRuntimePermissionSupported()) {
            requestPermissions();
        }

        reportLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PermissionsHelper.isRuntimePermissionSupported()) {
            if (!permissionsGranted) {
                // While permissions are missing, no next screen is scheduled; a later resume after
                // they are granted continues to openNextScreen.
                if (!permissionsHelper.checkAndRequest()) return;
                permissionsGranted = true;
            }
        }
        openNextScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a LoginActivity hand-off that has not yet run, so it cannot fire while this screen
        // is covered.
        handler.removeMessages(1);
    }

    private void requestPermissions() {
        // Created only when runtime permissions are supported, the same condition onResume checks
        // before using the helper.
        permissionsHelper = PermissionsHelper.findOrCreateFragment(this);
        permissionsHelper.setRequestedPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermissionsSatisfied() {
        GameLogger.debug(TAG, "onPermissionsSatisfied");
        permissionsGranted = true;

        GameLogManager.getInstance().sendClickLog2("1130", "");
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new LocationListener(true, false));
        // Starts a single location fix; the client stays in the locationClient field.
        LocationHelper.startOnceLocation(locationClient);
        DebugUtil.initSdkLog();
    }

    @Override
    public void onPermissionsFailed(String[] failedPermissions) {
        permissionsGranted = false;
        GameLogger.debug(TAG, "onPermissionsFailed");
    }

    private void reportLaunch() {
        // channelPackage is assigned only in the else branch, so startup type "2" is sent only
        // when it already holds the host app package; otherwise "0" is sent and the field takes
        // this app's package.
        if (!TextUtils.isEmpty(channelPackage) && channelPackage.equals("com.quavatro.ingkee")) {
            GameLogManager.getInstance().sendStartupLog("2");
        } else {
            GameLogManager.getInstance().sendStartupLog("0");
            channelPackage = "com.wellara.gamestreaming";
        }

        GameLogManager.getInstance().sendGamePageView("0010", "1", "");
    }

    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Login state is read when the message fires, not when it was posted; no UserModel
                // is passed, so LoginActivity decides from isLogin alone.
                boolean isLogin = UserInfoManager.getInstance().isLoggedIn();
                LoginActivity.start(MainActivity.this, isLogin, null);
                finish();
            }
        }
    };

    public void openNextScreen() {
        // A running live session skips the login screen entirely.
        boolean isStart = LiveSession.getInstance().isLiveStarted();
        if (isStart) {
            CreateRoomActivity.launch(this, 1, false);
            GameLogManager.getInstance().sendPageLog("0", "");
            finish();
        } else {
            Message message = new Message();
            message.what = 1;
            // onPause removes a pending message, so each resume on this path schedules a single
            // LoginActivity start.
            handler.sendMessageDelayed(message, 2000);
        }
    }

    /** The main page of the login fragments: the create-room screen, as openNextScreen opens it. */
    public void switchToMainPage() {
        // Cancelling first keeps the delayed message from also opening LoginActivity after this
        // screen has moved on.
        handler.removeMessages(1);
        CreateRoomActivity.launch(this, 1, false);
        finish();
    }

    /** The login page of the login fragments: LoginActivity, as the handler opens it. */
    public void switchToLoginPage() {
        handler.removeMessages(1);
        // Removing before sending leaves exactly one message, handled on the next loop pass
        // instead of after 2 s.
        handler.sendEmptyMessage(1);
    }

    /** The host app was started to sign in there: as LoginActivity then does, this screen closes. */
    public void setLaunchedExternally(boolean launchedExternally) {
        // Passing false leaves any pending hand-off in place.
        if (launchedExternally) {
            handler.removeMessages(1);
            finish();
        }
    }

    private AMapLocationClient locationClient;

}
