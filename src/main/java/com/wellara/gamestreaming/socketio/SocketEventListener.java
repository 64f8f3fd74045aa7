/*
 * Registers with the MessageDispatcher on behalf of one channel name and callback, forwarding each
 * incoming JSON message to SocketManager.dispatchMessage, which filters it before invoking the
 * callback.
 */
package com.wellara.gamestreaming.socketio;

import java.util.Observable;

import org.json.JSONObject;

import com.wellara.conn.core.observer.MessageObserver;
import com.wellara.conn.core.observer.ObserverHelper;
import com.wellara.gamestreaming.socketio.callback.EventCallback;

final class SocketEventListener implements MessageObserver {
    /**
     * Channel name given to SocketManager.connect; dispatchMessage compares it with the message's
     * liveid.
     */
    private final String eventName;
    private final EventCallback callback;

    SocketEventListener(String eventName, EventCallback callback) {
        this.eventName = eventName;
        this.callback = callback;
    }

    @Override
    public void onMessage(JSONObject json) {
        SocketManager.dispatchMessage(eventName, callback, json);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observable notifications are handed to ObserverHelper.dispatchUpdate together with this
        // listener.
        ObserverHelper.dispatchUpdate(this, observable, o);
    }

}
