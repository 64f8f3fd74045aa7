/*
 * Maps the active network to a small class code through ConnectivityManager. Checks run in order:
 * no connected network first, then Wi-Fi, then any non-mobile type, and last the mobile subtypes
 * grouped by generation.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Classifies the active network for the push engine: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other
 * mobile or wired.
 */
public class NetworkUtil {
    public static final int NETWORK_CLASS_NONE = 0;
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2G = 2;
    public static final int NETWORK_CLASS_3G = 3;
    public static final int NETWORK_CLASS_4G = 4;
    public static final int NETWORK_CLASS_OTHER = 5;

    public static int getNetworkClass(Context context) {
        // A null context, a missing ConnectivityManager or no connected active network all yield
        // NONE instead of an exception.
        if (context == null) {
            return NETWORK_CLASS_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        }
        // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet or Bluetooth,
        // lands in OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_CLASS_OTHER;
        }
        // Subtypes group by radio generation: EDGE gives 2G, HSPAP gives 3G, LTE gives 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4G;
            // Any subtype not listed, including NETWORK_TYPE_UNKNOWN and 5G NR, reports OTHER
            // rather than NONE, because the network is connected.
            default:
                return NETWORK_CLASS_OTHER;
        }
    }
}
