/*
 * Null-safe equality: two nulls are equal, and one null alone is unequal.
 */
package com.quavatro.ingkee.base.utils;

public class ObjectUtils {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
