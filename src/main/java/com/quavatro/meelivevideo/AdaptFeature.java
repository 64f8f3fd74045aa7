/*
 * Holds camera preview and codec settings for the current device. The constructor picks defaults
 * by exact match on the CpuInfo description, and SetAdaptParams later overwrites them from
 * server-supplied parameters. Callers read the settings directly from public fields. GetPreviewWH
 * packages the preview size, and AdaptSetted reports whether server values have been applied.
 * getInstance keeps one shared instance, but the public constructor also allows separate ones,
 * each of which reruns the table.
 */
package com.quavatro.meelivevideo;

import android.util.Log;
import android.graphics.ImageFormat;

public class AdaptFeature {
    /**
     * SetAdaptParams compares the server's preview_size with 1, this constant's value, and uses
     * 640x480 for anything else.
     */
    public final static int PREVIEW_SIZE_640_480 = 0;
    public final static int PREVIEW_SIZE_1280_720 = 1;
    /**
     * SetAdaptParams maps color_format 1 to YV12 and every other value, including 2, to NV21.
     */
    public final static int COLOR_FORMATE_NV21 = 0;
    public final static int COLOR_FORMATE_YV12 = 1;
    public final static int COLOR_FORMATE_NV12 = 2;

    private static final String TAG = "AdaptFeature";
    private static AdaptFeature instance = null;

    /**
     * Set only by SetAdaptParams after a successful server reply, and never reset.
     */
    private boolean paramsSetOK = false; // 参数是否设置完毕

    /**
     * Defaults used when no table entry matches: 1280x720 preview, hardware encoder on, decoder
     * off, beauty on, NV21.
     */
    public int mPreview_height = 720;
    public int mPreview_width = 1280;
    public boolean mHardware_encoder_enable = true;
    public boolean mHardware_decoder_enable = false;
    public boolean mBeauty_enable = true;
    public int mFrame_rate_max = 24000;
    public int mFrame_rate_min = 20000;
    public int mPreview_format = ImageFormat.NV21;
    private String mDeviceMode = null;

    public AdaptFeature() {
        mDeviceMode = android.os.Build.MODEL;
        android.util.Log.e("dbg", "---mode:" + mDeviceMode + ".info:" + CpuInfo.getInstance().getInfomation());
        // The first exact, case-sensitive match wins. Most branches restate the defaults. Seven
        // entries switch the preview to 640x480, the first and last entries turn the hardware
        // encoder off, and the last also sets YV12.
        if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8996pro")) {
            mHardware_encoder_enable = false;
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8953")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Hisilicon Kirin 935")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Hisilicon Kirin 950")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6735")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6753")) {
            Log.e(TAG, "DBG------special Hardware deceted");
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6755")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6795")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6795T")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8916")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8939")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8976")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc. MSM8992")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8992")) {
            Log.e(TAG, "DBG--------------chuizi");
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Kirin925")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6732")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6752")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm APQ8084")) {
            mPreview_height = 480;
            mPreview_width = 640;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm MSM8974PRO-AC")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm Technologies, Inc MSM8916")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm Technologies, Inc MSM8939")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_SMDK4x12")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6582")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6797T")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6797")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Leadcore Innopower")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6595")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_hi6210sft")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            // This is the only table entry that changes the preview format.
            mPreview_format = ImageFormat.YV12;
            mHardware_encoder_enable = false;
        }


    }

    /**
     * Synchronized on the class, so concurrent first calls build a single instance.
     */
    public static synchronized AdaptFeature getInstance() {
        if (instance == null) {
            instance = new AdaptFeature();
            Log.e(TAG, "DBG------new");
        }
        return instance;
    }

    /** {width, height} of the camera preview */
    public int[] GetPreviewWH() {
        // Returns a new array on each call, width first, e.g. {640, 480} after a 640x480 setting.
        return new int[]{mPreview_width, mPreview_height};
    }

    // 返回适配参数是否已设置完毕
    public boolean AdaptSetted() {
        // False until SetAdaptParams accepts a reply. An error reply leaves this flag and every
        // field unchanged.
        return paramsSetOK;
    }

    public void SetAdaptParams(ServerAdaptParams adaptParams) {
        // A null adaptParams throws NullPointerException here.
        int errorId = adaptParams.getDm_error();
        if (errorId != 0) {
            android.util.Log.e(TAG, "GetAdaptFeatureFromServer error " + errorId);
        } else {
            ServerAdaptParams.CpuInfo cpuInfo = adaptParams.getInfo();
            if (cpuInfo != null) {
                // Server values replace the table's choices outright: preview_size 1 gives
                // 1280x720, and any other value, 0 included, gives 640x480.
                if (cpuInfo.getPreview_size() == 1) {
                    mPreview_height = 720;
                    mPreview_width = 1280;
                } else {
                    mPreview_height = 480;
                    mPreview_width = 640;
                }
                if (cpuInfo.getColor_format() == 1) {
                    mPreview_format = ImageFormat.YV12;
                } else {
                    mPreview_format = ImageFormat.NV21;
                }
                // Each flag is 0 for off and any other number for on, e.g. hw_decoder_flag 2
                // enables the decoder.
                if (cpuInfo.getBeauty_flag() == 0) {
                    mBeauty_enable = false;
                } else {
                    mBeauty_enable = true;
                }
                if (cpuInfo.getHw_encoder_flag() == 0) {
                    mHardware_encoder_enable = false;
                } else {
                    mHardware_encoder_enable = true;
                }
                if (cpuInfo.getHw_decoder_flag() == 0) {
                    mHardware_decoder_enable = false;
                } else {
                    mHardware_decoder_enable = true;
                }
                // Reached only when info is present. A null info returns without marking the
                // params as set.
                paramsSetOK = true;
            }
        }
    }

}
