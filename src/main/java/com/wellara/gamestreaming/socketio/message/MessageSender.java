/*
 * Wraps a JSON payload and a UInt16 tag into an OutgoingMessage and hands it to one conn-layer
 * MessageSender held by this object. Both callback methods have empty bodies, so callers never see
 * the response or the error code.
 */
package com.wellara.gamestreaming.socketio.message;

import android.support.annotation.Nullable;

import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.message.OutgoingMessage;
import com.wellara.conn.message.SendCallback;

import org.json.JSONObject;

public class MessageSender {
    private com.wellara.conn.message.MessageSender client = new com.wellara.conn.message.MessageSender();

    public void sendMessage(UInt16 tag, JSONObject content) {
        OutgoingMessage message = OutgoingMessage.create(tag, content).setCallback(new SendCallback() {

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(int errCode, @Nullable Throwable throwable) {

            }
        }).build();
        client.send(message);
    }
}
