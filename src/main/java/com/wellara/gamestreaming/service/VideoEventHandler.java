/*
 * Listens to the streaming SDK's video events and log lines for one LiveModel and reports trouble
 * to a LiveCallback. Network errors are counted until a keep-alive resets them. Keep-alive events
 * refresh the KeepLiveTimeListener and send the latest stream statistics to the server through
 * LiveNetManager; a reply with code 600 asks for the live to stop. onSDKLog parses statistics on a
 * TaskExecutor thread and stores them in four fields that the keep-alive branch reads. Both sides
 * lock this instance, so each read sees one consistent update.
 */
package com.wellara.gamestreaming.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.entity.log.LivePublishStatusModel;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoEventHandler implements VideoEvent.EventListener, SDKToolkit.LogListener {
    /**
     * Implemented by the owner of the live. onKeepAlive runs after each keep-alive event; the
     * others run when the live must end or a capture source is lost.
     */
    public interface LiveCallback {
        void onStopRequested();

        void onNetworkFailed();

        void onScreenOccupied();

        void onAudioOccupied();

        void onKeepAlive();
    }

    private Context context;
    private LiveModel liveModel;
    private LiveCallback callback;
    /**
     * Optional. A keep-alive without it is logged as an error and otherwise handled as usual.
     */
    private ServiceListeners.KeepLiveTimeListener keepLiveListener;
    /**
     * Counts NETWORK_ERROR events since the last keep-alive. Errors one to four only show a toast;
     * the fifth and each later one, until a keep-alive, also call onNetworkFailed.
     */
    private int retryCount = 0;
    /**
     * Lets MP_STOPED call onScreenOccupied only once. A keep-alive clears it, so a later stop is
     * reported again.
     */
    private boolean screenOccupied = false;
    /**
     * Set on the first audio-auth event and never cleared here, so onAudioOccupied fires at most
     * once per handler.
     */
    private boolean audioOccupied = false;

    /**
     * Latest stream statistics, zero until the first matching SDK log. They are written in
     * onSDKLog and read by the keep-alive branch, both under this object's monitor.
     */
    private int bitrate;
    private int encoder;
    private int width;
    private int height;

    public VideoEventHandler(Context context, LiveModel liveModel, LiveCallback callback) {
        this.context = context;
        this.liveModel = liveModel;
        this.callback = callback;
    }

    public void setKeepLiveListener(ServiceListeners.KeepLiveTimeListener __keepLiveListener) {
        keepLiveListener = __keepLiveListener;
    }

    @Override
    public void onVideoEvent(int i) {
        switch (i) {
            case 107:
                GameLogger.debug("SDKListern", "receive VideoEvent.BITERATE_FLOOR_LEVEL");
                ToastUtils.show("当前网络环境不好");
                break;
            case VideoEvent.NETWORK_ERROR:
                ToastUtils.show("当前网络状况不佳");
                retryCount++;
                GameLogger.debug("SDKListern", "receive VideoEvent.NETWORK_ERROR retry=" + retryCount);
                if (retryCount > 4) {
                    ToastUtils.show("当前网络状况不佳,已自动结束直播");
                    GameLogger.debug("SDKListern", "VideoEvent.NETWORK_ERROR count>4 stopScreenLive");
                    callback.onNetworkFailed();
                }
                break;
            case VideoEvent.RTMP_STREAM_KEEP_ALIVE:
                GameLogger.debug("SDKListern", "receive VideoEvent.RTMP_STREAM_KEEP_ALIVE");
                // A keep-alive shows the stream is flowing again, so both the error count and the
                // screen flag start over.
                screenOccupied = false;
                retryCount = 0;
                if (keepLiveListener != null) {
                    keepLiveListener.updateKeepLiveTime();
                } else {
                    GameLogger.error("SDKListern", "onVideoEvent RTMP_STREAM_KEEP_ALIVE mKeepLiveUpdate == null");
                }
                Log.i("SDKListern", String.format("onVideoEvent eventCode:" + "%d", i));
                GameLogger.debug("SDKListern", "start to send keeplive");

                int sendBitrate, sendEncoder, sendWidth, sendHeight;
                // Copying under the lock keeps all four values from one statistics update, even
                // while the background log task writes.
                synchronized (this) {
                    sendBitrate = bitrate;
                    sendEncoder = encoder;
                    sendWidth = width;
                    sendHeight = height;
                }
                // Results are observed on the main thread, so the toast and onStopRequested below
                // run there.
                LiveNetManager.getInstance().keepLive(liveModel, sendBitrate, sendEncoder, sendWidth, sendHeight)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<GenericResponser<BaseModel>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable th) {
                            }

                            @Override
                            public void onNext(GenericResponser<BaseModel> response) {
                                handleKeepLiveResponse(response);
                            }

                            public void handleKeepLiveResponse(final GenericResponser<BaseModel> response) {
                                if (response == null) {
                                    GameLogger.debug("SDKListern", "receive keeplive failed");
                                    return;
                                }
                                if (response.isValid() && response.getData() != null) {
                                    Log.i("inkegame", "keeplive success");
                                }
                                // Code 600 is checked whatever isValid returns, and it ends the
                                // live through onStopRequested.
                                if (response.getCode() == 600) {
                                    GameLogger.error("SDKListern", "keeplive result=600  stopScreenLive");
                                    ToastUtils.show("直播中断,请重新开启直播");
                                    callback.onStopRequested();
                                }
                            }
                        });

                // onKeepAlive runs right after the request is subscribed, not after the server
                // answers.
                if (callback != null) {
                    callback.onKeepAlive();
                }
                break;
            case VideoEvent.MP_STOPED:
                GameLogger.debug("SDKListern", "receive VideoEvent.MP_STOPED");
                if (!screenOccupied) {
                    GameLogger.error("SDKListern", "录屏被占用");
                    callback.onScreenOccupied();
                    screenOccupied = true;
                }
                break;
            case 125:
                GameLogger.error("SDKListern", "receive VideoEvent.AUDIO_CAP_NEED_AUTH");
                if (!audioOccupied) {
                    GameLogger.error("SDKListern", "录音被占用");
                    if (callback != null) {
                        callback.onAudioOccupied();
                    }
                    audioOccupied = true;
                }
                break;
            default:
        }
    }

    // 网络参数打印
    @Override
    public void onSDKLog(final String log) {
        // Parsing runs on a TaskExecutor thread rather than the SDK's calling thread; an empty log
        // is ignored.
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(log)) {
                    return;
                }

                try {
                    JsonParser jsonfy = new JsonParser();
                    // Malformed JSON, or a root that is not an object, throws here and ends in the
                    // catch below, leaving the statistics unchanged.
                    JsonObject parsedObj = jsonfy.parse(log).getAsJsonObject();
                    if (null == parsedObj || !parsedObj.has("keyname")) {
                        return;
                    }

                    String name = parsedObj.get("keyname").getAsString();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // Lowercasing makes the key match case-insensitive, so multiMediaSendBitrate
                    // and MULTIMEDIASENDBITRATE both pass.
                    name = name.toLowerCase();

                    Gson json = new Gson();

                    if ("multimediasendbitrate".equals(name) && parsedObj.has("value")) {
                        // The value is itself JSON text, so it is parsed a second time before Gson
                        // maps it to LivePublishStatusModel.
                        String value = parsedObj.get("value").getAsString();
                        if (!TextUtils.isEmpty(value)) {
                            LivePublishStatusModel model = json.fromJson(jsonfy.parse(value).getAsJsonObject(), LivePublishStatusModel.class);

                            // Locks the outer handler, the same monitor the keep-alive branch
                            // takes, so all four fields change together.
                            synchronized (VideoEventHandler.this) {
                                bitrate = model.getBitrate();
                                width = model.getWidth();
                                height = model.getHeight();
                                encoder = model.getEncoder();
                            }

                            // Each parsed update is also passed on to GameLogManager.
                            GameLogManager.getInstance().sendStreamPushStatus(model);
                        }
                    }
                } catch (Exception ex) {
                    GameLogger.errorThrowable("SDKListern", ex.toString(), ex);
                }
            }
        });
    }
}
