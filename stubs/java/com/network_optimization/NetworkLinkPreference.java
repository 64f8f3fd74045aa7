/*
 * Stand-in for the network optimisation library that probes stream servers and picks the fastest
 * address (native, not rebuilt). Nothing is probed, so every stream's result is "no optimal link"
 * (level 0, no address).
 */
package com.network_optimization;

public class NetworkLinkPreference {
    public static void inkeProbeLiveStream(String[] urls) {
    }

    public static InkeLinkInfo getOptimalLinkResult(String url) {
        InkeLinkInfo info = new InkeLinkInfo();
        info.optimalIp = "";
        info.optimalLevel = 0;
        info.pingDebugInfo = "";
        return info;
    }

    /** the URL with its host replaced by ip; "" when either is missing */
    public static String rebuildStreamURL(String url, String ip) {
        if (url == null || ip == null || ip.isEmpty()) {
            return "";
        }
        int s = url.indexOf("://");
        if (s < 0) {
            return "";
        }
        int hostStart = s + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && ":/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        return url.substring(0, hostStart) + ip + url.substring(hostEnd);
    }
}
