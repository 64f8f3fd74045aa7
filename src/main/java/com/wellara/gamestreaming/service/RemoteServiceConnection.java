/*
 * Sends live-streaming commands to a bound service as Messages over a Messenger, and turns the
 * service's replies into ServiceCallback calls. startLive is the entry point. If the service is
 * not bound yet, it stores the request in pendingMessage and binds, and onServiceConnected sends
 * it later. Other commands go out only while connected is true and a remoteMessenger is held; both
 * are set on connect and cleared on disconnect. Replies arrive on replyMessenger's Handler, which
 * keeps LiveSession's started flag in step with start and stop replies, as does a lost connection.
 */
package com.wellara.gamestreaming.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.service.floatwindow.FloatWindowManager;
import com.quavatro.ingkee.common.log.GameLogger;

public class RemoteServiceConnection implements ServiceConnection {
    private boolean connected = false;
    /**
     * Attached as replyTo so the service can answer here. The no-argument Handler binds to the
     * Looper of the thread that builds this object, so that thread must have a Looper, and replies
     * are handled on it.
     */
    private final Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message replyMsg) {
            super.handleMessage(replyMsg);
            switch (replyMsg.what) {
                case 7: {
                    GameLogger.debug("SDKServiceConnection", "MSG_START_LIVE_REPLY");
                    // Without the app's class loader, the Bundle cannot unmarshal the LiveModel
                    // parcelable sent back by the service.
                    replyMsg.getData().setClassLoader(this.getClass().getClassLoader());
                    LiveModel liveModel = replyMsg.getData().getParcelable("liveModel");
                    callback.onLiveStarted(true, liveModel);
                    LiveSession.getInstance().setLiveStarted(true);
                    break;
                }
                case 8: {
                    GameLogger.debug("SDKServiceConnection", "MSG_STOP_LIVE_REPLY");
                    boolean isShowActivity = replyMsg.getData().getBoolean("showActivity");
                    // Only a live marked as started is reported stopped. A duplicate stop reply,
                    // or one arriving after onServiceDisconnected already reset the flag, gives no
                    // second callback.
                    if (LiveSession.getInstance().isLiveStarted()) {
                        LiveSession.getInstance().setLiveStarted(false);
                        callback.onLiveStopped(true, isShowActivity);
                    }
                    break;
                }
                case 9:
                    GameLogger.debug("SDKServiceConnection", "MSG_SHOW_FORCE_DIALOG");
                    if (replyMsg.getData() == null) {
                        return;
                    }
                    int commnad = replyMsg.getData().getInt("commnad");
                    Boolean isShowContinueBtn = replyMsg.getData().getBoolean("isShowContinueBtn");
                    String btnText = replyMsg.getData().getString("btnText");
                    String msgText = replyMsg.getData().getString("msgText");
                    replyMsg.getData().getBoolean("restart_screen_capture");

                    callback.showForceDialog(commnad, isShowContinueBtn, btnText, msgText);
                    break;
                case 18:
                    // Code 18 is passed on by number; codes without a case are ignored.
                    callback.onRemoteEvent(replyMsg.what);
                    break;
            }
        }
    });

    private final ServiceCallback callback;
    /**
     * Holds at most one request: a second startLive before the connection is made replaces the
     * first.
     */
    private Message pendingMessage;
    private Context context;
    private Messenger remoteMessenger;

    public RemoteServiceConnection(Context context, ServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder iBinder) {
        GameLogger.debug("SDKServiceConnection", "onServiceConnected");
        remoteMessenger = new Messenger(iBinder);
        connected = true;
        // The queued start request goes out through sendToRemote, which attaches replyMessenger,
        // and is then cleared so it is sent only once.
        if (pendingMessage != null) {
            sendToRemote(pendingMessage);
            pendingMessage = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        GameLogger.debug("SDKServiceConnection", "onServiceDisconnected");
        remoteMessenger = null;
        connected = false;
        // Losing the service while live counts as a stop with the activity shown, that is
        // onLiveStopped(true, true).
        if (LiveSession.getInstance().isLiveStarted()) {
            LiveSession.getInstance().setLiveStarted(false);
            callback.onLiveStopped(true, true);
        }
    }

    /**
     * Returns true when the request was sent, or queued with binding started, and false when
     * sending or binding throws. The media projection result code and Intent travel in the Bundle
     * together with the LiveModel.
     */
    public synchronized boolean startLive(int actionCode, int resultCode, Intent intent, String name, String tabKey, boolean isLand, LiveModel liveModel) {
        try {
            GameLogger.debug("SDKServiceConnection", String.format("startLive name:" + "%s,tabKey:%s", name, tabKey));
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("tabKey", tabKey);
            bundle.putBoolean("isLand", isLand);
            bundle.putInt("mediaProjectResultCode", resultCode);
            bundle.putParcelable("mediaProjectIntent", intent);
            bundle.putParcelable("liveModel", liveModel);

            Message msg = new Message();
            msg.setData(bundle);

            // An actionCode of 4096 sends code 1; any other value sends code 19.
            if (actionCode == 4096) {
                msg.what = 1;
            } else {
                msg.what = 19;
            }
            if (connected && remoteMessenger != null) {
                msg.replyTo = replyMessenger;
                remoteMessenger.send(msg);
            } else {
                // not bound yet: keep the message until the service connects
                pendingMessage = msg;
                try {
                    // Binding with this object as the ServiceConnection lets onServiceConnected
                    // deliver pendingMessage.
                    SDKLiveService.bindLiveService(context, this);
                } catch (Exception e) {
                    GameLogger.errorThrowable("SDKServiceConnection", e.toString(), e);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKServiceConnection", e.toString(), e);
        }
        return false;
    }

    /**
     * Sends code 2 without a replyTo. When not connected, nothing is sent or queued, and true is
     * still returned.
     */
    public synchronized boolean stopLive(boolean isShowActivity) {
        try {
            GameLogger.debug("SDKServiceConnection", String.format("stopLive isShowActivity:%b", isShowActivity));
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowActivity", isShowActivity);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 2;
            if (connected && remoteMessenger != null) {
                remoteMessenger.send(msg);
            }
            return true;
        } catch (Exception e) {
            // If sending fails, the live is torn down locally: float views are removed, the flag
            // is cleared and the listener is told. The nested try keeps a throwing callback from
            // escaping.
            GameLogger.errorThrowable("SDKServiceConnection", e.toString(), e);
            FloatWindowManager.getInstance().removeFloatViews();
            LiveSession.getInstance().setLiveStarted(false);
            try {
                callback.onLiveStopped(true, true);
            } catch (Exception e1) {
                GameLogger.errorThrowable("SDKServiceConnection", e1.toString(), e1);
            }
            return false;
        }

    }


    public void pauseRecord() {
        GameLogger.debug("SDKServiceConnection", String.format("pauseRecord"));
        sendToRemote(3);
    }

    public void resumeRecord() {
        GameLogger.debug("SDKServiceConnection", String.format("resumeRecord"));
        sendToRemote(4);
    }

    public void setMute(boolean isMute) {
        GameLogger.debug("SDKServiceConnection", String.format("setMute isMute:%b", isMute));
        // true sends code 5, false sends code 6.
        sendToRemote(isMute ? 5 : 6);
    }


    /**
     * Sends a bare command with an empty Bundle and replyTo set. While disconnected, the command
     * is dropped without error.
     */
    private synchronized void sendToRemote(int what) {
        GameLogger.debug("SDKServiceConnection", String.format("sendToRemote what:%d", what));
        try {
            Bundle bundle = new Bundle();
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = what;
            if (connected && remoteMessenger != null) {
                msg.replyTo = replyMessenger;
                remoteMessenger.send(msg);
            }
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKServiceConnection", e.toString(), e);
            // A failed send is treated as the live having ended.
            LiveSession.getInstance().setLiveStarted(false);
            try {
                callback.onLiveStopped(true, true);
            } catch (Exception e1) {
                GameLogger.errorThrowable("SDKServiceConnection", e1.toString(), e1);
            }
        }
    }

    /**
     * Used for the queued start request. Unlike the int overload, a send failure here is only
     * logged and LiveSession is left unchanged.
     */
    private synchronized void sendToRemote(Message msg) {
        GameLogger.debug("SDKServiceConnection", String.format("sendToRemote what:%d", msg.what));
        try {
            if (connected && remoteMessenger != null) {
                msg.replyTo = replyMessenger;
                remoteMessenger.send(msg);
            }
        } catch (Exception e) {
            GameLogger.errorThrowable("SDKServiceConnection", e.toString(), e);
        }
    }
}
