/*
 * Stateless interceptor shared as INSTANCE; it is the default of MessageSender.
 */
package com.wellara.conn.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过消息体中 "b" 对象的 "id" 字段设置和匹配消息id
 */
class MessageIdHandler implements MessageInterceptor {
    static final MessageIdHandler INSTANCE = new MessageIdHandler();

    @Override
    public void assignId(@NonNull OutgoingMessage message, @NonNull String idValue) {
        setId(idValue, message.body);
    }

    /**
     * With no "b" object the body is left unchanged and no id is sent; the checked JSONException
     * is rethrown unchecked.
     */
    private void setId(@NonNull String idValue, JSONObject body) {
        JSONObject data = body.optJSONObject("b");
        if (data != null) {
            try {
                data.put("id", idValue);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }
    }

    @Nullable
    private String getId(JSONObject body) {
        // Yields null without "b" and an empty string when "b" lacks "id"; TextUtils.equals
        // compares null-safely.
        JSONObject data = body.optJSONObject("b");
        return data != null ? data.optString("id") : null;
    }

    @Override
    public boolean matchesId(OutgoingMessage message, JSONObject responseBody) {
        final String value = getId(responseBody);
        return TextUtils.equals(message.id, value);
    }
}
