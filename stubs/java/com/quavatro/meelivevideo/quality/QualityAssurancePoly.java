/*
 * Stand-in for the media engine's quality report collector (native in the real SDK, not rebuilt).
 * It reports the push figures that the stand-in VideoSender records.
 */
package com.quavatro.meelivevideo.quality;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityAssurancePoly {
    private static String sUrl = "";
    private static int sWidth;
    private static int sHeight;
    private static int sBitrate;
    private static long sFrames;

    /** Called by the stand-in VideoSender while it pushes. */
    public static synchronized void recordPush(String url, int width, int height, int bitrate, long frames) {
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
}
