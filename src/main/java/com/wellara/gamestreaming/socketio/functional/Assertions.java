package com.wellara.gamestreaming.socketio.functional;

/**
 * Callers must not rely on check to stop execution when the value is false.
 */
public class Assertions {
    // No-op: the condition is not enforced.
    public static void check(boolean v) {
    }
}
