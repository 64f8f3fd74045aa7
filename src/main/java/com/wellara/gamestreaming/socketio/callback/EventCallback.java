package com.wellara.gamestreaming.socketio.callback;

import org.json.JSONObject;

public interface EventCallback {

    /**
     * Socket消息回调
     *
     * @param ev EventName
     * @param json 分发消息
     */
    void onEvent(String ev, JSONObject json);

}
