package com.wellara.gamestreaming.event.ticker;

/**
 * Starts (state 1) or stops (any other state) the scrolling of the hall's ticker.
 */
public class TickerStateEvent {
    public int state;

    public TickerStateEvent(int state) {
        this.state = state;
    }
}
