/*
 * Audio setting: file name, loop and keeprolling ints, and personid.
 */
package com.pribelor.sdk20.bean.V1;

public class FMAudio {
	public String file;
	public int loop;
	public int keeprolling;
	public String personid;
}
