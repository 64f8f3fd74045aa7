/*
 * Wraps a single private name string set by the constructor.
 */
package com.wellara.gamestreaming.event.general;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
