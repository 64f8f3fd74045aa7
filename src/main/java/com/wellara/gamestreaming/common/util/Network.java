/*
 * Static network helpers: gzip compression of a byte array, a check for an available active
 * connection, and mapping of numeric network type codes to display names.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Network {

    public enum NetworkMode {
        OFF_LINE_MODE, NO_AVAILABLE_NETWORK, NET_WORK_OK
    }

    public static byte[] gzipCompress(byte[] is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipos = null;
        try {
            gzipos = new GZIPOutputStream(baos);
            // flush alone does not finish the gzip stream; close in the finally block writes the
            // trailer before toByteArray reads the buffer.
            gzipos.write(is);
            gzipos.flush();
        } catch (IOException e) {
            // On a write error the bytes written so far are still returned.
            e.printStackTrace();
        } finally {
            if (gzipos != null) {
                try {
                    gzipos.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
        return baos.toByteArray();
    }

    public static boolean isNetworkAvailable(Context mContext) {
        boolean z = false;
        NetworkInfo info = getActiveNetworkInfo2(mContext);
        // No active network gives null and so false.
        if (info != null && info.isAvailable()) {
            z = true;
        }
        return z;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context mContext) {
        // "connectivity" is Context.CONNECTIVITY_SERVICE.
        return ((ConnectivityManager) mContext.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static String getNetworkTypeName(int mNetworkType) {
        String mNetworkTypeName;
        switch (mNetworkType) {
            case 2:
                mNetworkTypeName = "Cmwap";
                break;
            case 3:
                mNetworkTypeName = "ctwap";
                break;
            case 4:
                mNetworkTypeName = "GPRS";
                break;
            case 5:
                mNetworkTypeName = "3G";
                break;
            // 6 and 7 both name as "WIFI"; codes outside 2 to 7 give "".
            case 6:
            case 7:
                mNetworkTypeName = "WIFI";
                break;
            default:
                mNetworkTypeName = "";
                break;
        }
        return mNetworkTypeName;
    }

    public static boolean isWifiType(int mNetworkType) {
        // Only 6 counts here, so a code of 7 is named "WIFI" by getNetworkTypeName yet returns
        // false.
        return mNetworkType == 6;
    }
}
