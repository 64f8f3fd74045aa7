/*
 * Wraps one int index in a public mutable field.
 */
package com.wellara.gamestreaming.event.socket;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
