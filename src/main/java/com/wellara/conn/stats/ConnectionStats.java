/*
 * Connection listener that counts starts, successful connects and received messages, records
 * timing, and writes them to the log. Every callback is synchronized, so the counters stay
 * consistent whichever thread the connection reports from. Totals are logged on shutdown, and the
 * active time on each inactive event.
 */
package com.wellara.conn.stats;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;

public class ConnectionStats implements ConnectionListener {
    private final String tag;
    private long activeSince;
    private int receiveCount = 0;
    private int connectCount = 0;
    private int successCount = 0;
    private int totalCostMs = 0;
    private volatile long lastConnectTime = -1;
    private long connectedAt;

    public ConnectionStats(String tag) {
        this.tag = tag;
    }

    @Override
    public synchronized void onStart() {
        // Logs the gap since the previous start before overwriting it, then counts the attempt.
        Logger.debug(tag, "onConnectStart() called, cost since last connect: " + (Assertions.now() - lastConnectTime));
        lastConnectTime = Assertions.now();
        connectCount++;
    }

    /**
     * Stores the connect time for the first-message latency in onMessage and adds the reported
     * cost to the running total, narrowed to int.
     */
    @Override
    public synchronized void onConnected(ConnSocketAddress addr, long costTime) {
        Logger.debug(tag, "onConnectSuccess，addr: " + addr + ", cost: " + costTime);
        connectedAt = Assertions.now();
        successCount++;
        totalCostMs = (int) (totalCostMs + costTime);
    }

    @Override
    public synchronized void onDisconnected(ConnSocketAddress addr, long costTime) {
        Logger.debug(tag, "onConnectCanceled() called with: addr = [" + addr + "], cost = [" + costTime + "]");
    }

    @Override
    public synchronized void onConnectFailed2(Throwable cause, long costTime) {
        Logger.debug(tag, "onConnectFailed() called with: cause = [" + cause + "], cost = [" + costTime + "]");
    }

    @Override
    public synchronized void onError(Throwable cause) {
        Logger.debug(tag, "onExceptionCaught() called with: cause = [" + cause + "]");
    }

    /**
     * Marks the start of the active period, used both for the duration logged by onInactive and
     * for the first-message log.
     */
    @Override
    public synchronized void onActive() {
        Logger.debug(tag, "onChannelActive() called");
        activeSince = Assertions.now();
    }

    @Override
    public synchronized void onInactive() {
        Logger.debug(tag, "onChannelInActive() called");
        Logger.debug(tag, "active time: " + (Assertions.now() - activeSince) + ", receiveMsgCount: " + receiveCount);
    }

    @Override
    public synchronized void onUserEvent2(Object evt) {
        Logger.debug(tag, "onUserEvent() called with: evt = [" + evt + "]");
    }

    /**
     * Only the first message since this listener was created logs latency, as now minus
     * connectedAt and now minus activeSince. A response code other than
     * SessionConstants.SUCCESS_RES_CODE is logged at info level.
     */
    @Override
    public synchronized void onMessage(ProtocolMessage message) {
        receiveCount++;
        if (receiveCount == 1) {
            long now = Assertions.now();
            Logger.debug(tag, "receive first msg, cost since connected: " + (now - connectedAt) + ", cost since last active: " + (now - activeSince));
        }
        if (!message.rescode.equals(SessionConstants.SUCCESS_RES_CODE)) {
            Logger.info(tag, "收到resCode不成功的消息: " + message);
        }
    }

    @Override
    public synchronized void onShutdown2() {
        Logger.debug(tag, "onShutdown() called");
        Logger.debug(tag, "stat: total receiveMsgCount: " + receiveCount + ", totalConnectTimes: " + connectCount + ", successConnectTimes: " + successCount);
    }
}
