package com.wellara.gamestreaming.model.event;

import com.wellara.gamestreaming.logic.message.DanmakuMessage;

/**
 * A line typed in the video's danmaku input, to be sent to the room.
 */
public class DanmakuEvent {
    public DanmakuMessage message;

    public DanmakuEvent(DanmakuMessage message) {
        this.message = message;
    }
}
