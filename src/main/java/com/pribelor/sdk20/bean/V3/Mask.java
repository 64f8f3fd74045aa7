/*
 * Holds an integer width, height and id; SpineAnim_v3 keeps one as texMask.
 */
package com.pribelor.sdk20.bean.V3;

public class Mask {
    public int width;
    public int height;
    public int id;
}
