/*
 * Wraps one text string in a public mutable field.
 */
package com.wellara.gamestreaming.event.text;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
