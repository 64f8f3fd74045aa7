/*
 * Plays a live room. The activity places a RoomPlayerFragment with its presenter in contentFrame
 * and reads a LiveModel from the intent extra "liveModel". It then binds ScreenLiveService and,
 * once connected, starts a live with the model's id, slot and the device id. It registers on the
 * EventBus to switch fullscreen landscape on and off and to route back-press events, and undoes
 * the binding and the registration in onDestroy.
 */
package com.wellara.gamestreaming.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.event.player.BackPressEvent;
import com.wellara.gamestreaming.event.player.FullScreenEvent;
import com.wellara.gamestreaming.util.device.DeviceInfo;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.RoomPlayerFragment;
import com.wellara.gamestreaming.presenter.RoomPlayerPresenter;
import com.wellara.gamestreaming.service.ScreenLiveService;

import de.greenrobot.event.EventBus;

@Deprecated
public class RoomPlayerActivity extends BaseFragmentActivity {
    public final String TAG = RoomPlayerActivity.class.getSimpleName();
    private RoomPlayerFragment roomPlayerFragment;
    private RoomPlayerPresenter roomPlayerPresenter;
    private LiveModel liveModel = null;
    /**
     * The live starts only when the service connects. The model is loaded before binding in
     * onCreate, so it is normally set by then; a null model skips the start.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the one ScreenLiveService returns in this process.
            ScreenLiveService.ScreenLiveBinder liveBinder = (ScreenLiveService.ScreenLiveBinder) service;
            ScreenLiveService liveService = liveBinder.getService();
            if (liveModel == null) {
                return;
            }
            liveService.startLive(liveModel.id, liveModel.slot, DeviceInfo.getDeviceId());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Log.d(TAG, "activity oncreate");
        // The fragment is attached before loadLiveModel, which may call finish when the extra is
        // missing. Binding and event registration still run in that case, and onDestroy reverses
        // both.
        initFragment();
        loadLiveModel();
        bindLiveService();
        EventBus.getDefault().register(this);
    }

    /**
     * Sets liveModel from the serialized extra and ends the activity when the extra is absent.
     */
    public void loadLiveModel() {
        liveModel = (LiveModel) getIntent().getSerializableExtra("liveModel");
        if (liveModel == null){
            finish();
        }
    }

    private void initFragment() {
        roomPlayerFragment = (RoomPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (roomPlayerFragment == null) {
            roomPlayerFragment = new RoomPlayerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, roomPlayerFragment);
            transaction.commit();
        }
        roomPlayerPresenter = new RoomPlayerPresenter(roomPlayerFragment);
    }

    private void bindLiveService() {
        Intent intent = new Intent(RoomPlayerActivity.this, ScreenLiveService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * This pairs with the bindService call in bindLiveService, made once per onCreate.
     */
    private void unbindLiveService() {
        unbindService(serviceConnection);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindLiveService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted FullScreenEvent. A true flag hides
     * the status bar and forces landscape; a false flag restores the bar and portrait.
     */
    public void onEventMainThread(FullScreenEvent fullScreenEvent) {
        if (fullScreenEvent != null) {
            if (fullScreenEvent.fullScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * A BackPressEvent takes the same path as the hardware back key.
     */
    public void onEventMainThread(BackPressEvent backPressEvent) {
        if (backPressEvent != null) {
            onBackPressed();
        }
    }

    /**
     * In landscape, back only leaves fullscreen and turns to portrait, and the next back press
     * closes the activity. getRequestedOrientation reflects the last setRequestedOrientation call,
     * such as one made from a FullScreenEvent.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

}
