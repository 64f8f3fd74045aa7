/*
 * Immutable ip and port pair used as a connect target; isValid gates its use, and equals and
 * hashCode both compare ip and port so instances work as map keys.
 */
package com.wellara.conn.core.address;

import android.text.TextUtils;

public class ConnSocketAddress {

    /**
     * Accepts only a non-null address with a non-empty ip and a port above zero; nothing checks an
     * upper bound, so a port of 70000 passes.
     */
    public static boolean isValid(ConnSocketAddress connSocketAddress) {
        return connSocketAddress != null && !TextUtils.isEmpty(connSocketAddress.ip) && connSocketAddress.port > 0;
    }

    public final String ip;
    public final int port;

    public ConnSocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnSocketAddress that = (ConnSocketAddress) o;

        if (port != that.port) return false;
        return (ip != null ? ip.equals(that.ip) : that.ip == null);

    }

    @Override
    public int hashCode() {
        // A null ip hashes as 0, so (null, 80) gives 80; this matches equals, which treats two
        // null ips as equal.
        int result = ip != null ? ip.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return "ConnSocketAddress{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }

}
