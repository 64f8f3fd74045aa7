/*
 * Singleton that merges messages from the UA and broadcast message centers into one observable
 * stream, so dependents register a single observer.
 */
package com.wellara.conn;

import com.wellara.conn.broadcast.BroadcastMsgCenter;
import com.wellara.conn.core.observer.MessageObservable;
import com.wellara.conn.ua.UaMsgCenter;

import org.json.JSONObject;

/**
 * 分发ua、sa协议消息,依赖方只需要添加监听即可
 */

public class MessageDispatcher extends MessageObservable {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    /**
     * Registration happens once, when the instance is created during class initialization.
     */
    private MessageDispatcher() {
        UaMsgCenter.getInstance().addMessageObserver(new UaDispatchObserver(this));
        BroadcastMsgCenter.getInstance().addMessageObserver(new BroadcastDispatchObserver(this));
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    final void dispatch(JSONObject body) {
        notifyMessage(body);
    }
}
