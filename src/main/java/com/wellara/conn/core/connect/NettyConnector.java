/*
 * Starts a Netty connect to the address the connection supplies and reports the outcome and
 * elapsed time back to that connection. The pending future is kept under this object's lock, so
 * isConnecting and cancel can observe or stop the latest attempt from other threads.
 */
package com.wellara.conn.core.connect;

import android.support.annotation.GuardedBy;

import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.util.Assertions;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

public class NettyConnector implements Connector {

    @GuardedBy("this")
    private ChannelFuture future;

    @Override
    public void connect(Bootstrap bootstrap, BaseConnection listener) {
        long startTs = Assertions.now();
        listener.notifyStart();

        final ConnSocketAddress connInfo = listener.createConnectInfo();
        if (!ConnSocketAddress.isValid(connInfo)) {
            // Reported as a failure with zero elapsed time, without touching the bootstrap or the
            // stored future.
            listener.onConnectFailed2(new InkeConnException.InvalidConnAddressException("host invalid"), 0L);
            return;
        }

        ChannelFuture future = bootstrap.connect(connInfo.ip, connInfo.port)
                .addListener(f -> {
                    long costInMillis = Assertions.now() - startTs;
                    if (f.isSuccess()) {
                        listener.onConnected(connInfo, costInMillis);
                    } else if (f.isCancelled()) {
                        listener.onDisconnected(connInfo, costInMillis);
                    } else {
                        listener.onConnectFailed2(f.cause(), costInMillis);
                    }
                });
        // Stored after connect returns, under the same lock that the synchronized methods use.
        synchronized (this) {
            this.future = future;
        }
    }

    @Override
    public synchronized boolean isConnecting() {
        return future != null && !future.isDone();
    }

    @Override
    public synchronized void cancel() {
        Assertions.cancel(future);
    }
}
