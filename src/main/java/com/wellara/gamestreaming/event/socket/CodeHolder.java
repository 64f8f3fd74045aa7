/*
 * Wraps one int code in a public mutable field.
 */
package com.wellara.gamestreaming.event.socket;

public class CodeHolder {
    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
