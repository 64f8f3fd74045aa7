package com.quavatro.ingkee.base.utils.lang;

public class Checks {

    /**
     * @throws IllegalArgumentException when the condition does not hold
     */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
