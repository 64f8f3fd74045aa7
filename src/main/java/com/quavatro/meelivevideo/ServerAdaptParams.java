/*
 * Plain holder with no setters, so values only arrive by reflective JSON mapping onto these
 * private fields, whose underscored names must match the reply's keys exactly.
 */
package com.quavatro.meelivevideo;

/**
 * The server's camera adaptation for this device, as AdaptFeature.SetAdaptParams reads it:
 * {"dm_error":0,"info":{"preview_size":1,"color_format":0,"beauty_flag":1,"hw_encoder_flag":1,
 * "hw_decoder_flag":0}}.
 */
public class ServerAdaptParams {
    /**
     * A missing key leaves an int at 0, which looks the same as an explicit 0.
     */
    private int dm_error;
    /**
     * Null when the reply has no info object; check it before calling its getters.
     */
    private CpuInfo info;

    public int getDm_error() {
        return dm_error;
    }

    public CpuInfo getInfo() {
        return info;
    }

    public static class CpuInfo {
        private int preview_size;
        private int color_format;
        private int beauty_flag;
        private int hw_encoder_flag;
        private int hw_decoder_flag;

        public int getPreview_size() {
            return preview_size;
        }

        public int getColor_format() {
            return color_format;
        }

        public int getBeauty_flag() {
            return beauty_flag;
        }

        public int getHw_encoder_flag() {
            return hw_encoder_flag;
        }

        public int getHw_decoder_flag() {
            return hw_decoder_flag;
        }
    }
}
