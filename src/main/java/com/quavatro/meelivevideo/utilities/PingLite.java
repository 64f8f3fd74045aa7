/*
 * Fire-and-forget reachability check: each call starts its own named thread and only logs the
 * outcome, returning nothing to the caller.
 */
package com.quavatro.meelivevideo.utilities;

import android.util.Log;

import java.net.InetAddress;

/**
 * Checks on a background thread whether a server address answers, and logs the round trip.
 */
public class PingLite {
    private static final int TIMEOUT_MS = 1000;

    public static void ping(final String ip) {
        if (ip == null || ip.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    // Timing includes name resolution, and isReachable may fall back from ICMP to
                    // a TCP echo attempt, so false only means no answer within 1000 ms.
                    boolean ok = InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
                    Log.i("PingLite", ip + (ok ? " answered in " + (System.currentTimeMillis() - start) + " ms" : " did not answer"));
                } catch (Exception e) {
                    Log.e("PingLite", "ping " + ip + " failed: " + e);
                }
            }
        }, "PingLite").start();
    }
}
