/*
 * Stand-in for the native face detector's result: outline points as x,y pairs, the face box and
 * the head's angles.
 */
package com.quavatro.meelivevideo;

public class FaceDetectResult {
    public int[] faceOutlinePoints;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float pitch;
    public float roll;
    public float yaw;
}
