/*
 * One distortion: a point, intensity, two radii, an index and personid; toString prints all but
 * personid.
 */
package com.pribelor.sdk20.bean.V1;

public class EffectDistortion{
		public float x;
		public float y;
		public float intensity;
		public float radius_x;
		public float radius_y;
        public int index;
		public String personid;

	@Override
	public String toString() {
		return "EffectDistortion{" +
				"x=" + x +
				", y=" + y +
				", intensity=" + intensity +
				", radius_x=" + radius_x +
				", radius_y=" + radius_y +
				", index=" + index +
				'}';
	}
}
