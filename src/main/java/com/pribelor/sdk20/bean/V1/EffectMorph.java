/*
 * A morph mode with five float values; toString prints only mode and adjust.
 */
package com.pribelor.sdk20.bean.V1;

public class EffectMorph {
	public String mode;
	public float adjust;
	public float adjust2;
	public float adjust3;
	public float adjust4;
	public float shortFace;

	@Override
	public String toString() {
		return "EffectMorph{" +
				"mode='" + mode + '\'' +
				", adjust=" + adjust +
				'}';
	}
}
