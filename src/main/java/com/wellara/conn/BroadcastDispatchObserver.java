/*
 * Bridges the broadcast message center to MessageDispatcher: each message body it is notified of
 * is passed to dispatch, and generic Observable updates are routed through ObserverHelper.
 */
package com.wellara.conn;

import com.wellara.conn.core.observer.MessageObserver;
import com.wellara.conn.core.observer.ObserverHelper;

import java.util.Observable;

import org.json.JSONObject;

final class BroadcastDispatchObserver implements MessageObserver {
    private final MessageDispatcher dispatcher;

    BroadcastDispatchObserver(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onMessage(JSONObject body) {
        dispatcher.dispatch(body);
    }

    @Override
    public void update(Observable o, Object arg) {
        ObserverHelper.dispatchUpdate(this, o, arg);
    }
}
