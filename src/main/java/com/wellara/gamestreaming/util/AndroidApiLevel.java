/*
 * Estimates a device year class between 2008 and 2015 from hardware, returning -1 when no hint is
 * available. When DeviceInfo reports total memory, memory bands pick the year, with core count or
 * top CPU frequency splitting the lower bands. Otherwise the median of the per-signal estimates is
 * used. The first result, -1 included, is cached for the life of the process.
 */
package com.wellara.gamestreaming.util;

import android.content.Context;

import com.wellara.gamestreaming.util.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;

public class AndroidApiLevel {

    /**
     * Volatile so the double-checked locking in getApiLevel publishes the computed value to other
     * threads; null means not yet computed.
     */
    private static volatile Integer cachedApiLevel;

    // Estimates a device class year from total memory, core count and CPU frequency; cached after the first call.
    public static int getApiLevel(Context context) {
        if (cachedApiLevel == null) {
            synchronized (AndroidApiLevel.class) {
                if (cachedApiLevel == null) {
                    cachedApiLevel = apiLevelFromMemoryClass(context);
                }
            }
        }
        return cachedApiLevel;
    }

    /**
     * -1 is each estimator's unknown result and is left out of the median.
     */
    private static void addIfValid(ArrayList<Integer> apiLevelArray, int value) {
        if (value != -1) {
            apiLevelArray.add(value);
        }
    }

    private static int apiLevelFromMemoryClass(Context context) {
        final long totalMemory = DeviceInfo.getTotalMemory(context);
        if (totalMemory == -1) {
            return estimateApiLevel(context);
        }

        // Band limits up to 1536 MiB fit in int, while 2048 MiB equals 2^31 and needs the L suffix
        // to avoid int overflow. Example: 1 GiB with a top frequency of 1,200,000 gives 2011, and
        // 1.2 GiB with 1,900,000 gives 2013.
        if (totalMemory <= 768 * 1024 * 1024) {
            final int coreCount = DeviceInfo.getCoreCount();
            return coreCount <= 1 ? 2009 : 2010;
        } else if (totalMemory <= 1024 * 1024 * 1024) {
            return DeviceInfo.getMaxCpuFrequency() < 1300000 ? 2011 : 2012;
        } else if (totalMemory <= 1536 * 1024 * 1024) {
            return DeviceInfo.getMaxCpuFrequency() >= 1800000 ? 2013 : 2012;
        } else if (totalMemory <= 2048L * 1024 * 1024) {
            return 2013;
        } else if (totalMemory <= 3072L * 1024 * 1024) {
            return 2014;
        } else {
            return 2015;
        }
    }

    // Median of the individual estimates that are available.
    private static int estimateApiLevel(Context context) {
        ArrayList<Integer> apiLevelArray = new ArrayList<>();
        addIfValid(apiLevelArray, apiLevelFromCoreCount());
        addIfValid(apiLevelArray, apiLevelFromCpuFrequency());
        addIfValid(apiLevelArray, apiLevelFromTotalMemory(context));

        // With no usable signal the result is -1, which getApiLevel then caches.
        if (apiLevelArray.isEmpty()) {
            return -1;
        }
        Collections.sort(apiLevelArray);
        // An odd count takes the middle element; an even count averages the two middle ones,
        // rounding down. Example: [2010, 2013] gives 2010 + 3/2 = 2011, and [2010, 2011, 2012]
        // gives 2011.
        if ((apiLevelArray.size() & 1) == 1) {
            return apiLevelArray.get(apiLevelArray.size() / 2);
        } else {
            int MID = apiLevelArray.size() / 2 - 1;
            return apiLevelArray.get(MID) + (apiLevelArray.get(MID + 1) - apiLevelArray.get(MID)) / 2;
        }
    }

    /**
     * Fewer than one core counts as unknown.
     */
    private static int apiLevelFromCoreCount() {
        final int coreCount = DeviceInfo.getCoreCount();
        if (coreCount < 1) {
            return -1;
        } else if (coreCount == 1) {
            return 2008;
        } else if (coreCount <= 3) {
            return 2011;
        } else {
            return 2012;
        }
    }

    /**
     * Bands use the units that DeviceInfo.getMaxCpuFrequency reports; -1 means unknown.
     */
    private static int apiLevelFromCpuFrequency() {
        final long maxCpuFrequency = DeviceInfo.getMaxCpuFrequency();
        if (maxCpuFrequency == -1) {
            return -1;
        } else if (maxCpuFrequency <= 528000) {
            return 2008;
        } else if (maxCpuFrequency <= 620000) {
            return 2009;
        } else if (maxCpuFrequency <= 1020000) {
            return 2010;
        } else if (maxCpuFrequency <= 1220000) {
            return 2011;
        } else if (maxCpuFrequency <= 1520000) {
            return 2012;
        } else if (maxCpuFrequency <= 2020000) {
            return 2013;
        } else {
            return 2014;
        }
    }

    /**
     * Zero or negative memory counts as unknown, which also covers a -1 result.
     */
    private static int apiLevelFromTotalMemory(Context context) {
        long totalMemory = DeviceInfo.getTotalMemory(context);
        if (totalMemory <= 0) {
            return -1;
        } else if (totalMemory <= 192 * 1024 * 1024) {
            return 2008;
        } else if (totalMemory <= 290 * 1024 * 1024) {
            return 2009;
        } else if (totalMemory <= 512 * 1024 * 1024) {
            return 2010;
        } else if (totalMemory <= 1024 * 1024 * 1024) {
            return 2011;
        } else if (totalMemory <= 1536 * 1024 * 1024) {
            return 2012;
        } else if (totalMemory <= 2048L * 1024 * 1024) {
            return 2013;
        } else {
            return 2014;
        }
    }
}
