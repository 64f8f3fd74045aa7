/*
 * Delivers a result object together with a status code, as mapped by ResultCodeMapper.
 */
package com.wellara.gamestreaming.model;

public interface ResultCallback<T> {
    void onResult(T t, int code);
}
