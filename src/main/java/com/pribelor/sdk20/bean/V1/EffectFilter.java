/*
 * Wraps one data string; toString shows it in single quotes.
 */
package com.pribelor.sdk20.bean.V1;

public class EffectFilter {

	public String data;

	@Override
	public String toString() {
		return "EffectFilter{" +
				"data='" + data + '\'' +
				'}';
	}
}
