/*
 * Sends a room subscription on the broadcast connection and reports every subscription reply as a
 * SubscribeResponse user event.
 */
package com.wellara.conn.core.e.d;

import android.support.annotation.Nullable;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播链接订阅房间: 上行 {@link Cmd#BROADCAST_SUBSCRIBE}, 消息体 {"liveid": liveId}; 一条链接只订阅
 * 一个房间, 再次订阅即换房间. 回复的结果以 {@link SubscribeResponse} 用户事件发出.
 */
public class SubscribeHandler implements ConnectionListener {

    private final BroadcastConnection connection;

    public SubscribeHandler(BroadcastConnection connection) {
        this.connection = connection;
    }

    public void subscribe(String liveId) {
        JSONObject body = new JSONObject();
        try {
            body.put("liveid", liveId);
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with a
            // literal name and a String value, so the checked exception is rethrown unchecked.
            throw new RuntimeException("impossible", e);
        }
        connection.sendRequest(Cmd.BROADCAST_SUBSCRIBE, body, new BaseConnection.WriteCallback() {
            @Override
            public void onSuccess() {
                // liveId is captured by the callback, so the log names the room of this very
                // request.
                Logger.debug("SubscribeHandler", "subscribe sent: " + liveId);
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable throwable) {
                Logger.warn("SubscribeHandler", "subscribe send failed: " + errorCode, throwable);
            }
        });
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        if (Cmd.BROADCAST_SUBSCRIBE.equals(message.cmd)) {
            // Every subscription reply produces one event, judged only by rescode; nothing ties it
            // to the liveId that was sent.
            connection.onUserEvent2(new SubscribeResponse(SessionConstants.SUCCESS_RES_CODE.equals(message.rescode)));
        }
    }
}
