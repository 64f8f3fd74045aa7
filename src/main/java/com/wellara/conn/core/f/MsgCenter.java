/*
 * Filters a connection's incoming messages, parses their text as JSON and notifies the registered
 * observers on the thread the thread model chooses.
 */
package com.wellara.conn.core.f;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.observer.MessageObservable;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.util.Transformer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一条链接的下行业务消息 (消息体是 JSON 对象) 分发给观察者. 链接自身的命令 (登录, 订阅, 心跳,
 * 握手) 和空消息体不分发. 分发所在的线程由 {@link ConnectionManager#getThreadModel()} 决定.
 */
public class MsgCenter extends MessageObservable {

    public void dispatch(ProtocolMessage message) {
        dispatch(message, null);
    }

    /**
     * filter 返回 false 的消息不分发.
     */
    public void dispatch(ProtocolMessage message, Transformer<JSONObject, Boolean> filter) {
        // Login, subscription and similar connection commands are left to their own listeners, so
        // only business messages go on.
        if (Cmd.isConnectionCmd(message.cmd) || TextUtils.isEmpty(message.text)) {
            return;
        }
        final JSONObject payload;
        try {
            payload = new JSONObject(message.text);
        } catch (JSONException e) {
            Logger.warn("MsgCenter", "消息体不是JSON: " + message, e);
            return;
        }
        // Only an exact Boolean.TRUE passes, so a filter that returns null also drops the message;
        // a null filter lets everything through.
        if (filter != null && !Boolean.TRUE.equals(filter.transform(payload))) {
            Logger.debug("MsgCenter", "filtered: " + payload);
            return;
        }
        // With DEFAULT, observers run on the main thread, inline when dispatch is already called
        // there.
        ConnectionManager.getThreadModel().execute(() -> onUserMessage(payload));
    }

    protected void onUserMessage(JSONObject payload) {
        notifyMessage(payload);
    }
}
