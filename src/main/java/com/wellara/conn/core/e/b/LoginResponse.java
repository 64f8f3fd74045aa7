/*
 * Immutable outcome of one login reply, posted as a user event; KeepAliveHandler reconnects when
 * it is false.
 */
package com.wellara.conn.core.e.b;

/**
 * 登录结果, 作为链接的用户事件发出.
 */
public class LoginResponse {

    public final boolean success;

    public LoginResponse(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "LoginResponse{success=" + success + "}";
    }
}
