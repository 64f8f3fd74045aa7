package com.wellara.gamestreaming.logic.message;

/**
 * A chat line typed by the viewer, as the chat page and the video's danmaku input hand it on.
 */
public class DanmakuMessage {
    public String content = "";
}
