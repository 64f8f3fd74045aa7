package com.wellara.gamestreaming.model.event;

import com.wellara.gamestreaming.logic.message.DanmakuMessage;

/**
 * A chat line for the room's chat list; fromSelf marks the local echo of the viewer's own line.
 */
public class MessageEvent {
    public DanmakuMessage message;
    public boolean fromSelf = false;

    public MessageEvent(DanmakuMessage message) {
        this.message = message;
    }
}
