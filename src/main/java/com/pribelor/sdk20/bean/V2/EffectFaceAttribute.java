/*
 * Holds a float time delta and an integer type code as public fields.
 */
package com.pribelor.sdk20.bean.V2;

public class EffectFaceAttribute {
    public float deltatime;
    public int type;
}
