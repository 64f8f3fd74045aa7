/*
 * Runs screen-capture live streaming in a bound service that is driven by Messenger messages. A
 * client sends message 1 (start) or 19 (resume) carrying the live model and the MediaProjection
 * grant. The handler keeps the client's replyTo, and initSDK builds the stream config, either from
 * preferences or loaded from the server, and sets up the VideoManager. Its callback then starts a
 * new broadcast or restarts sending. A successful start response launches the background tasks,
 * registers the phone and screen receivers and returns the model as message 7. Stopping notifies
 * the server and then ends the whole process.
 */
package com.wellara.gamestreaming.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.DebugUtil;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.LiveConfigMode;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApiImpl;
import com.wellara.gamestreaming.model.live.manager.LiveBitmapUtils;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.JsonUtils;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Also serves as the callback for its own ScreenReceiver (screen on and off) and for
 * VideoEventHandler (keep-alive, network and capture failures), through the methods near the end.
 */
public class SDKLiveService extends Service implements ServiceConnection, ScreenReceiver.ScreenStateListener, VideoEventHandler.LiveCallback {

    /**
     * Created in startTasks once the server accepts the start, and handed to liveMonitor as its
     * keep-live listener; when it expires, the live is stopped.
     */
    private KeepLiveTask keepLiveTask;
    /**
     * Null until the first successful start; stopTasks checks for that.
     */
    private CoverTask heartbeatTask;
    private LiveCoverTask screenStreamWorker;

    private interface StartCallback {
        void onInitialized();
    }

    private LiveModel liveModel;
    /**
     * Used only to load the media config when none is cached in preferences.
     */
    private LiveApiImpl sessionState = new LiveApiImpl();
    private VideoEventHandler liveMonitor;
    /**
     * Makes pauseRecord and resumeRecord no-ops when repeated, so a phone call and a client
     * message that both pause toggle the watermark only once.
     */
    private boolean recordPaused = false;
    /**
     * Cleared while the screen is off so that capture failures reported then are ignored; it is
     * volatile so a write on one thread is seen by the callback that reads it.
     */
    private volatile boolean captureAllowed = true;
    /**
     * Both receivers are registered only after a successful start and are unregistered in
     * stopScreenLive.
     */
    private PhoneReceiver phoneReceiver = new PhoneReceiver(this);
    private ScreenReceiver screenReceiver = new ScreenReceiver(this,this);
    /**
     * Created in onCreate; the null checks in pause, resume and mute guard calls made before then.
     */
    VideoManager videoManager;

    // media projection
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    /**
     * Taken from the replyTo of the latest incoming message; until one arrives, outgoing messages
     * are dropped.
     */
    private Messenger replyMessenger;

    /**
     * Values from the last start message; isLandscape picks both the stream orientation and the
     * background bitmap.
     */
    String liveName = "";
    String tabKey = "";
    Boolean isLandscape = true;

    @Override
    public void onCreate() {
        super.onCreate();
        videoManager = new VideoManager(getApplicationContext());
        projectionManager = (MediaProjectionManager) getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger.
        return messenger.getBinder();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        GameLogger.debug("SDKLiveService", "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        GameLogger.debug("SDKLiveService", "onServiceDisconnected");
    }

    /**
     * Starting the service before binding makes it a started service, so it keeps running after
     * the client unbinds.
     */
    public static void bindLiveService(Context context, ServiceConnection conn) {
        GameLogger.debug("SDKLiveService", "bindService");
        Intent intent = new Intent(context.getApplicationContext(), SDKLiveService.class);
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, conn, 64);
    }

    /**
     * Pausing shows the watermark over the stream instead of stopping the sender.
     */
    public void pauseRecord() {
        GameLogger.debug("SDKLiveService", "pauseRecord");
        if (videoManager != null && !recordPaused) {
            videoManager.setShowScreenLiveWaterMark(true);
            recordPaused = true;
        }
    }

