/*
 * Sends an empty-body message with the configured command at a fixed rate while the connection is
 * active. onActive starts the task on the shared scheduler, and onInactive and onShutdown2 cancel
 * it. The task handle is the only mutable state, and it is guarded by this object's lock.
 */
package com.wellara.conn.core.e;

import android.support.annotation.Nullable;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.util.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 链路可用期间每 periodSeconds 秒发送一个空消息体的心跳 (命令字 cmd), 链路断开或关闭时停止.
 * 服务端回同一命令字, 回复让读超时重新计时.
 */
public class HeartbeatHandler implements ConnectionListener {

    private final BaseConnection connection;
    private final int periodSeconds;
    private final UInt16 cmd;
    /**
     * Handle of the running fixed-rate task, or null when stopped; it is read and written only
     * under this object's lock.
     */
    private ScheduledFuture<?> task;

    public HeartbeatHandler(BaseConnection connection, int periodSeconds, UInt16 cmd) {
        this.connection = connection;
        this.periodSeconds = periodSeconds;
        this.cmd = cmd;
    }

    @Override
    public synchronized void onActive() {
        // Any earlier task is cancelled first, so a repeated onActive never leaves two heartbeats
        // running; the first beat comes one full period after activation.
        stop();
        task = ConnectionManager.getScheduler().scheduleAtFixedRate(this::beat,
                periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    private void beat() {
        connection.sendMessage(connection.newMessage(cmd), new BaseConnection.WriteCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable throwable) {
                Logger.warn("HeartbeatHandler", "heartbeat failed: " + errorCode, throwable);
            }
        });
    }

    private synchronized void stop() {
        if (task != null) {
            // cancel(false) lets a beat that is already sending finish.
            task.cancel(false);
            task = null;
        }
    }

    @Override
    public void onInactive() {
        stop();
    }

    @Override
    public void onShutdown2() {
        stop();
    }
}
