/*
 * Strategy that a connection is bound to with attach and then asked to reconnect.
 */
package com.wellara.conn.core.reconnect;

import com.wellara.conn.core.BaseConnection;

public interface ReconnectPolicy {

    void attach(BaseConnection connection);

    /**
     * 安排一次重连.
     */
    void reconnect();
}
