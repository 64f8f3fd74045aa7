/*
 * Strategy MessageSender uses to write a message id before sending and to recognise the reply that
 * carries it.
 */
package com.wellara.conn.message;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * 消息处理器 <p>
 */
public interface MessageInterceptor {
    void assignId(@NonNull OutgoingMessage message, @NonNull String idValue);

    boolean matchesId(OutgoingMessage message, JSONObject responseBody);
}
