package com.wellara.conn.core.observer;

import java.util.Observer;

import org.json.JSONObject;

/**
 * 下行消息体 (JSON) 的观察者. update 交给 {@link ObserverHelper#dispatchUpdate}.
 */
public interface MessageObserver extends Observer {

    void onMessage(JSONObject body);
}
