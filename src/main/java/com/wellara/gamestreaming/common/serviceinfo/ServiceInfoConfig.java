/*
 * Holds client identity strings and a default limit as mutable statics, set in the static
 * initializer; retryCount starts at 0.
 */
package com.wellara.gamestreaming.common.serviceinfo;

public class ServiceInfoConfig {
    public static String appKey;
    public static String clientVersion;
    public static String channelId;
    public static String origin;
    public static int defaultLimit;
    public static int retryCount = 0;

    static {
        appKey = "YOUR_APP_KEY";
        clientVersion = "IG1.8.00_AndroidGM";
        channelId = "GF10000";
        origin = "inkeguanwang";
        defaultLimit = 100;
    }
}
