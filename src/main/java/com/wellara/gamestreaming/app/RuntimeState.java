package com.wellara.gamestreaming.app;

/**
 * Orientation values kept in LiveSession: defaultState is landscape, currentState portrait
 * (-1 there means not chosen yet).
 */
public final class RuntimeState {

    public static final int defaultState = 0;
    public static final int currentState = 1;

    private RuntimeState() {
    }
}
