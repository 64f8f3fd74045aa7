/*
 * Immutable outcome of one handshake, delivered as a user event; toString serves log output.
 */
package com.wellara.conn.core.e.a;

/**
 * 握手结果, 作为链接的用户事件发出.
 */
public class HandshakeResult {

    public final boolean success;

    public HandshakeResult(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "HandshakeResult{success=" + success + "}";
    }
}
