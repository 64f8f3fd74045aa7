/*
 * Stand-in for the Zego wrapper's log.
 */
package com.quavatro.meelivevideo.zego.util;

public class ZegoLog {
    public static void i(String msg) {
        android.util.Log.i("Zego", msg);
    }
}
