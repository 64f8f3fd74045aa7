/*
 * Holds one string key and one string value in public mutable fields set at construction.
 */
package com.wellara.gamestreaming.event.general;

/**
 * key-value樣式的數據載體
 */
public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
