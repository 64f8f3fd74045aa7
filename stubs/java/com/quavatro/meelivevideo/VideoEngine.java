/*
 * Stand-in for the native media engine's loader (the push engine is a device library that is not
 * rebuilt). It loads the plain JNI stand-in library built from stubs/native/meelivevideo.c, which
 * answers the native methods of SDKToolkit and SystemAudioDetecter.
 */
package com.quavatro.meelivevideo;

public class VideoEngine {
    private static VideoEngine sInst;
    private static boolean sLoaded;

    public static synchronized void loadLibraries() {
        if (!sLoaded) {
            System.loadLibrary("meelivevideo");
            sLoaded = true;
        }
    }

    public static synchronized VideoEngine getInst() {
        loadLibraries();
        if (sInst == null) {
            sInst = new VideoEngine();
        }
        return sInst;
    }
}
