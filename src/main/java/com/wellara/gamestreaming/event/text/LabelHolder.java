/*
 * Wraps one label string in a public mutable field.
 */
package com.wellara.gamestreaming.event.text;

public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
