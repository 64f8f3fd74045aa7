package com.wellara.gamestreaming.event.player;

/**
 * The video controller's bars ask for full screen (true, landscape) or for the normal screen
 * (false, portrait); the room player turns the screen.
 */
public class FullScreenEvent {
    public boolean fullScreen;

    public FullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
