/*
 * One HostListCache for UA hosts under a fixed preference key. update ignores empty lists, and
 * getHosts triggers a config refresh when nothing is cached but still returns the empty list.
 */
package com.wellara.gamestreaming.socketio.config;

import android.support.annotation.NonNull;

import com.wellara.conn.core.address.ConnSocketAddress;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.log.Logger;

import java.util.List;

public class UaHostManager {

    static void update(List<ConnSocketAddress> addrs) {
        if (!CollectionUtils.isEmpty(addrs)) {
            hostCache.save(addrs);
        }
    }

    /**
     * Never null: HostListCache.getHosts returns either the cached list or a newly built one.
     */
    @NonNull
    public static List<ConnSocketAddress> getHosts() {
        List<ConnSocketAddress> hosts = hostCache.getHosts();
        if (hosts.isEmpty()) {
            Logger.info(true, "用户链接地址为空，重新请求地址");
            ConnConfigManager.refreshConfig();
        }
        return hosts;
    }

    private static String buildUaKey() {
        return "inke.conn.ua.host." + "PUBLIC";
    }

    private static final HostListCache hostCache = new HostListCache(buildUaKey());

}
