/*
 * Wraps one int count in a public mutable field.
 */
package com.wellara.gamestreaming.event.socket;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
