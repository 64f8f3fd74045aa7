/*
 * Loads the native library once, then exposes its hello entry point.
 */
package com.pribelor.sdk20;

public class FmAppNative {

    static {
        LoadNative.loadNative();
    }

    public static native String hello();
}
