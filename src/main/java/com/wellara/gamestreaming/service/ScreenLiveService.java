/*
 * Works as both a started and a bound service. onStartCommand turns the "COMMAND" extra into
 * startScreenLive, requestStop or showFloatWindow. A start is handed to RemoteServiceConnection,
 * and the ServiceCallback methods carry the remote side's answers back. onLiveStarted then shows
 * the float window and joins the room, while onLiveStopped undoes both, may reopen the create-room
 * screen and stops the service. The roomJoined flag is the state shared between these paths, so
 * the socket disconnects once whether cleanup comes from onLiveStopped or onDestroy.
 */
package com.wellara.gamestreaming.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.app.RuntimeState;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.overlay.OverlayPermissionCompat;
import com.wellara.gamestreaming.service.floatwindow.FloatWindowManager;
import com.wellara.gamestreaming.socketio.SocketManager;
import com.wellara.gamestreaming.socketio.message.PublicMessageReceiver;
import com.quavatro.ingkee.common.log.GameLogger;

/**
 * The main-process half of a screen live: takes the create-room screen's commands ("COMMAND"
 * 4096 start, 4097 stop, 4098 float window), drives SDKLiveService (the capture and push, in its
 * own process) through RemoteServiceConnection, hosts the float window and joins the room's
 * message connection while the live runs.
 */
public class ScreenLiveService extends Service implements ServiceCallback {

    private static final String TAG = "ScreenLiveService";

    /**
     * These values are read from the int extra "COMMAND" of the start intent; any other value,
     * including the default 0, is ignored.
     */
    public static final int COMMAND_START = 4096;
    public static final int COMMAND_STOP = 4097;
    public static final int COMMAND_OVERLAY = 4098;
    /**
     * Force-dialog commands of SDKLiveService: audio capture needs authorisation (the live ends),
     * screen capture was taken by another app (the user may start again).
     */
    public static final int COMMAND_AUDIO_FORCE_OUT = 4099;
    public static final int COMMAND_CAPTURE_FORCE_OUT = 4102;

    public interface OrientationListener {
        void onOrientationChanged(int rotationDiff);
    }

    public interface LiveStateListener {
        void onLiveStateChanged(boolean living);
    }

    public class ScreenLiveBinder extends Binder {
        public ScreenLiveService getService() {
            return ScreenLiveService.this;
        }
    }

