/*
 * FmAppRender forwards animation completion here, with status and a main-loop flag.
 */
package com.pribelor.sdk20;

import com.pribelor.sdk20.bean.EffectPlayStatusBean;

interface FMAnimationListener {
	/**
	 * @param statusBean
	 *            EffectPlayStatusBean
     */
    void effectPlayComplete(EffectPlayStatusBean statusBean, boolean isMainAnimLoop);
}
