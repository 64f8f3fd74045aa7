/*
 * Adapts java.util.Observable to JSON message bodies.
 */
package com.wellara.conn.core.observer;

import java.util.Observable;

import org.json.JSONObject;

/**
 * 下行消息体的被观察者. 通知时遍历的是观察者的快照, 观察者可以在回调中移除自己.
 */
public class MessageObservable extends Observable {

    public void addMessageObserver(MessageObserver observer) {
        addObserver(observer);
    }

    public void removeMessageObserver(MessageObserver observer) {
        deleteObserver(observer);
    }

    protected void notifyMessage(JSONObject body) {
        // setChanged must come first, because notifyObservers does nothing unless the changed flag
        // is set, and it clears the flag afterwards.
        setChanged();
        notifyObservers(body);
    }
}
