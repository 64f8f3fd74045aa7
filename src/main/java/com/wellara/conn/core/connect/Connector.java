/*
 * Contract for starting one asynchronous connection attempt, asking whether it is still pending,
 * and cancelling it.
 */
package com.wellara.conn.core.connect;

import com.wellara.conn.core.BaseConnection;

import io.netty.bootstrap.Bootstrap;

public interface Connector {

    void connect(Bootstrap bootstrap, BaseConnection listener);

    boolean isConnecting();

    void cancel();

}
