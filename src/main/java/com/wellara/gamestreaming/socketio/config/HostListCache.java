/*
 * Keeps one list of host addresses in a string preference under the given key and mirrors it in
 * memory. save writes "ip:port;" entries and replaces the in-memory list. getHosts returns the
 * in-memory list if set; otherwise it parses the preference, drops bad entries and caches the
 * result only when it is non-empty.
 */
package com.wellara.gamestreaming.socketio.config;

import android.text.TextUtils;

import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.gamestreaming.socketio.functional.FluentIterable;
import com.wellara.gamestreaming.socketio.functional.Iterables;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.lang.Checks;
import com.quavatro.ingkee.base.utils.preference.Preferences;

import java.util.List;

public class HostListCache {

    HostListCache(String key) {
        store = Preferences.stringPref(key, "");
    }

    /**
     * Example: [(a,1),(b,2)] is stored as "a:1;b:2;". The preference is written before the
     * in-memory list is swapped. The caller's list object itself is kept, so later changes to it
     * show up in getHosts.
     */
    public void save(List<ConnSocketAddress> hosts) {
        StringBuilder builder = new StringBuilder();
        for (ConnSocketAddress host : hosts) {
            builder.append(toHostString(host));
            builder.append(";");
        }
        store.set(builder.toString());
        synchronized (this) {
            cachedHosts = hosts;
        }
    }

    private String toHostString(ConnSocketAddress address) {
        return address.ip + ":" + address.port;
    }

    /**
     * Any exception while parsing, such as the missing port in "a", yields null, which getHosts
     * filters out.
     */
    private ConnSocketAddress parseHost(String str) {
        try {
            String[] split = str.split(":");
            Checks.check(split.length == 2);
            String ip = split[0];
            Checks.check(!TextUtils.isEmpty(ip));
            int port = Integer.parseInt(split[1]);
            Checks.check(port > 0);
            return new ConnSocketAddress(ip, port);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the cached list object itself, so all callers share it.
     */
    public List<ConnSocketAddress> getHosts() {
        synchronized (this) {
            if (cachedHosts != null) {
                return cachedHosts;
            }
        }
        // split drops the trailing empty piece after the last ';'. An empty preference gives [""],
        // which parses to null, so the result is empty, nothing is cached, and the next call reads
        // the preference again.
        final List<ConnSocketAddress> list = FluentIterable.fromArray(store.get().split(";"))
                .map(this::parseHost)
                .filter(Iterables.notNullPredicate())
                .toList();
        synchronized (this) {
            if (!CollectionUtils.isEmpty(list)) {
                cachedHosts = list;
            }
        }
        return list;
    }

    private List<ConnSocketAddress> cachedHosts;
    private final Preferences.StringPref store;
}
