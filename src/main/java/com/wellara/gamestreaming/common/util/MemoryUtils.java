/*
 * Reports free memory from ActivityManager in MiB and estimates CPU usage from one run of the top
 * command. hasEnoughMemory compares the same MiB figure that getFreeMemory returns against a 1024
 * MiB threshold.
 */
package com.wellara.gamestreaming.common.util;

import android.app.ActivityManager;
import android.content.Context;

import com.wellara.gamestreaming.InkeGameApplication;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MemoryUtils {
    private static final String TAG = "f";

    public static boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) InkeGameApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1,048,576 gives MiB, e.g. 1,610,612,736 bytes gives
        // 1536.0.
        double freeMemory = (double) memoryInfo.availMem / (1024 * 1024);
        GameLogger.debug(TAG, "free memory has " + freeMemory);
        // Exactly 1024 MiB free still counts as enough, since only a negative difference returns
        // false.
        double result = freeMemory - 1024;
        return result < 0 ? false : true;
    }

    public static double getFreeMemory() {
        ActivityManager am = (ActivityManager) InkeGameApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        double freeMemory = (double) memoryInfo.availMem / (1024 * 1024);
        GameLogger.debug(TAG, "free memory has " + freeMemory);
        return freeMemory;
    }

    public static int getCpuUsage() {
        int rate = 0;
        try {
            Process pp = null;
            BufferedReader in = null;
            try {
                // -n 1 runs a single iteration, -m 1 limits output to one process and -s cpu sorts
                // by CPU.
                pp = Runtime.getRuntime().exec("top -n 1 -m 1  -s cpu");

                in = new BufferedReader(
                        new InputStreamReader(pp.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() < 1) {
                        continue;
                    }

                    // Only the first non-blank line is parsed, e.g. "User 12%, System 5%, IOW 0%"
                    // splits on "%" into "User 12" and ", System 5", giving 12 + 5 = 17.
                    String[] temp = line.split("%");
                    String[] tempCpu = temp[0].split("User");
                    String[] tempNcpu = temp[1].split("System");

                    rate = Integer.parseInt(tempCpu[1].trim())
                            + Integer.parseInt(tempNcpu[1].trim());
                    break;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (pp != null) {
                    pp.destroy();
                }
                IoUtils.closeQuietly(in);
            }
        } catch (Throwable ex) {
        }

        // Any exception, including a first line in another format, leaves rate at 0.
        return rate;
    }

}
