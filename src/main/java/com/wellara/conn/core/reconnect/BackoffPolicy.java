/*
 * Schedules reconnects with exponentially growing delays and resets the count whenever the
 * connection becomes active. attach must run before reconnect, because the scheduled task uses the
 * stored connection. attempts and pending are guarded by this object's lock.
 */
package com.wellara.conn.core.reconnect;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.util.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 退避重连: 第 n 次连续重连等待 initialDelayMs * factor^(n-1), 最多 maxDelayMs. 链路可用后从头计.
 * 已安排的重连未执行前, 再次请求不会重复安排.
 */
public class BackoffPolicy implements ReconnectPolicy {

    private final int initialDelayMs;
    private final float factor;
    private final int maxDelayMs;

    private BaseConnection connection;
    private int attempts = 0;
    private ScheduledFuture<?> pending;

    public BackoffPolicy(int initialDelayMs, float factor, int maxDelayMs) {
        this.initialDelayMs = initialDelayMs;
        this.factor = factor;
        this.maxDelayMs = maxDelayMs;
    }

    @Override
    public void attach(BaseConnection connection) {
        this.connection = connection;
        connection.addListener(new ConnectionListener() {
            @Override
            public void onActive() {
                reset();
            }
        });
    }

    private synchronized void reset() {
        attempts = 0;
    }

    private synchronized long nextDelayMs() {
        // attempts counts from zero, so with 1000, 2 and 30000 the delays run 1000, 2000, 4000,
        // 8000, 16000, then 30000 once 32000 exceeds the cap.
        double delay = initialDelayMs * Math.pow(factor, attempts);
        attempts++;
        return (long) Math.min(delay, maxDelayMs);
    }

    @Override
    public synchronized void reconnect() {
        // A scheduled attempt that has not yet run absorbs further requests without raising the
        // attempt count.
        if (pending != null && !pending.isDone()) {
            return;
        }
        long delay = nextDelayMs();
        Logger.info("BackoffPolicy", "reconnect in " + delay + " ms");
        pending = ConnectionManager.getScheduler().schedule(() -> {
            synchronized (BackoffPolicy.this) {
                // a failure of this attempt may ask for the next one
                pending = null;
            }
            // When onStart returns true, this attempt skips the connect.
            if (!connection.onStart()) {
                connection.connect("backoff reconnect");
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
