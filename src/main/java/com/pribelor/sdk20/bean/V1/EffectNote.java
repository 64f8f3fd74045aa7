/*
 * Deprecated flat holder that mixes fields for several effect kinds, such as distortion, morph,
 * filter and image animation. toString prints most fields but leaves out width, height and sound,
 * and wraps the int type and event in quotes.
 */
package com.pribelor.sdk20.bean.V1;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class EffectNote {
	public int type;
	public int x;
	public int y;
	public float intensity;
	public float radius_x;
	public float radius_y;
	public int index;
	public String mode;
	public float adjust;
	public String data;
	public int fps;
	public List<String> images;

    /**
     * Arrays.toString prints these as "null" when they are unset.
     */
    public float[] h;
    public float[] s;
    public int r;

    public int width;
    public int height;
	public int event;
    public String sound;

	@Override
	public String toString() {
		return "EffectNote{" +
				"type='" + type + '\'' +
				", x=" + x +
				", y=" + y +
				", intensity=" + intensity +
				", radius_x=" + radius_x +
				", radius_y=" + radius_y +
				", index=" + index +
				", mode='" + mode + '\'' +
				", adjust=" + adjust +
				", data='" + data + '\'' +
				", fps=" + fps +
				", h=" + Arrays.toString(h) +
				", s=" + Arrays.toString(s) +
				", r=" + r +
				", event='" + event + '\'' +
				", images=" + images +
				'}';
	}
}
