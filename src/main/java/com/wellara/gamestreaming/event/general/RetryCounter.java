/*
 * Wraps a single private int value set by the constructor.
 */
package com.wellara.gamestreaming.event.general;

public class RetryCounter {
    private int value;

    public RetryCounter(int value) {
        this.value = value;
    }
}
