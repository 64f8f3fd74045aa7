/*
 * Builds the connection library's config and initialises ConnectionManager with it. The factories
 * create UA and broadcast connections, each with a NettyConnector and a stats listener. The host
 * providers read UaHostManager and SlotHostManager each time they are called, so new hosts need no
 * re-init, while the timeout values are fixed at the moment setup runs.
 */
package com.wellara.gamestreaming.socketio.config;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.connect.NettyConnector;
import com.wellara.conn.core.constants.VersionConstants;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.stats.ConnectionStats;
import com.wellara.conn.ua.UaConnection;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.quavatro.ingkee.base.utils.ContextUtils;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionSetup {

    public static void setup() {
        // Fully qualified because this package has its own ConnConfig model.
        com.wellara.conn.ConnConfig config = new com.wellara.conn.ConnConfig(LOCAL_UID, VersionConstants.CURRENT);
        config.uaFactory = ConnectionSetup::createUserConnection;
        config.saFactory = ConnectionSetup::createBroadcastConnection;
        config.retryCount = 10;
        config.maxRetryCount = 120; // 最大120
        // TimeoutConfig keeps seconds in 1..100, so these come to 1000..100000 ms. The UA value
        // sets the connect timeout and the SA value the read timeout.
        config.connectTimeoutMs = TimeoutConfig.getUaTimeout() * 1000;
        config.readTimeoutMs = TimeoutConfig.getSaTimeout() * 1000;
        // Yields null when the slot has no hosts; that empty lookup also triggers a config
        // refresh.
        config.saProvider = sid -> pickHost(SlotHostManager.getHosts(sid));
        config.uaProvider = () -> pickHost(UaHostManager.getHosts());
        config.rawInfoProvider = () -> UserInfoManager.getInstance().buildHttpParams().toJson();
        ConnectionManager.getInstance().init(ContextUtils.getContext(), config);
    }

    /**
     * One counter shared by the UA and SA providers, so picks from either list advance the same
     * index.
     */
    private static final AtomicInteger roundRobin = new AtomicInteger(0);

    /**
     * The index is the incremented counter modulo the list size: with 3 hosts and the counter at
     * 4, incrementAndGet gives 5 and index 2 is picked.
     */
    private static ConnSocketAddress pickHost(List<ConnSocketAddress> addrList) {
        if (CollectionUtils.isEmpty(addrList)) {
            return null;
        }
        return addrList.get(roundRobin.incrementAndGet() % addrList.size());
    }

    private static BroadcastConnection createBroadcastConnection(UInt32 sid) {
        BroadcastConnection connection = new BroadcastConnection(sid);
        connection.setConnector(new NettyConnector());
        connection.addListener(new ConnectionStats("BroadcastConnection"));
        return connection;
    }

    private static UaConnection createUserConnection(UInt32 uid, boolean handshake) {
        final UaConnection connection = UaConnection.create(uid, handshake);
        connection.setConnector(new NettyConnector());
        connection.addListener(new ConnectionStats("UserConnection"));
        return connection;
    }

    public static final UInt32 LOCAL_UID = UInt32.valueOf(10000L);

}
