/*
 * Forwards Observer.update to MessageObserver.onMessage; a null argument fails the instanceof test
 * and is dropped like any other non-JSON object.
 */
package com.wellara.conn.core.observer;

import java.util.Observable;

import org.json.JSONObject;

public final class ObserverHelper {

    private ObserverHelper() {
    }

    /**
     * 只把 JSONObject 通知转给 onMessage, 其它通知忽略.
     */
    public static void dispatchUpdate(MessageObserver observer, Observable observable, Object arg) {
        if (arg instanceof JSONObject) {
            observer.onMessage((JSONObject) arg);
        }
    }
}
