package com.wellara.gamestreaming.event.player;

/**
 * The back button of the video controller's bar was pressed; the room player handles it as the
 * system back key.
 */
public class BackPressEvent {
}
