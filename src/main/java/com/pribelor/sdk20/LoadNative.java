/*
 * Loads the pribelor library once; flag is set first, so a failed load isn't retried.
 */
package com.pribelor.sdk20;

public class LoadNative {
    public static boolean flag = false; // 多个native 避免重复加载

    public static void loadNative() {
        if(!flag) {
            flag = true;
            System.loadLibrary("pribelor");
        }
    }
}
