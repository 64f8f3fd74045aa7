/*
 * Supplies a value of type T on demand through get.
 */
package com.wellara.conn.core.util;

public interface Provider<T> {

    T get();
}
