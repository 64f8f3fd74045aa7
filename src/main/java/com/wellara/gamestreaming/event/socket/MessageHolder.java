/*
 * Wraps one message string in a public mutable field.
 */
package com.wellara.gamestreaming.event.socket;

public class MessageHolder {
    public String message;

    public MessageHolder(String message) {
        this.message = message;
    }
}
