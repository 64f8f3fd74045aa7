/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.wellara.gamestreaming.activity;

public interface Refreshable {
    /**
     * 刷新
     */
    void refresh();
}
