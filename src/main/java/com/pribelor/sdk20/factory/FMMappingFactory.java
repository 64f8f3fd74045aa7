/*
 * Picks an event mapping class from a face SDK name, comparing without regard to letter case; each
 * name and its stub_ form yield the same class, built fresh on every call.
 */
package com.pribelor.sdk20.factory;

/**
 * 转化为通用事件
 */
public class FMMappingFactory {

    public static final String FACE = "face++";
    public static final String ARCSOFT = "arcsoft";
    public static final String SENSE_TIME = "SenseTime";

    public static final String STUB_FACE = "stub_face++";
    public static final String STUB_ARC = "stub_arcsoft";
    public static final String STUB_SENSE = "stub_sensetime";

    public static IAbleMapping getInstance(String faceName){
        if (SENSE_TIME.equalsIgnoreCase(faceName) || STUB_SENSE.equalsIgnoreCase(faceName)){
            return  new SenseTimeMapping();
        }else if (FACE.equalsIgnoreCase(faceName) || STUB_FACE.equalsIgnoreCase(faceName)){
            return new FaceMapping();
        }else if (ARCSOFT.equalsIgnoreCase(faceName) || STUB_ARC.equalsIgnoreCase(faceName)){
            return new ArcSoftMapping();
        }
        // Any other name, including null since equalsIgnoreCase(null) is false, returns null, so
        // callers must check the result before calling mapping.
        return null;
    }
}
