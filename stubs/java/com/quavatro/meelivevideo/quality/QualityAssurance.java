/*
 * Stand-in for the media engine's quality report settings (native in the real SDK, not rebuilt):
 * it keeps the values the camera and push code hand it for the engine's reports.
 */
package com.quavatro.meelivevideo.quality;

public class QualityAssurance {
    private static int sLogType;
    private static String sAdaptString = "";
    private static int sPushResolutionLevel;
    private static String sExposurePoint = "";
    private static int sExposureValue;

    public static synchronized void changeLogType(int type) {
        sLogType = type;
    }

    public static synchronized void setAdaptString(String adapt) {
        sAdaptString = adapt;
    }

    public static synchronized void setPushResolutionLevel(int level) {
        sPushResolutionLevel = level;
    }

    public static synchronized void setExposurePoint(String point) {
        sExposurePoint = point;
    }

    public static synchronized void setExposureValue(int value) {
        sExposureValue = value;
    }
}
