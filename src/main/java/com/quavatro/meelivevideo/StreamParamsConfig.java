package com.quavatro.meelivevideo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Push parameters of a screen live, picked from the media config that the server hands out
 * (LiveConfigMode, passed on as JSON). The config holds one object per level, keyed by the level's
 * name in lower case, with the portrait size and the starting bitrate in kbps:
 * {"ultra":{"width":720,"height":1280,"bitrate":1500}, ...}. A level the config lacks, or a config
 * that does not parse, falls back to the level's default. A HORIZONTAL live swaps width and height.
 */
public class StreamParamsConfig {
    public enum LIVE_LEVEL {
        STANDARD(448, 800, 1000),
        HIGH(540, 960, 1200),
        ULTRA(720, 1280, 1500);

        final int width;
        final int height;
        final int kbps;

        LIVE_LEVEL(int width, int height, int kbps) {
            this.width = width;
            this.height = height;
            this.kbps = kbps;
        }
    }

    public enum ORIENTATION {
        HORIZONTAL,
        PORTRAIT
    }

    private final String mHost;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mInitVideoBitrate;

    public StreamParamsConfig(LIVE_LEVEL level, String host, String configJson, ORIENTATION orientation) {
        mHost = host;
        int width = level.width;
        int height = level.height;
        int kbps = level.kbps;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject item = new JSONObject(configJson).optJSONObject(level.name().toLowerCase());
                if (item != null && item.optInt("width") > 0 && item.optInt("height") > 0) {
                    width = item.optInt("width");
                    height = item.optInt("height");
                    kbps = item.optInt("bitrate", kbps);
                }
            } catch (Exception e) {
                android.util.Log.e("StreamParamsConfig", "bad media config: " + e);
            }
        }
        if (orientation == ORIENTATION.HORIZONTAL) {
            mVideoWidth = height;
            mVideoHeight = width;
        } else {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        mInitVideoBitrate = kbps * 1000;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** bits per second */
    public int getInitVideoBitrate() {
        return mInitVideoBitrate;
    }
}
