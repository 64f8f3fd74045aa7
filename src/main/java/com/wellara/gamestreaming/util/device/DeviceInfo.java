package com.wellara.gamestreaming.util.device;

import android.app.ActivityManager;
import android.content.Context;

import com.wellara.gamestreaming.common.serviceinfo.ServiceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * Hardware facts of the device: CPU cores, their top frequency, total memory, and the app's device
 * id. -1 stands for a value that cannot be read.
 */
public class DeviceInfo {

    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    public static int getCoreCount() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return CPU_DIR.matcher(file.getName()).matches();
            }
        });
        return cpus == null || cpus.length == 0 ? -1 : cpus.length;
    }

    /**
     * @return the highest cpuinfo_max_freq of the cores, in kHz
     */
    public static long getMaxCpuFrequency() {
        long max = -1;
        int cores = getCoreCount();
        for (int i = 0; i < cores; i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.canRead()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                max = Math.max(max, Long.parseLong(reader.readLine().trim()));
            } catch (Exception e) {
                // this core's value is unknown
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return max;
    }

    /**
     * @return the total memory in bytes
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 ? info.totalMem : -1;
    }

    public static String getDeviceId() {
        return ServiceInfo.deviceId;
    }
}
