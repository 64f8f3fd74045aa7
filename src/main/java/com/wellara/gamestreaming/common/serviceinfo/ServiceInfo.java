package com.wellara.gamestreaming.common.serviceinfo;

/**
 * Device and phone facts gathered at the start (UserUtils.initPhoneSetting) and sent as common
 * request parameters. Strings start empty, as they go into request queries.
 */
public class ServiceInfo {
    public static String deviceId = "";
    public static String imei = "";
    public static String imsi = "";
    public static String iccid = "";
    public static String phoneNumber = "";
    public static String carrierName = "";
    public static String countryCode = "";
    public static String mobileCountryCode = "";
    public static String mobileNetCode = "";
    public static String model = "";
    public static String serialNumber = "";
    public static String extraInfo = "";
    public static String location = "";
    public static String smid = "";
    public static String deviceIdPrefix = "";
    public static String url = "";
    public static int platformType;
    public static int netType;
    public static boolean appInitialized;
}
