/*
 * Holds a list of image names, which toString prints.
 */
package com.pribelor.sdk20.bean.V1;

import java.util.List;

public class EffectMask {
	public List<String> images;

	@Override
	public String toString() {
		return "EffectMask{" +
				"images=" + images +
				'}';
	}
}
