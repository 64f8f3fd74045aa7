/*
 * Asks the user connection to reconnect when a login is refused; successful logins and every other
 * user event are ignored.
 */
package com.wellara.conn.core.e;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.e.b.LoginResponse;
import com.wellara.conn.ua.UaConnection;

/**
 * 用户链接只有登录成功才可用: 登录被拒时重连 (按重连策略退避), 直到登录成功.
 */
public class KeepAliveHandler implements ConnectionListener {

    private final UaConnection connection;

    public KeepAliveHandler(UaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onUserEvent2(Object event) {
        if (event instanceof LoginResponse && !((LoginResponse) event).success) {
            // Runs reconnect on the scheduler rather than inside the event callback.
            ConnectionManager.getScheduler().execute(() -> connection.reconnect("login refused"));
        }
    }
}
