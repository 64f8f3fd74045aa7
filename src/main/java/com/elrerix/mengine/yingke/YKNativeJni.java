/*
 * Static JNI bindings into the native engine. Loading the class first loads the engine libraries.
 * createEngine returns a long. Every other method takes a long named local as its first argument
 * and acts through it. Most calls also name a logic window or scene by string, so a window made
 * with one of the create methods is addressed by that name later.
 */
package com.elrerix.mengine.yingke;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class YKNativeJni {
    static {
        System.loadLibrary("MKEngine");
        System.loadLibrary("MKEngineWrap");
    }

    public static native long createEngine();
    public static native void setGlVersion(long local, int ver);
    public static native void addSearchPath(long local, String path);
    public static native void startEngine(long local);
    public static native void stopEngine(long local);

    public static native void updateEffectRes(long local);
    public static native void directRender(long local, String name);
    public static native void pushCameraData(long local, String name, ByteBuffer data, int format);
    public static native void pushDetectData(long local, String name, ByteBuffer data, int format);
    public static native void pushYKDetectData(long local,  String name, ArrayList<com.elrerix.mengine.a.a_2> rawResult);
    public static native void updateSensorAngle(long local,  float x, float y, float z);
    public static native void updateEngine(long local);

    /**
     * The two YK variants take only size, layer, order, touch and flip. The Nor and FBO variants
     * add an extra int before the two flags.
     */
    public static native void createLogicWinYK(long local, String name, int w, int h, int layer, int order, boolean touch, boolean flip);
    public static native void createLogicWinFullYK(long local, String name, int w, int h, int layer, int order, boolean touch, boolean flip);
    public static native void createLogicNorWinYK(long local, String name, int w, int h, int layer, int order, int extra, boolean touch, boolean flip);
    public static native void createLogicWinYKFBO(long local, String name, int w, int h, int layer, int order, int extra, boolean touch, boolean flip);

    /**
     * destroyLogicWin takes only the window name, matching the name given when it was created.
     */
    public static native void destroyLogicWin(long local, String name);
    public static native void setCameraDsp(long local, int cw, int ch, int rotation, float scale);
    public static native void setBackgroundTextureId(long local, String name, int id, int h, int  w);

    /**
     * The int results here and the contents written into data are defined by the native side.
     */
    public static native int fetchSceneData(long local, String name, ByteBuffer data);
    public static native int getTextureId(long local, String name);

    /**
     * updateEffect names both the window and the effect, along with layer, order and a resource
     * list. clearEffect selects what to clear by an int type.
     */
    public static native void updateEffect(long local, String name, String effect, int layer, int order, List<com.elrerix.mengine.a.b> resources);
    public static native void clearEffect(long local, String name, int type);

    public static native void adjustDistortionEffectVal(long local, String name, String res, float value);
    public static native void adjustFaceEffectVal(long local, String name, String res, float value);

    public static native void openTouchPoint(long local, String name);
    /**
     * openTouchPoint is a separate call from setTouchPoint, which passes an action code and x and
     * y coordinates for the named window.
     */
    public static native void setTouchPoint(long local, String name, int action, float x, float y);

    public static native void updateLatLng(long local, double lat, double lng);
}
