/*
 * Single shared instance that subscribes to a broadcast channel, registers a MessageObserver for
 * it and sends outgoing messages. connect subscribes with the logged-in uid and wraps the channel
 * and callback in a SocketEventListener; incoming messages come back through the static
 * dispatchMessage, which forwards only those whose liveid matches the channel or is "0".
 * disconnect unregisters the listener but leaves the field set.
 */
package com.wellara.gamestreaming.socketio;

import com.wellara.conn.MessageDispatcher;
import com.wellara.conn.broadcast.BroadcastConnectionManager;
import com.wellara.conn.core.observer.MessageObserver;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.socketio.callback.EventCallback;
import com.wellara.gamestreaming.socketio.message.MessageSender;

import org.json.JSONObject;

import xin.banana.util.Optional;

/**
 * 消息管理类
 *          处理json，
 *          转发网络层消息
 **/
public class SocketManager {

    private static final String TAG = "e";

    public static SocketManager getInstance() {
        if (instance == null)
            instance = SocketManagerHolder.INSTANCE;
        return instance;
    }

    private MessageSender router = new MessageSender();

    private MessageObserver listener;

    private static SocketManager instance;

    private static final class SocketManagerHolder {
        private static final SocketManager INSTANCE = new SocketManager();
    }


    private SocketManager() {
    }

    /**
     * Reads the event name at b.ev; returns "" when the b object is absent.
     */
    private static String getEventName(JSONObject json) {
        return Optional.ofNullable(json.optJSONObject("b"))
                .map(j -> j.optString("ev"))
                .orElse("");
    }

    /**
     * 连接对应的ev频道
     * 订阅广播连接
     */
    public void connect(String ev, int uid, EventCallback callback, String eventName) {
        BroadcastConnectionManager.subscribe(UInt32.valueOf(UserInfoManager.getInstance().getUid()), ev, uid);
        // Only the listener from the latest connect is kept, so the previous one is unregistered
        // first; otherwise each message would reach the callback once per connect.
        if (listener != null) {
            MessageDispatcher.getInstance().removeMessageObserver(listener);
        }
        listener = new SocketEventListener(ev, callback);
        MessageDispatcher.getInstance().addMessageObserver(listener);
    }

    /**
     * The channel name ev serves as the live id here, so the callback receives json only when its
     * liveid equals ev or is missing or "0"; the name passed to the callback comes from b.ev, not
     * from ev.
     */
    final static void dispatchMessage(String ev, EventCallback callback, JSONObject json) {
        if (LiveIdHelper.containsLiveId(json, ev))
            callback.onEvent(getEventName(json), json);
    }

    public void disconnect() {
        MessageDispatcher.getInstance().removeMessageObserver(listener);
    }

    public void routeMessage(JSONObject message) {
        router.sendMessage(SocketCommands.commandId, message);
    }

}
