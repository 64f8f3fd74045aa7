/*
 * Adds size, scale, index and texture fields to EffectAnimFullScreen; texIdArray starts empty.
 */
package com.pribelor.sdk20.bean.V1;

import java.util.ArrayList;
import java.util.List;

/**
 * AR图片动画
 *
 */
public class EffectAnim extends EffectAnimFullScreen {
	public int index;
	public int width;
	public int height;
	public float sx;
	public float sy;
	public int r;
	public List<Integer> playIndex;
	public int alwaysrender;
	public int texId;
	public ArrayList<Integer> texIdArray = new ArrayList<Integer>();
	public int timeIndex;
    public float hx;
    public float hy;
    public int event;
    /**
     * Hides the parent's personid field, so which one is read depends on the reference's static
     * type.
     */
    public String personid;
}
