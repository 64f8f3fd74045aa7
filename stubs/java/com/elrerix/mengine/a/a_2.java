/*
 * Stand-in for the ElreRix engine's face data (obfuscated name): outline points, head angles and
 * the face box e.
 */
package com.elrerix.mengine.a;

import android.graphics.Rect;

public class a_2 {
    public final int[] a;
    public final float b;
    public final float c;
    public final float d;
    public Rect e;

    public a_2(int[] points, float pitch, float roll, float yaw) {
        a = points;
        b = pitch;
        c = roll;
        d = yaw;
    }
}
