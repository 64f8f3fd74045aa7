/*
 * Public-field holder for one face effect: an action string, a haveoccasion int, lists of V1
 * animation, distortion, mask, morph and filter parts, and an audio setting.
 */
package com.pribelor.sdk20.bean;

import com.pribelor.sdk20.bean.V1.EffectAnim;
import com.pribelor.sdk20.bean.V1.EffectAnimFullScreen;
import com.pribelor.sdk20.bean.V1.EffectDistortion;
import com.pribelor.sdk20.bean.V1.EffectFilter;
import com.pribelor.sdk20.bean.V1.EffectMask;
import com.pribelor.sdk20.bean.V1.EffectMorph;
import com.pribelor.sdk20.bean.V1.FMAudio;

import java.util.List;

public class FaceEffect {
	public String action;
	public int haveoccasion;
	public List<EffectAnim> anim;
	public List<EffectAnimFullScreen> fullScreenAnims;
	public List<EffectDistortion> distortions;
	public List<EffectMask> masks;
	public List<EffectMorph> morphs;
	public List<EffectFilter> filters;
	public FMAudio audio;
	public String pormpts;//指令
	/**
	 * Starts at -1, and currentTime starts at 0; toString prints neither of these two nor pormpts.
	 */
	public long timeout = -1; //倒计时
	public long currentTime = 0;
	
	@Override
	public String toString() {
		return "FaceEffect{" +
				"action='" + action + '\'' +
				", haveoccasion=" + haveoccasion +
				", anim=" + anim +
				", fullScreenAnims=" + fullScreenAnims +
				", distortions=" + distortions +
				", masks=" + masks +
				", morphs=" + morphs +
				", filters=" + filters +
				", audio=" + audio +
				'}';
	}
}
