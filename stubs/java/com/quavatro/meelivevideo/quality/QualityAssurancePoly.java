/*
 * Stand-in for the media engine's quality report collector (native in the real SDK, not rebuilt).
 * It reports the push figures that the stand-in VideoSender records.
 */
package com.quavatro.meelivevideo.quality;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two separate stores: push figures held in static fields, shared by every instance, set by
 * recordPush and read back as JSON by getMediaSdkPushInfo; and a per-instance player map whose
 * setters overwrite keys, while the submit methods leave it untouched.
 */
public class QualityAssurancePoly {
    private static String sUrl = "";
    private static int sWidth;
    private static int sHeight;
    private static int sBitrate;
    private static long sFrames;

    /** Called by the stand-in VideoSender while it pushes. */
    public static synchronized void recordPush(String url, int width, int height, int bitrate, long frames) {
        // A null url becomes an empty string, so the url key stays in the JSON report, since
        // org.json drops a key put with null.
        sUrl = url == null ? "" : url;
        sWidth = width;
        sHeight = height;
        sBitrate = bitrate;
        sFrames = frames;
    }

    public String getMediaSdkPushInfo() {
        synchronized (QualityAssurancePoly.class) {
            try {
                return new JSONObject().put("url", sUrl).put("width", sWidth).put("height", sHeight)
                        .put("bitrate", sBitrate).put("frames", sFrames).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }

    // The player's quality report: the values are kept for the engine's report, which is not
    // rebuilt.
    private final java.util.Map<String, Object> mPlayInfo = new java.util.LinkedHashMap<String, Object>();
    private int mLogType;

    public void changeLogType(int type) { mLogType = type; }
    public void resetData() { mPlayInfo.clear(); }
    public void setStartTimeNode() { mPlayInfo.put("start", System.currentTimeMillis()); }
    public void setStreamURL(boolean push, String url, String finalUrl, String serverIp, boolean chinaNet) {
        mPlayInfo.put("url", url);
        mPlayInfo.put("final_url", finalUrl);
        mPlayInfo.put("server_ip", serverIp);
    }
    public void setServerIP(String ip) { mPlayInfo.put("server_ip", ip); }
    public void setStreamBitrate(int bitrate, int audioCache) { mPlayInfo.put("stream_bitrate", bitrate); }
    public void setVideoBitrate(int bitrate) { mPlayInfo.put("video_bitrate", bitrate); }
    public void setNetworkBitrate(int bitrate) { mPlayInfo.put("network_bitrate", bitrate); }
    public void setVideoSize(int width, int height) { mPlayInfo.put("size", width + "x" + height); }
    public void setConnectionFinish() { mPlayInfo.put("connected", System.currentTimeMillis()); }
    public void setContinue() { mPlayInfo.put("stall", false); }
    public void setInteruption() { mPlayInfo.put("stall", true); }
    public void setKronosPlayInfo(String info) { mPlayInfo.put("kronos", info); }
    public void setPlayerOpenDetailTimeInfo(String info) { mPlayInfo.put("open_detail", info); }
    public void setPowerInfoBuffTime(int ms) { mPlayInfo.put("buff_time", ms); }
    public void setPowerInfoDiffTime(int ms) { mPlayInfo.put("diff_time", ms); }
    public void submitExceptionInfo() { }
    public void submitNormalInfo() { }
    public void submitPlayerOpenInfo() { }
    public void setShortVideoDownloadInfo(String serverIp, String speed, String size, String vid, String uploadTime) {
        mPlayInfo.put("server_ip", serverIp);
        mPlayInfo.put("vid", vid);
    }
    public void setShortVideoPlayInfo(String bitrate, String duration) { mPlayInfo.put("bitrate", bitrate); }
    public void setShortVideoPlayCacheDuration(String duration) { mPlayInfo.put("cache_duration", duration); }
    public void submitShortVideoInfo() { }
}
