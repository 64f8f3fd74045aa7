/*
 * Gson model of the connection config response: UA endpoint strings, per-slot SA endpoint lists
 * and two timeouts in seconds. getUaHost and getSaSlotHost turn the "host:port" strings into
 * ConnSocketAddress lists through transIpList2RemoteSocketAddrs. That method drops entries that
 * trans2RemoteSocketAddr rejects and shuffles the rest, so each call returns a fresh list in a
 * random order.
 */
package com.wellara.gamestreaming.socketio.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnConfig extends BaseModel implements ProguardKeep {

    /**
     * Each entry is expected as "host:port"; getUaHost drops entries that do not parse.
     */
    @SerializedName("uaip")
    public List<String> uaip;

    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;

    /**
     * Seconds. ConnConfigManager passes these to TimeoutConfig, which ignores values outside
     * 1..100, including the 0 Gson leaves when the field is absent.
     */
    @SerializedName("uaconnect_timeout")
    public int uaconnect_timeout;

    @SerializedName("saconnect_timeout")
    public int saconnect_timeout;

    /**
     * Maps each slot to its parsed, shuffled addresses. Slots whose list parses to nothing are
     * left out, and when two SaHost entries share a slot the later one wins because put
     * overwrites. An empty map is returned when slot_saip is empty.
     */
    Map<Integer, List<ConnSocketAddress>> getSaSlotHost() {
        if (CollectionUtils.isEmpty(slot_saip)) {
            return Collections.emptyMap();
        }
        Map<Integer, List<ConnSocketAddress>> addrs = new HashMap<>();
        for (SaHost host : slot_saip) {
            List<ConnSocketAddress> hosts = transIpList2RemoteSocketAddrs(host.ip);
            if (!CollectionUtils.isEmpty(hosts)) {
                addrs.put(host.slot, hosts);
            }
        }
        return addrs;
    }

    public List<ConnSocketAddress> getUaHost() {
        return transIpList2RemoteSocketAddrs(uaip);
    }

    @NonNull
    private List<ConnSocketAddress> transIpList2RemoteSocketAddrs(List<String> ips) {
        if (CollectionUtils.isEmpty(ips)) {
            return Collections.emptyList();
        }
        List<ConnSocketAddress> addrs = new ArrayList<>(ips.size());
        for (String ip : ips) {
            ConnSocketAddress addr = trans2RemoteSocketAddr(ip);
            if (addr != null) {
                addrs.add(addr);
            }
        }
        Collections.shuffle(addrs);
        return addrs;
    }

    /**
     * Accepts exactly one ':' with a non-empty host and an integer port: "a:80" gives (a, 80),
     * while "a", "a:b:80", ":80" and "a:x" all give null.
     */
    private static ConnSocketAddress trans2RemoteSocketAddr(String ip) {
        String[] strs = ip.split(":");
        if (strs.length != 2) {
            return null;
        }
        try {
            int port = Integer.parseInt(strs[1]);
            String domain = strs[0];
            if (TextUtils.isEmpty(domain)) {
                return null;
            }
            return new ConnSocketAddress(domain, port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "ConnectionHost{" +
                "uaip=" + uaip +
                ", slot_saip=" + slot_saip +
                ", uaconnect_timeout=" + uaconnect_timeout +
                ", saconnect_timeout=" + saconnect_timeout +
                '}';
    }

    /**
     * One slot number and its "host:port" strings, parsed by getSaSlotHost.
     */
    public static class SaHost implements ProguardKeep {
        @SerializedName("slot")
        public int slot;

        @SerializedName("ip")
        public List<String> ip;

        @Override
        public String toString() {
            return "SaHost{" +
                    "slot=" + slot +
                    ", ip=" + ip +
                    '}';
        }
    }
}
