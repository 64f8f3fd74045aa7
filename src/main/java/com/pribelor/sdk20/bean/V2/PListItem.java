/*
 * Holds one entry's filename, frame position and size, source size, sprite source rectangle, and
 * rotated and trimmed flags, all as public fields.
 */
package com.pribelor.sdk20.bean.V2;

public class PListItem {
    public String filename;
    public float frameW;
    public float frameH;
    public boolean rotated;
    public float sourceSizeW;
    public float sourceSizeH;
    public boolean trimmed;
    public float frameX;
    public float frameY;
    public float spriteSourceSizeX;
    public float spriteSourceSizeY;
    public float spriteSourceSizeW;
    public float spriteSourceSizeH;

}
