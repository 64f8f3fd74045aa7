/*
 * Holds one HostListCache per slot, created on first use and never removed, each persisted under
 * its own preference key. An empty lookup asks ConnConfigManager for a refresh, and updateAll
 * saves only the slots it is given.
 */
package com.wellara.gamestreaming.socketio.config;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.wellara.conn.core.address.ConnSocketAddress;
import com.quavatro.ingkee.base.utils.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotHostManager {

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, HostListCache> slotHostCache = new HashMap<>();

    @NonNull
    private static String buildSlotKey(int slot) {
        // Slot 3 gives the key "inke.conn.sa.host.Test_slot3".
        return "inke.conn.sa.host." + "Test_slot" + slot;
    }

    /**
     * Synchronized on the class because the HashMap is reached both from provider lookups and from
     * config updates.
     */
    private static synchronized HostListCache getOrCreate(int slot) {
        final HostListCache cache = slotHostCache.get(slot);
        if (cache != null) {
            return cache;
        }
        HostListCache cache2 = new HostListCache(buildSlotKey(slot));
        slotHostCache.put(slot, cache2);
        return cache2;
    }

    /**
     * An empty result triggers a config refresh but is still returned as is; refreshConfig does
     * nothing while a request is pending.
     */
    public static List<ConnSocketAddress> getHosts(int slot) {
        final List<ConnSocketAddress> hosts = getOrCreate(slot).getHosts();
        if (hosts.isEmpty()) {
            Logger.info(true, "广播链接地址为空，重新请求地址");
            ConnConfigManager.refreshConfig();
        }
        return hosts;
    }

    /**
     * Slots absent from the map keep their stored hosts.
     */
    static void updateAll(Map<Integer, List<ConnSocketAddress>> slotHosts) {
        for (Map.Entry<Integer, List<ConnSocketAddress>> entry : slotHosts.entrySet()) {
            final Integer slot = entry.getKey();
            final List<ConnSocketAddress> addrs = entry.getValue();
            getOrCreate(slot).save(addrs);
        }
    }

}
