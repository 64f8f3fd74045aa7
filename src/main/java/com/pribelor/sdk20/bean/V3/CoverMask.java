/*
 * Holds a mask file path with its texture width, height and id.
 */
package com.pribelor.sdk20.bean.V3;

public class CoverMask {
    public int texWidth;
    public int texHeight;
    public String fileMask;
    public int texId;
}