    public void resumeRecord() {
        GameLogger.debug("SDKLiveService", "resumeRecord");
        if (videoManager != null && recordPaused) {
            videoManager.setShowScreenLiveWaterMark(false);
            recordPaused = false;
        }
    }

    public void setMute(boolean isMute) {
        GameLogger.debug("SDKLiveService", String.format("setMute isMute:%b", isMute));
        if (videoManager != null) videoManager.setAudioMute(isMute);
    }

    /**
     * Starts out true so the first startScreenLive can go ahead; it is false while sending.
     */
    private volatile boolean screenLiveStopped = true;
    /**
     * The service is constructed on the main thread, so this handler posts to the main looper; it
     * runs the delayed exit and the sender stop in onScreenOccupied.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Returns without calling the callback when no projection is granted or the model has no
     * publish address, so neither a start nor a resume happens. Otherwise it calls initScreenLive
     * once and then the callback, right away with a cached config or after the config loads.
     * needEvent is false for a resume, so the existing event handler is kept.
     */
    private void initSDK(int mediaRequestResultCode, Intent mediaIntent,
                          final StartCallback callback, boolean needEvent) {
        GameLogger.debug("SDKLiveService", String.format("initSDK mediaRequestResultCode:%d",
            mediaRequestResultCode));
        mediaProjection = projectionManager.getMediaProjection(mediaRequestResultCode, mediaIntent);
        if (mediaProjection == null) {
            return;
        }
        if (liveModel != null && !TextUtils.isEmpty(liveModel.publish_addr)) {
            // Bitrate on the cached-config path: 20000 when the manufacturer string contains
            // "samsung", otherwise 10000.
            int videoKbps = 10000;
            GameLogger.debug("SDKLiveService", String.format("Build.MANUFACTURER:%s", Build.MANUFACTURER));
            if (Build.MANUFACTURER.contains("samsung")) {
                videoKbps = 20000;
            }
            StreamParamsConfig.ORIENTATION orientation;
            if (isLandscape) {
                orientation = StreamParamsConfig.ORIENTATION.HORIZONTAL;
            } else {
                orientation = StreamParamsConfig.ORIENTATION.PORTRAIT;
            }

            // Copied into a final local so that the anonymous callback below can read it.
            final StreamParamsConfig.ORIENTATION orientationCopy = orientation;
            String configString = AppPreferences.getInstance().getString4("MEDIA_CONFIG", "");
            // With no cached config, it loads the config for the current uid, stores the JSON
            // under MEDIA_CONFIG and initializes inside the callback, so later starts take the
            // else branch.
            if (TextUtils.isEmpty(configString)) {
                sessionState.loadLiveConfig(""+ UserInfoManager.getInstance().getUid(), new ResultCallback<LiveConfigMode>() {
                    @Override
                    public void onResult(LiveConfigMode result, int errorCode) {
                        // A failed load tells the client to show its activity (message 8) and
                        // never calls the start callback, so the live does not begin.
                        if (result == null) {
                            GameLogger.error("SDKLiveService", String.format("loadLiveConfig failed errorCode:%d", errorCode));
                            sendShowActivity(true);
                            return;
                        }
                        String config = JsonUtils.toJson(result);
                        GameLogger.debug(ScreenLiveService.class.getSimpleName(), String.format("configString:%s", config));
                        AppPreferences.getInstance().putString("MEDIA_CONFIG", config);
                        AppPreferences.getInstance().commitEditor();

                        StreamParamsConfig streamParamsConfig =  new StreamParamsConfig(LiveNetManager.liveLevel, liveModel.getiKHost(), config, orientationCopy);
                        GameLogger.debug("SDKLiveService", String.format("Build.MANUFACTURER:%s", Build.MANUFACTURER));
                        // This path uses its own bitrate: 10000 for samsung and 5000 otherwise,
                        // half the values of the cached path.
                        int videoKbps = 5000;
                        if (Build.MANUFACTURER.contains("samsung")) {
                            videoKbps = 10000;
                        }
                        videoManager.initScreenLive(mediaProjection, 1, streamParamsConfig, 0, 0,
                                1, 1, null, LiveBitmapUtils.getBackgroundBitmap(SDKLiveService.this,
                                        isLandscape), 0, 0, videoKbps);
                        callback.onInitialized();
                    }
                });
            } else {
                StreamParamsConfig streamParamsConfig =  new StreamParamsConfig(LiveNetManager.liveLevel, liveModel.getiKHost(), configString, orientation);
                videoManager.initScreenLive(mediaProjection, 1, streamParamsConfig, 0, 0,
                        1, 1, null, LiveBitmapUtils.getBackgroundBitmap(this,
                            isLandscape), 0, 0, videoKbps);
                callback.onInitialized();
            }

            // In the cached branch the callback has already run, so startScreenLive is called
            // before liveMonitor is set here. It reads liveMonitor only when the server response
            // is later delivered on the main thread.
            if (needEvent) {
                liveMonitor = new VideoEventHandler(getApplicationContext(), liveModel, this);
                SDKToolkit.setLogListener(liveMonitor);
                videoManager.setEventListener(liveMonitor);
            }
        } else {
            GameLogger.error("SDKLiveService", "initSDK mLiveModel == null");
        }
    }

