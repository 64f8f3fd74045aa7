/*
 * Collects device and SIM details into the static ServiceInfo fields and keeps a persistent device
 * identifier. initPhoneSetting drives the collection: telephony ids, carrier and country codes,
 * device id, line number, model, serial and cell location, with placeholder labels or empty
 * strings where values are missing. The device id is looked up in AppPreferences, then in a
 * phone.cache file under StorageConfig.phoneInfoPath, and generated only when both are invalid. A
 * generated id is written back to both stores on a TaskExecutor task. isInvalidId is the single
 * rule for whether any stored or read id can be used.
 */
package com.wellara.gamestreaming.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfo;
import com.wellara.gamestreaming.common.task.BaseTask;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.IoUtils;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 获取设备标识、电话号码和运营商等手机信息
 */
@TargetApi(11)
@SuppressLint("NewApi")
public class UserUtils {
    public static final String TAG = "o";
    public static String cachedPhoneNumber = "";
    public static long lastUpdateTime;
    public static long cacheTimeout = 15 * 60 * 1000L;

    /**
     * Builds a "latitude:…,longitude:…" string from the current cell location. For GSM the two
     * slots hold the cell id and the area code; for CDMA they hold the base station coordinates. A
     * missing application, a missing location, any other cell type or an exception all give an
     * empty string.
     */
    private static String getCellLocationInfo() {
        if (null == InkeGameApplication.getInstance()) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) InkeGameApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm.getCellLocation();
            if (null == location) {
                return "";
            }
            if (location instanceof GsmCellLocation) {
                return "latitude:".concat(String.valueOf(((GsmCellLocation) location).getCid())).concat(",longitude:").concat(String.valueOf(((GsmCellLocation) location).getLac()));
            } else if (location instanceof CdmaCellLocation) {
                return "latitude:".concat(String.valueOf(((CdmaCellLocation) location).getBaseStationLatitude())).concat(",longitude:").concat(String.valueOf(((CdmaCellLocation) location).getBaseStationLongitude()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Strips the first three characters only when the number is exactly 14 characters and starts
     * with +86, leaving 11. Blank input and any other form are left as they are.
     */
    public static void normalizePhoneNumber() {
        String phoneNumber = ServiceInfo.phoneNumber;
        if (StringUtil.isBlank(phoneNumber)) {
            return;
        }
        if (phoneNumber.length() == 14 && phoneNumber.startsWith("+86")) {
            ServiceInfo.phoneNumber = phoneNumber.substring(3);
        }
    }

    /**
     * 获取设备序列号(Build.SERIAL)
     *
     * @return 序列号
     */
    public static String getSerialNumber() {
        // Tries three sources in order, moving on while the result is blank: Build.SERIAL on API
        // 11 and above, then the ro.serialno system property, then the Serial line of
        // /proc/cpuinfo. Each step swallows its own exceptions.
        String ret = null;
        try {
            if (isApi11OrAbove()) {
                try {
                    ret = getBuildSerial();
                } catch (Exception e) {
                    // Ignored
                }
            }

            if (StringUtil.isBlank(ret)) {
                try {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    String serial = "ro.serialno";
                    Method get = c.getMethod("get", String.class);
                    // The static get method is invoked by reflection with the class object as
                    // receiver, which Java ignores for static methods.
                    ret = (String) get.invoke(c, serial);
                } catch (Exception e) {
                    // Ignored
                }
            }

            if (StringUtil.isBlank(ret)) {
                ret = getCpuSerial();
            }

        } catch (Exception e) {
            // Ignored
        }

        return ret;
    }

    public static String getBuildSerial() {
        return Build.SERIAL;
    }

    /**
     * Runs cat on /proc/cpuinfo and scans at most 99 lines for one containing "Serial", returning
     * the trimmed text after its first colon. End of output or an IOException leaves the default
     * value.
     */
    public static String getCpuSerial() {
        String str, strCPU, cpuAddress = "0000000000000000";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.indexOf("Serial") > -1) {
                        // For a line "Serial : abc123", the text after ':' is " abc123", which
                        // trim turns into "abc123".
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
        } finally {
            // The finally block closes the process output stream and destroys the process even
            // when reading fails.
            if (pp != null) {
                IoUtils.closeQuietly(pp.getInputStream());
                pp.destroy();
            }
        }
        return cpuAddress;
    }

    /**
     * Reads the wired-headset switch state file and returns true only when its trimmed content
     * parses to 1. A missing file, a parse failure or any other Throwable gives false. An empty
     * file makes read return -1, which the String constructor rejects, so that also ends as false.
     */
    public static boolean isHeadsetPlugged() {
        FileReader reader = null;
        int state = -1;
        try {
            reader = new FileReader("/sys/class/switch/h2w/state");
            char[] buffer = new char[1024];
            int result = reader.read(buffer, 0, 1024);
            state = Integer.valueOf(new String(buffer, 0, result).trim());
            GameLogger.debug("headSet", "is useing handSet >>" + (state == 1));
            boolean test = state == 1;
            return test;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean isApi11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isApi14OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static void initPhoneSetting() {
        GameLogger.debug(TAG, "initPhoneSetting:IngkeeApplication:" + InkeGameApplication.getInstance());
        // A null application ends the method before any ServiceInfo field is set.
        if (null == InkeGameApplication.getInstance()) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) InkeGameApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // All these reads share one try block, so an exception from any of them skips every
            // ServiceInfo assignment after it inside the block and leaves those fields unchanged.
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            String iccid = tm.getSimSerialNumber();
            String carrierName = getCarrierName(InkeGameApplication.getInstance());
            String countryCode = tm.getNetworkCountryIso();

            String networkOperator = tm.getNetworkOperator();
            String mobilCountryCode = "";
            String simCountryCode = "";
            // networkOperator holds the MCC followed by the MNC. A 5-character value such as
            // "12345" yields "123" and also triggers the SIM country ISO read, while a 4-character
            // value yields the country code but no SIM country.
            if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
                mobilCountryCode = networkOperator.substring(0, 3);
                if (networkOperator.length() >= 5) {
                    simCountryCode = tm.getSimCountryIso();
                }
            }
            GameLogger.debug(TAG, "initPhoneSetting:imei:" + imei + "imsi:" + imsi + "iccid:" + iccid);
            ServiceInfo.imei = (imei == null ? "" : imei);
            ServiceInfo.imsi = (imsi == null ? "" : imsi);
            ServiceInfo.iccid = (iccid == null ? "" : iccid);
            ServiceInfo.deviceId = getUniqueDeviceId();

            ServiceInfo.carrierName = TextUtils.isEmpty(carrierName) ? "未知运营商" : carrierName;
            ServiceInfo.countryCode = TextUtils.isEmpty(countryCode) ? "未知CountryCode" : countryCode;
            ServiceInfo.mobileCountryCode = TextUtils.isEmpty(mobilCountryCode) ? "未知mobilCountryCode" : mobilCountryCode;
            ServiceInfo.mobileNetCode = TextUtils.isEmpty(simCountryCode) ? "未知mobilNetCode" : simCountryCode;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Checked again outside the try block so that an exception above still leaves a usable id;
        // getUniqueDeviceId consults both caches before generating.
        if (isInvalidId(ServiceInfo.deviceId)) {
            ServiceInfo.deviceId = getUniqueDeviceId();
        }
        GameLogger.debug(TAG, "test phont set>PhoneInfoConfig.devi>>" + ServiceInfo.deviceId);

        // +86format
        int state = tm.getSimState();
        if (TelephonyManager.SIM_STATE_ABSENT != state) {
            try {
                ServiceInfo.phoneNumber = tm.getLine1Number();
                GameLogger.debug(TAG, "get phone line1:>>" + ServiceInfo.phoneNumber);
                ServiceInfo.phoneNumber = StringUtil.normalizePhone(ServiceInfo.phoneNumber);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (ServiceInfo.phoneNumber == null) {
                ServiceInfo.phoneNumber = "";
            }
        } else {
            ServiceInfo.phoneNumber = "";
        }
        // This copy is taken before normalizePhoneNumber, so it keeps a +86 prefix that the
        // ServiceInfo value may lose.
        cachedPhoneNumber = ServiceInfo.phoneNumber;
        normalizePhoneNumber();

        ServiceInfo.model = Build.MANUFACTURER + Build.MODEL;
        ServiceInfo.serialNumber = getSerialNumber();
        GameLogger.debug(TAG, "test phont set>getSerialNumber>>" + getSerialNumber());

        ServiceInfo.platformType = 6;
        // checkAppInitialized itself sets ServiceInfo.appInitialized to true when the application
        // exists, and this assignment then stores the same value.
        ServiceInfo.appInitialized = checkAppInitialized();

        ServiceInfo.extraInfo = "";
        ServiceInfo.location = String.valueOf(getCellLocationInfo());
        GameLogger.debug(TAG, "test phont set>smid>>" + ServiceInfo.smid);

    }

    /**
     * Maps the SIM operator code to a carrier name, with three codes sharing the first name. A
     * missing service, a null code or an unlisted code all return the unknown-carrier label.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return "未知运营商";
        }
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null) {
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                return "中国移动";
            } else if (simOperator.equals("46001")) {
                return "中国联通";
            } else if (simOperator.equals("46003")) {
                return "中国电信";
            }
        }
        return "未知运营商";

    }

    private static boolean checkAppInitialized() {
        InkeGameApplication app = InkeGameApplication.getInstance();
        boolean initialized = true;
        if (null != app) {
            ServiceInfo.appInitialized = true;
        } else {
            initialized = false;
        }

        return initialized;
    }

    /**
     * 先从AppPreferences读取缓存的，如果没有则check文件，最后再生成
     */
    public static String getUniqueDeviceId() {
        // getCachedDeviceId can return null when the file read fails, and isInvalidId treats null
        // as invalid, which sends this call to generation.
        String deviceId = getCachedDeviceId();
        deviceId = isInvalidId(deviceId) ? generateDeviceId() : deviceId;
        return deviceId;
    }

    /**
     * Keeps the first value that passes isInvalidId from four sources: the telephony device id,
     * Build.SERIAL, Md5Utils.md5 of many concatenated device properties plus the MAC address, then
     * Md5Utils.md5 of 16 random lowercase letters. The result always goes to cacheDeviceId, so
     * each call overwrites the stored id.
     */
    public static String generateDeviceId() {
        String deviceId = "";
        // 获取设备ID
        TelephonyManager tm = (TelephonyManager) InkeGameApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            deviceId = tm.getDeviceId();
        }

        if (isInvalidId(deviceId)) {
            deviceId = Build.SERIAL;
        }
        if (isInvalidId(deviceId)) {
            // 拼装多个用于得出组合DeviceId的设备信息
            StringBuilder sb = new StringBuilder();
            try {
                if (null != tm) {
                    sb.append(tm.getDeviceId());
                }
                sb.append(Build.SERIAL);
                String androidId = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null ANDROID_ID contributes a space instead of the text "null" that
                // StringBuilder would append.
                sb.append(androidId != null ? androidId : " ");
                sb.append(Build.BOARD);
                sb.append(Build.BRAND);
                sb.append(Build.CPU_ABI);
                sb.append(Build.DEVICE);
                sb.append(Build.DISPLAY);
                sb.append(Build.HOST);
                sb.append(Build.ID);
                sb.append(Build.MANUFACTURER);
                sb.append(Build.MODEL);
                sb.append(Build.PRODUCT);
                sb.append(Build.TAGS);
                sb.append(Build.TYPE);
                sb.append(Build.USER);
                sb.append(Build.FINGERPRINT);
                sb.append(getMacAddress());
                String tmpS = sb.toString();
                // The concatenation is hashed only if it is not itself invalid. An exception from
                // any property read leaves deviceId unchanged, so the random fallback decides.
                if (!isInvalidId(tmpS)) {
                    deviceId = Md5Utils.md5(tmpS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 经过上面还无法获取设备ID则重新生成
        if (isInvalidId(deviceId)) {
            String random = generateRandomString(16);
            deviceId = Md5Utils.md5(random);
        }
        cacheDeviceId(deviceId);
        return deviceId;
    }

    /**
     * Rejects null, empty and blank strings, a fixed list of placeholder values, and any string
     * made only of '0' characters. For example, "0000" becomes empty once zeros are removed and is
     * rejected, while "1000" leaves "1" and is accepted.
     */
    private static boolean isInvalidId(String recordedDeviceId) {
        if (TextUtils.isEmpty(recordedDeviceId)) {
            return true;
        }
        if (StringUtil.isBlank(recordedDeviceId)) {
            return true;
        }
        if (recordedDeviceId.equals("0") || recordedDeviceId.equals("unknown") || recordedDeviceId.equals("00000000") || recordedDeviceId.equals("000000000000") || recordedDeviceId.equals("000000000000000") || recordedDeviceId.equals("NULL")) {
            return true;
        }
        String tmp = recordedDeviceId.replace("0", "");
        if (TextUtils.isEmpty(tmp)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the preference value first. When that is invalid, it reads phone.cache and copies a
     * non-blank result back into preferences with an immediate commit. The file value is returned
     * even when blank or null, and the caller validates it.
     */
    private static String getCachedDeviceId() {
        String recordedDeviceId = AppPreferences.getInstance().getString4("PHONE_DEVI", "");
        if (isInvalidId(recordedDeviceId)) {
            recordedDeviceId = readDeviceIdCache();
            if (StringUtil.isNotBlank(recordedDeviceId)) {
                AppPreferences.getInstance().putString("PHONE_DEVI", recordedDeviceId);
                AppPreferences.getInstance().commitEditor();
            }
        }
        return recordedDeviceId;
    }

    /**
     * Runs as a TaskExecutor task, so the write may finish after the caller has returned. It
     * commits the preference, creates the parent directory if needed, deletes any old phone.cache
     * and writes the id as UTF-8.
     */
    private static void cacheDeviceId(final String deviceId) {
        TaskExecutor.getInstance().submit(new BaseTask() {
            @Override
            public void doWork() {

                try {
                    AppPreferences.getInstance().putString("PHONE_DEVI", deviceId);
                    AppPreferences.getInstance().commitEditor();
                    File f = new File(StorageConfig.phoneInfoPath.concat("phone.cache"));
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    if (f.exists()) {
                        f.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(new File(StorageConfig.phoneInfoPath.concat("phone.cache")));
                    Writer sb = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    sb.write(deviceId);
                    sb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads phone.cache character by character as UTF-8; a missing or unreadable file returns null
     * rather than an empty string.
     */
    private static String readDeviceIdCache() {
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(StorageConfig.phoneInfoPath.concat("phone.cache")));
            Reader reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            int ch = 0;
            while ((ch = reader.read()) > -1) {
                sb.append((char) ch);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Each character is drawn from the 26 lowercase letters; Math.random() is below 1, so the
     * index stays between 0 and 25.
     */
    public static String generateRandomString(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String chars = "abcdefghijklmnopqrstuvwxyz";
            sb.append(chars.charAt((int) (Math.random() * 26)));
        }
        String ret = sb.toString();
        GameLogger.info(TAG, "getRandomChar() stringBuilder="
                + sb);
        return ret;
    }

    /**
     * Returns the lowercased MAC from the current Wi-Fi connection info. It returns null when the
     * service, the connection info or the address is missing, or when an exception occurs.
     */
    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) InkeGameApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    String mac = info.getMacAddress();
                    if (mac != null) {
                        return mac.toLowerCase(Locale.getDefault());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
