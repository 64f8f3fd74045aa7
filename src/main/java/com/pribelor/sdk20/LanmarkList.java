/*
 * One face's landmark points with pitch, roll and yaw. The constructor does not set faceRect,
 * which stays null until assigned.
 */
package com.pribelor.sdk20;

import android.graphics.Rect;

public class LanmarkList {
    public float[] points;
    public float pitch;
    public float roll;
    public float yaw;
    public Rect faceRect;
    public LanmarkList(float[] points, float pitch, float roll, float yaw) {
        this.points = points;
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }
}
