/*
 * Portrait counterpart of the full-screen bar, inflated from layout_notfullscreen_dynamic:
 * showBars marks the bars shown and slides them in, hideBars starts the out animations, and the
 * bars turn GONE with barShown false only when the bottom-out animation ends. Its single button
 * hides the bars and posts FullScreenEvent(true) on the default EventBus; it has no listener
 * interface.
 */
package com.wellara.gamestreaming.core.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.event.player.FullScreenEvent;

import de.greenrobot.event.EventBus;

public class NotFullScreenDynamicBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

	private RelativeLayout topBar = null;
	private RelativeLayout bottomBar = null;
	private ImageView fullScreenButton = null;

	private Animation topBarInAnim = null;
	private Animation topBarOutAnim = null;
	private Animation bottomBarInAnim = null;
	private Animation bottomBarOutAnim = null;

	/**
	 * Set true before the in animations start and cleared only in onAnimationEnd, so it reads true
	 * during a slide-out.
	 */
	private boolean barShown = false;

	public NotFullScreenDynamicBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NotFullScreenDynamicBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_notfullscreen_dynamic, this);
		topBar = (RelativeLayout) findViewById(R.id.rl_top);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
		fullScreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
		fullScreenButton.setOnClickListener(this);
		topBarInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.topbar_in);
		topBarOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.topbar_out);
		bottomBarInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.bottombar_in);
		bottomBarOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.bottombar_out);
		// The listener sits on the bottom-out animation alone, so one hideBars call yields one
		// onAnimationEnd that hides both bars.
		bottomBarOutAnim.setAnimationListener(this);
	}

	public void showBars() {
		barShown = true;
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		topBar.startAnimation(topBarInAnim);
		bottomBar.startAnimation(bottomBarInAnim);
	}

	public void hideBars() {
		topBar.startAnimation(topBarOutAnim);
		bottomBar.startAnimation(bottomBarOutAnim);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Since only bottomBarOutAnim is observed, reaching here means a hide has finished.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		barShown = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public boolean isBarShown() {
		return barShown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fullscreen:
			// The bars start sliding out before the event is posted, so subscribers receive the
			// request after the hide has begun.
			hideBars();
			EventBus.getDefault().post(new FullScreenEvent(true));
			break;
		default:
			break;
		}
	}
}
