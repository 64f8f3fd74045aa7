package com.wellara.conn.core.e.d;

/**
 * 订阅结果, 作为链接的用户事件发出.
 */
public class SubscribeResponse {

    public final boolean success;

    public SubscribeResponse(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "SubscribeResponse{success=" + success + "}";
    }
}
