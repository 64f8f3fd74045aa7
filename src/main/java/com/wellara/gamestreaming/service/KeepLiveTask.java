/*
 * Watches for heartbeats: other code calls updateKeepLiveTime to stamp the latest one, and a
 * dedicated looper thread checks every 30 seconds whether one arrived within the last 60. While
 * one has, the listener gets onKeepLiveAlive and the next check is queued. Once none has, the
 * listener gets onKeepLiveExpired and checking stops, though the looper keeps running until
 * requestShutdown queues MSG_SHUTDOWN.
 */
package com.wellara.gamestreaming.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatro.ingkee.common.log.GameLogger;

import java.lang.ref.WeakReference;

public class KeepLiveTask extends Thread implements ServiceListeners.KeepLiveTimeListener {
    private static final String TAG = "KeepLiveTask";

    /**
     * Starts at 0, so if no update arrives before the first check at 30 seconds, the gap is the
     * whole epoch time and that first check reports expiry.
     */
    private volatile long lastKeepLiveTime;
    private ServiceListeners.KeepLiveStateListener listener;
    private KeepLiveHandler keepLiveHandler;

    /**
     * A null listener is rejected because every check calls it.
     */
    public KeepLiveTask(ServiceListeners.KeepLiveStateListener listener) {
        if (listener != null)
            this.listener = listener;
        else
            throw new IllegalArgumentException("KeepLiveTask KeepLiveStateListern is null");
    }

    @Override
    public synchronized void updateKeepLiveTime() {
        GameLogger.debug(TAG, "updateKeepLiveTime");
        lastKeepLiveTime = System.currentTimeMillis();
    }

    private synchronized boolean isKeepLiveAlive() {
        long now = System.currentTimeMillis();
        GameLogger.debug(TAG, "checkKeepLive System.currentTimeMillis:" + now + " lastKeepLiveTime:" + lastKeepLiveTime);
        // The comparison is strict, so a gap of exactly 60000 ms counts as expired. Example: last
        // update at 10 s, checks at 30, 60 and 90 s give gaps of 20, 50 and 80 s, so the third
        // check expires.
        return now - lastKeepLiveTime < 60 * 1000;
    }

    //**********************************//
    //-----------Thread-----------//
    //**********************************//
    @Override
    public void run() {
        // Does nothing here, since no Runnable was passed to this thread.
        super.run();
        Looper.prepare();
        GameLogger.debug(TAG, "KeepLiveTask start");

        // Created after Looper.prepare so that it delivers on this thread.
        keepLiveHandler = new KeepLiveHandler(this);

        startKeepLiveChecks();

        Looper.loop();
        GameLogger.debug(TAG, "KeepLiveTask end");
    }

    private synchronized void shutdown() {
        GameLogger.debug(TAG, "shutdown");
        try {
            Looper.myLooper().quit();
        } catch (Exception e) {
            GameLogger.debugThrowable(TAG, e.toString(), e);
        }
    }

    /**
     * A request made before run() has created the handler is only logged and is not remembered.
     */
    public synchronized void requestShutdown() {
        if (keepLiveHandler != null) {
            keepLiveHandler.sendShutdown();
        } else {
            GameLogger.error(TAG, "sendShutdownMessage mKeepLiveHandler is null");
        }
    }

    private void startKeepLiveChecks() {
        sendCheckMessage(30 * 1000);
    }

    private void sendCheckMessage(int delay) {
        Message msg = Message.obtain();
        msg.what = KeepLiveHandler.MSG_CHECK_KEEP_LIVE;
        keepLiveHandler.sendMessageDelayed(msg, delay);
    }

    //**********************************//
    //-----------Handler-----------//
    //**********************************//
    private class KeepLiveHandler extends Handler {
        private final String tag = KeepLiveHandler.class.getSimpleName();
        private static final int MSG_SHUTDOWN = 0;
        private static final int MSG_CHECK_KEEP_LIVE = 1;

        private WeakReference<KeepLiveTask> owner;

        public KeepLiveHandler(KeepLiveTask task) {
            owner = new WeakReference<KeepLiveTask>(task);
        }

        public void sendShutdown() {
            sendMessage(obtainMessage(MSG_SHUTDOWN));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHUTDOWN:
                    GameLogger.debug(tag, "handleMessage MSG_SHUTDOWN");
                    owner.get().shutdown();
                    break;
                case MSG_CHECK_KEEP_LIVE:
                    GameLogger.debug(tag, "handleMessage MSG_CHECK_KEEP_LIVE");
                    if (isKeepLiveAlive()) {
                        // Listener callbacks run on this task's thread.
                        listener.onKeepLiveAlive();
                        sendCheckMessage(30 * 1000);
                    } else {
                        // No further check is queued, so expiry is reported once.
                        listener.onKeepLiveExpired();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