    /**
     * Clients in the same process bind and call getService() to reach this instance directly.
     */
    private final ScreenLiveBinder binder = new ScreenLiveBinder();
    private RemoteServiceConnection connection;
    private OrientationListener orientationListener;
    private int rotation = Surface.ROTATION_0;
    private boolean privateMode = false;
    /**
     * This is true only between joining the room's socket in startLive and the disconnect in
     * onLiveStopped or onDestroy.
     */
    private boolean roomJoined = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // One connection per service instance, with this service as both its Context and its
        // callback.
        connection = new RemoteServiceConnection(this, this);
        // This is the baseline for the rotation differences reported in onConfigurationChanged.
        rotation = currentRotation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reads as command 0 and falls through to default, so no action is taken.
        int command = intent == null ? 0 : intent.getIntExtra("COMMAND", 0);
        GameLogger.debug(TAG, "onStartCommand COMMAND:" + command);
        switch (command) {
            case COMMAND_START:
                // Reaching this case means the intent was non-null, because command 4096 came from
                // its extras.
                startScreenLive(intent.getIntExtra("mediaProjectResultCode", 0),
                        (Intent) intent.getParcelableExtra("mediaProjectIntent"));
                break;
            case COMMAND_STOP:
                requestStop(0);
                break;
            case COMMAND_OVERLAY:
                showFloatWindow();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void startScreenLive(int resultCode, Intent projectionIntent) {
        LiveSession session = LiveSession.getInstance();
        // With no game selected the tab key is an empty string.
        String tabKey = session.getGame() == null ? "" : session.getGame().game_key;
        boolean isLand = session.getOrientation() != RuntimeState.currentState;
        connection.startLive(COMMAND_START, resultCode, projectionIntent, session.getLiveName(), tabKey,
                isLand, LiveNetManager.getInstance().getLiveModel());
    }

    private void showFloatWindow() {
        // Without the overlay permission the method returns quietly; the live itself is not
        // stopped.
        if (!OverlayPermissionCompat.checkOverlayPermission(this)) {
            GameLogger.debug(TAG, "no overlay permission, float window not shown");
            return;
        }
        try {
            FloatWindowManager.getInstance().showFloatMainView(this, false);
            FloatWindowManager.getInstance().showFloatMessageView(this, false);
            FloatWindowManager.getInstance().showFloatFlashView(this, false);
        } catch (WindowManager.BadTokenException e) {
            GameLogger.errorThrowable(TAG, e.toString(), e);
        }
    }

    /**
     * Joins the room's message channel: the room's events reach PublicMessageReceiver.
     */
    public void startLive(String liveId, int slot, String deviceId) {
        GameLogger.debug(TAG, String.format("startLive id:%s slot:%d device:%s", liveId, slot, deviceId));
        // deviceId may be null, because onLiveStarted passes null.
        SocketManager.getInstance().connect(liveId, slot, PublicMessageReceiver.getInstance(), deviceId);
        roomJoined = true;
    }

    public void setOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newRotation = currentRotation();
        // Surface rotations are 0 to 3, so turning from ROTATION_0 to ROTATION_90 gives 1, and
        // from ROTATION_270 to ROTATION_0 gives -3; the difference is not wrapped.
        int diff = newRotation - rotation;
        // The stored rotation is updated even with no listener, so the next difference is taken
        // from the latest rotation.
        rotation = newRotation;
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(diff);
        }
    }

    private int currentRotation() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // With no window manager the rotation is taken as ROTATION_0.
        return windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Mode 0 is the float window's stop button: the live ends.
     */
    public void updateFloatMode(int mode) {
        GameLogger.debug(TAG, "updateFloatMode:" + mode);
        // Any other mode is only logged.
        if (mode == 0) {
            requestStop(0);
        }
    }

    public void requestStop(int reason) {
        GameLogger.debug(TAG, "requestStop reason:" + reason);
        // stopLive(true) is always called first. Local cleanup runs at once, with no activity
        // shown, when that call returns false or the session says the live never started.
        if (!connection.stopLive(true) || !LiveSession.getInstance().isLiveStarted()) {
            onLiveStopped(true, false);
        }
    }

    /**
     * The watermark covers the screen: the audience sees no game while private mode is on.
     */
    public void enterPrivateMode() {
        connection.pauseRecord();
    }

    public void exitPrivateMode() {
        connection.resumeRecord();
    }

    /**
     * Records the state the float window shows; enterPrivateMode/exitPrivateMode send it.
     */
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    @Override
    public void onRemoteEvent(int what) {
        GameLogger.debug(TAG, "onRemoteEvent:" + what);
    }

    @Override
    public void showForceDialog(int command, boolean isShowContinueBtn, String btnText, String msgText) {
        GameLogger.debug(TAG, String.format("showForceDialog command:%d msg:%s", command, msgText));
        Toast.makeText(this, msgText, Toast.LENGTH_LONG).show();
        // The live stops when no continue button is offered, and for COMMAND_AUDIO_FORCE_OUT it
        // stops even with the button. So COMMAND_CAPTURE_FORCE_OUT with a continue button leaves
        // the live running after the toast.
        if (!isShowContinueBtn || command == COMMAND_AUDIO_FORCE_OUT) {
            requestStop(command);
        }
    }

    @Override
    public void onLiveStarted(boolean noError, LiveModel liveModel) {
        GameLogger.debug(TAG, "onLiveStarted " + (liveModel == null ? "" : liveModel.id));
        // The float window is shown even when liveModel is null; only joining the room depends on
        // it.
        showFloatWindow();
        if (liveModel != null) {
            startLive(liveModel.id, liveModel.slot, null);
        }
    }

    /**
     * The live is over: the room is left, the float window goes and, when asked for, the
     * statistics of the live are shown.
     */
    @Override
    public void onLiveStopped(boolean noError, boolean isShowActivity) {
        GameLogger.debug(TAG, "onLiveStopped showActivity:" + isShowActivity);
        // Clearing the flag first means a later requestStop comes straight back here after its
        // stopLive call.
        LiveSession.getInstance().setLiveStarted(false);
        // The guard keeps onDestroy from disconnecting a second time.
        if (roomJoined) {
            SocketManager.getInstance().disconnect();
            roomJoined = false;
        }
        FloatWindowManager.getInstance().removeFloatViews();
        if (isShowActivity) {
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra(CreateRoomActivity.EXTRA_SHOW_STOP, true);
            // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses
            // the activity if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Ending the started service leads to onDestroy, whose cleanup then finds nothing left to
        // do.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // This covers a service destroyed without onLiveStopped having run, so no float views or
        // room connection outlive it.
        FloatWindowManager.getInstance().removeFloatViews();
        if (roomJoined) {
            SocketManager.getInstance().disconnect();
            roomJoined = false;
        }
        super.onDestroy();
    }
}
