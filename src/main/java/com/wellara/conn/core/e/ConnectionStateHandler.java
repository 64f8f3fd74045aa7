/*
 * Turns both channel loss and channel errors into a reconnect on the shared scheduler, tagging
 * each with a reason string.
 */
package com.wellara.conn.core.e;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;

/**
 * 链路断开或出错 (含读超时) 时重连. 重连在调度线程上发起, 不在链路的 I/O 线程上等待关闭.
 */
public class ConnectionStateHandler implements ConnectionListener {

    private final BaseConnection connection;

    public ConnectionStateHandler(BaseConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onInactive() {
        reconnectLater("channel inactive");
    }

    @Override
    public void onError(Throwable throwable) {
        reconnectLater("exception: " + throwable);
    }

    private void reconnectLater(String reason) {
        // Each event queues a separate reconnect call, so an error followed by the channel going
        // inactive requests two reconnects.
        ConnectionManager.getScheduler().execute(() -> connection.reconnect(reason));
    }
}
