/*
 * Holds constants for effect materials: a face recognizer name, placement models, render flags,
 * material types, trigger events and v2 event, type and subtype codes. FACE_RECOGNITION equals
 * FMMappingFactory.ARCSOFT, so passing it there returns an ArcSoftMapping.
 */
package com.pribelor.sdk20.constant;

/**
 * 素材常量
 */
public class FMEffectContant {
    //人脸识别字段相关
    public static final String FACE_RECOGNITION = "arcsoft";
    /**
     * MODEL_NONE is 6, just past the placement values 0 to 5 below, so it never equals any of
     * them.
     */
    public static final int MODEL_NONE = 6;

    public static final int ALWAYSCRENDER_0 = 0;
    public static final int ALWAYSCRENDER_1 = 1;

    public static final int MODEL_FIT_BOTTOM = 1;
    public static final int MODEL_CENTER_ORIGIN= 2;
    public static final int MODEL_TOP_ORIGIN = 3;
    public static final int MODEL_FIT_TOP = 4;
    public static final int MODEL_BOTTOM_ORIGIN = 5;
    //表示全屏
    public static final int MODEL_FULL_SCREEN = 0;

    //素材调用类型
    public static final int TYPE_ANIM = 1;
    public static final int TYPE_DISTORTION = 2;
    public static final int TYPE_MASK = 3;
    public static final int TYPE_MORPH = 4;
    public static final int TYPE_FILTER = 5;
    public static final int TYPE_AUDIO = 6;
    public static final int TYPE_FACESWAP = 7;


    /**
     * Groups reuse numbers: 1 is TYPE_ANIM, EVENT_MOUTH_OPEN and V2_EVENT_COMPLETE, so a value
     * only has meaning together with the field it came from.
     */
    public static final int EVENT_ANY = 0;
    public static final int EVENT_MOUTH_OPEN = 1;
    public static final int EVENT_EYE_BLINK = 2;
    public static final int EVENT_FACE_APPEAR = 3;


    public static final int V2_EVENT_COMPLETE = 1;
    public static final int V2_EVENT_STOP = 2;
    public static final int V2_EVENT_PAUSE = 3;
    public static final int V2_EVENT_RESET = 4;

    public static final int V2_TYPE_ATTRIBUTE_SWAPFACE = 0;

    public static final int V2_SUBTYPE_FACE = 0;
    public static final int V2_SUBTYPE_SCREEN = 1;//全屏
    public static final int V2_SUBTYPE_MAST = 2;
    public static final int V2_SUBTYPE_STATIC_MASK = 3;
}