    /**
     * Refuses to start unless the sender is stopped and a live model exists. It starts pushing to
     * publish_addr first, then asks the server to start the live. Only a valid response with data
     * goes on to start the tasks, register the receivers and send the model to the client. A
     * request error shows the activity, while an invalid or empty response does nothing more.
     */
    public synchronized void startScreenLive(String name, String tabKey) {
        GameLogger.debug("SDKLiveService", String.format("startScreenLive name:%s,tabKey:%s", name, tabKey));
        if (videoManager == null) {
            GameLogger.error("SDKLiveService", "startScreenLive failed mVideoManager == null");
            return;
        }
        if (!screenLiveStopped) {
            GameLogger.error("SDKLiveService", "startScreenLive failed isScreenLiveStop==false");
            return;
        }
        if (liveModel == null) {
            GameLogger.error("SDKLiveService", "startScreenLive failed mLiveModel == null");
            return;
        }
        if (!TextUtils.isEmpty(liveModel.publish_addr)) {
            videoManager.startSendScreenLive(liveModel.publish_addr, true, false);
            // Set as soon as sending starts, so a second start message is rejected even before the
            // server replies.
            screenLiveStopped = false;

            GameLogger.debug("SDKLiveService", "start to send startScreenLive");
            LiveNetManager.getInstance()
                .startLive(tabKey, name, liveModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleResponse((GenericResponser<BaseModel>) object);
                    }

                    @Override
                    public void onCompleted() {
                        GameLogger.debug("SDKLiveService", "startLive onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        GameLogger.debug("SDKLiveService", "startLive onError");
                        sendShowActivity(true);
                    }

                    public void handleResponse(GenericResponser<BaseModel> response) {
                        if (response.isValid()) {
                            if (response.getData() != null) {
                                GameLogger.debug("SDKLiveService", "startScreenLive success");

                                GameLogger.debug("SDKLiveService",
                                    String.format("startLive onNext liveMode StreamUrl:%s", liveModel.stream_addr));

                                startTasks();
                                // liveMonitor is set whenever initSDK ran with needEvent true,
                                // which every start message (1) does.
                                liveMonitor.setKeepLiveListener(keepLiveTask);
                                // phone calling and hangUp
                                phoneReceiver.registerStateListener(getApplicationContext());
                                screenReceiver.register();
                                // Message 7 hands the model back to the client only after the
                                // server has accepted the start.
                                sendLiveModel();
                            }
                        }
                    }

                });
        } else {
            GameLogger.error("SDKLiveService", "mLiveModel publish_addr == null");
            sendShowActivity(true);
        }
    }

    /**
     * Asks the server to stop the live. The process then exits on the response, on an error, or
     * after a 2000 ms fallback, whichever comes first. With no live model it exits at once.
     */
    public synchronized void stopScreenLive(boolean isAbort) {
        GameLogger.debug("SDKLiveService", "start to send stopScreenLive");
        if (liveModel == null) {
            GameLogger.error("SDKLiveService", "stopScreenLive mLiveModel == null");
            System.exit(-1);
        }
        try {
            LiveNetManager.getInstance()
                .stopLive(liveModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleResponse((GenericResponser<BaseModel>) object);
                    }

                    @Override
                    public void onCompleted() {
                        GameLogger.debug("SDKLiveService", "stopLive onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        GameLogger.debugThrowable("SDKLiveService", "stopLive onError", e);
                        System.exit(-1);
                    }

                    public void handleResponse(GenericResponser<BaseModel> response) {
                        GameLogger.debug("SDKLiveService", "stopScreenLive success");
                        if (response != null && response.isValid()) {
                            GameLogger.debug("SDKLiveService", "stopLive successfully");
                        }
                        System.exit(-1);
                    }

                });
        } catch (Exception e) {
            GameLogger.debugThrowable("SDKLiveService", e.toString(), e);
        } finally {
            // Runs whether or not subscribing threw: it resets the flags, frees the background
            // bitmap, stops the tasks, unregisters the receivers and stops the sender. The delayed
            // exit ends the process 2000 ms later even if the server never answers.
            screenLiveStopped = true;
            recordPaused = false;
            LiveBitmapUtils.recycleBitmap();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(-1);
                }
            }, 2000);
            stopTasks();
            phoneReceiver.unregisterStateListener(getApplicationContext());
            screenReceiver.unregister();
            videoManager.stopSendScreenLive();
            videoManager.setShowScreenLiveWaterMark(false);
        }
    }

    /**
     * Restarts sending to the same publish address without contacting the server, starting tasks
     * or changing screenLiveStopped; message 19 uses it.
     */
    private synchronized void resumeScreenLive() {
        videoManager.startSendScreenLive(liveModel.publish_addr, true, false);
    }

    /**
     * If any constructor or start call throws, the tasks after it are not created, and the error
     * is only logged.
     */
    private void startTasks() {
        GameLogger.debug("SDKLiveService", "startTask");

        try {
            keepLiveTask = new KeepLiveTask(new ServiceListeners.KeepLiveStateListener() {
                @Override
                public void onKeepLiveAlive() {
                    GameLogger.debug("SDKLiveService", "keepLiveSuccess");
                }

                @Override
                public void onKeepLiveExpired() {
                    // Reports code "17" and then stops the live, which ends the process.
                    GameLogger.debug("SDKLiveService", "keepLiveFailed");
                    //上报异常中止
                    GameLogManager.getInstance().sendLiveException(liveModel.id,
                        "17", "异常结束直播");
                    stopScreenLive(false);
                }

            });
            keepLiveTask.start();

            heartbeatTask = new CoverTask(mediaProjection, liveModel);
            heartbeatTask.start();

            screenStreamWorker = new LiveCoverTask(mediaProjection, liveModel);
            screenStreamWorker.start();
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKLiveService", e.toString(), e);
        }
    }

    /**
     * Only asks each task to shut down; the null checks cover a stop that comes before any
     * successful start.
     */
    private void stopTasks() {
        GameLogger.debug("SDKLiveService", "stopTask");

        try {
            if (keepLiveTask != null) keepLiveTask.requestShutdown();

            if (heartbeatTask != null) heartbeatTask.requestShutdown();

            if (screenStreamWorker != null) screenStreamWorker.requestShutdown();

        } catch (Exception e) {
            GameLogger.errorThrowable("SDKLiveService", e.toString(), e);
        }
    }

    /**
     * Last value seen by onKeepAlive. Because it starts at 0, a first reading of 20 sends 18 and a
     * first reading of 50 sends 17; a reading of exactly 30 sends nothing.
     */
    private int networkLevel = 0;
    @Override
    public void onStopRequested() {
        GameLogger.debug("SDKLiveService", "onKeepLiveHTTPFailed");
        DebugUtil.setLiveState(getApplicationContext(), false);
        //上报异常中止
        GameLogManager.getInstance().sendLiveException(liveModel.id, "15", "异常结束直播");
        stopScreenLive(true);
    }

    @Override
    public void onNetworkFailed() {
        GameLogger.debug("SDKLiveService", "onNetworkError");
        DebugUtil.setLiveState(getApplicationContext(), false);
        //上报异常中止
        GameLogManager.getInstance().sendLiveException(liveModel.id, "16", "异常结束直播");
        stopScreenLive(true);
    }

    @Override
    public void onScreenOccupied() {
        GameLogger.debug("SDKLiveService", "onScreenCaptureFailed");
        // While the screen is off, capture failures are ignored entirely: no dialog and no report.
        if (!captureAllowed) return;

        DebugUtil.setLiveState(getApplicationContext(), false);

        Bundle extras = new Bundle();
        extras.putInt("commnad", 4102);
        extras.putBoolean("restart_screen_capture", true);
        extras.putBoolean("isShowContinueBtn", false);
        extras.putString("btnText", getResources().getString(R.string.game_floating_live_retry));
        extras.putString("msgText", getResources().getString(R.string.game_floating_live_record_forceout));

        if (videoManager != null) {
            GameLogger.debug("SDKLiveService", "MSG_START_LIVE_RESUME stopSendScreenLive");
            // The stop is posted to the main looper. The flag below is set right away so that a
            // following start message can go ahead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoManager.stopSendScreenLive();
                }
            });
            screenLiveStopped = true;
        }

        // Message 9 asks the client to show a dialog built from these extras; here it offers to
        // restart capture and shows no continue button.
        sendRemoteMessage(9, extras);

        //上报录屏异常中止
        GameLogManager.getInstance().sendLiveException(liveModel.id, "19", "异常结束直播");
        GameLogger.debug("SDKLiveService", "send onScreenCaptureFailed MSG_SHOW_FORCE_DIALOG");
    }

    @Override
    public void onAudioOccupied() {
        GameLogger.debug("SDKLiveService", "onAudioCaptureFailed");
        DebugUtil.setLiveState(getApplicationContext(), false);
        Bundle extras = new Bundle();
        extras.putInt("commnad", 4099);
        extras.putBoolean("isShowContinueBtn", true);
        extras.putString("btnText", getResources().getString(R.string.game_floating_live_exit));
        extras.putString("msgText", getResources().getString(R.string.game_floating_audio_record_forceout));

        sendRemoteMessage(9, extras);

        //上报录音异常中止
        GameLogManager.getInstance().sendLiveException(liveModel.id, "6", "异常结束直播");
    }

    /**Tells the client when the network quality changes*/
    @Override
    public void onKeepAlive() {
        if (videoManager == null) return;

        int changeValue = videoManager.getNetWorkChangeValue();
        // Messages are sent only when the value crosses 30. For example, 25 to 40 sends 17, 40 to
        // 45 sends nothing, 40 to 20 sends 18, and 40 to 0 sends 16.
        if (changeValue > 30 && networkLevel < 30) {
            sendRemoteMessage(17, null);
        } else if (changeValue < 30 && changeValue > 0
                && (networkLevel >= 30 || networkLevel <= 0)) {
            sendRemoteMessage(18, null);
        } else if (changeValue <= 0 && networkLevel > 0) {
            sendRemoteMessage(16, null);
        }
        // Stored after the comparison so that the next call compares against this reading.
        networkLevel = changeValue;
    }

    @Override
    public void onScreenOn() {
        captureAllowed = true;
    }

    @Override
    public void onScreenOff() {
        captureAllowed = false;
    }

    /**
     * Copies data into a new Bundle. The message is dropped silently when no client messenger is
     * known, and send failures, such as a dead client, are logged.
     */
    private synchronized void sendRemoteMessage(int what, Bundle data) {
        GameLogger.debug("SDKLiveService", String.format("sendRemote what:%d", what));
        try {
            Bundle where;
            if (data != null) {
                where = new Bundle(data);
            } else {
                where = new Bundle();
            }
            Message message = new Message();
            message.setData(where);
            message.what = what;
            if (replyMessenger != null) {
                replyMessenger.send(message);
            }
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKLiveService", e.toString(), e);
        }
    }

    private synchronized void sendLiveModel() {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("liveModel", liveModel);
            sendRemoteMessage(7, bundle);
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKLiveService", e.toString(), e);
        }
    }

    private synchronized void sendShowActivity(boolean isShow) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showActivity", isShow);
            sendRemoteMessage(8, bundle);
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKLiveService", e.toString(), e);
        }
    }

    /**
     * Handles client messages on the looper of the thread that created the service.
     */
    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The copy is kept because Android recycles the dispatched Message after handleMessage
            // returns, while the init callback may read what later, after an async config load.
            final Message liveMessage = Message.obtain(msg);
            // Any message with a replyTo replaces the client messenger, so replies go to the
            // latest sender.
            if (liveMessage.replyTo != null ) {
                replyMessenger = liveMessage.replyTo;
            }
            switch (msg.what) {
                case 1:
                case 19: {
                    GameLogger.debug("SDKLiveService", "handleMessage MSG_START_LIVE");
                    // Defaults that apply when the message carries no data.
                    int mediaProjectResultCode = -1;
                    Intent mediaProjectIntent = null;
                    if (msg != null && msg.getData() != null) {
                        // The class loader is needed so the parcelable LiveModel and Intent in the
                        // bundle can be unpacked.
                        msg.getData().setClassLoader(getClass().getClassLoader());
                        liveName = msg.getData().getString("name");
                        tabKey = msg.getData().getString("tabKey");
                        isLandscape = msg.getData().getBoolean("isLand");
                        mediaProjectResultCode = msg.getData().getInt("mediaProjectResultCode");
                        mediaProjectIntent = msg.getData().getParcelable("mediaProjectIntent");
                        liveModel = msg.getData().getParcelable("liveModel");
                        if (liveModel == null) {
                            GameLogger.error("SDKLiveService", "handleMessage MSG_START_LIVE mLiveModel == null");
                        }
                    }
                    /**
                     * init SDK for screen live.
                     * */
                    initSDK(mediaProjectResultCode, mediaProjectIntent, new StartCallback() {
                        @Override
                        public void onInitialized() {
                            if (liveMessage.what == 19) {
                                GameLogger.debug("SDKLiveService", String.format("==>MSG_START_LIVE_RESUME mVideoManager.startSendScreenLive mLiveModel.publish_addr:%s", liveModel.publish_addr));
                                resumeScreenLive();
                                GameLogger.debug("SDKLiveService", "MSG_START_LIVE_RESUME mVideoManager.startSendScreenLive ==>");
                            } else {
                                startScreenLive(liveName, tabKey);
                            }
                        }
                    }, liveMessage.what != 19);
                    break;
                }
                case 2: {
                    /** stop screen live */
                    stopScreenLive(true);
                    break;
                }
                case 3: {
                    //暂停直播
                    pauseRecord();
                    break;
                }
                case 4: {
                    //恢复直播
                    resumeRecord();
                    break;
                }
                case 5: {
                    //静音开始
                    setMute(true);
                    break;
                }
                case 6: {
                    //静音结束
                    setMute(false);
                    break;
                }
            }
        }

    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it; it stays alive through the
        // start and bind in bindLiveService.
        return START_NOT_STICKY;
    }
}
