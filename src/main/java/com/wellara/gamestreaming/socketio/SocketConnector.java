/*
 * Starts or restarts the UaConnectionManager connection for the logged-in uid. init prepares
 * connection config and setup, then connects only when a uid above zero is logged in;
 * connectCurrentUser connects without the one-time flag. connectUser keeps an existing connection
 * that already belongs to the uid and otherwise stops it before starting a new one.
 */
package com.wellara.gamestreaming.socketio;

import android.app.Application;
import android.support.annotation.NonNull;

import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.ua.UaConnectionManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.socketio.config.ConnConfigManager;
import com.wellara.gamestreaming.socketio.config.ConnectionSetup;

import java.util.concurrent.atomic.AtomicBoolean;

import xin.banana.util.Optional;

public class SocketConnector {

    /**
     * Set on the first connectIfLoggedIn that finds a uid above zero; a call with no logged-in uid
     * leaves it false, so a later init can still connect.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(@NonNull Application app) {
        ConnConfigManager.schedule();
        ConnectionSetup.setup();

        connectIfLoggedIn();
    }

    public static void connectCurrentUser() {
        int uid = UserInfoManager.getInstance().getUid();
        connectUser(uid);
    }

    private static void connectIfLoggedIn() {
        int uid = UserInfoManager.getInstance().getUid();
        if (uid <= 0) return;

        if (initialized.compareAndSet(false, true))
            connectUser(uid);
    }

    private static void connectUser(int currentUid) {
        if (currentUid <= 0) return;

        Optional<UInt32> user = Optional.ofNullable(UaConnectionManager.getConnection())
                .map(BaseConnection::getUserInfo);

        // Reconnect only when the current connection belongs to another user
        if (user.isPresent()) {
            if (user.get().value == currentUid)
                return;
            disconnect();
        }

        UaConnectionManager.start(UInt32.valueOf(currentUid), false);
    }

    private static void disconnect() {
        UaConnectionManager.stop();
    }
}
