package com.wellara.conn.message;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface SendCallback {
    /**
     * Called only when a response whose id matches arrives. A message sent without an id never
     * gets it.
     */
    void onSuccess(JSONObject response);

    /**
     * 失败的情况：
     * <li>没有可用的链接 —— cause == null, code == -1</li>
     * <li>发送消息失败 —— cause != null, code == -2 </li>
     * <li>等待回复超时 —— cause == null, code == -3 </li>
     */
    void onFailure(int code, @Nullable Throwable cause);

    /**
     * No-op callback and the Builder default, so a message built without setCallback drops all
     * results.
     */
    SendCallback EMPTY = new SendCallback() {
        @Override
        public void onSuccess(JSONObject response) {
        }

        @Override
        public void onFailure(int code, @Nullable Throwable cause) {
        }
    };
}
