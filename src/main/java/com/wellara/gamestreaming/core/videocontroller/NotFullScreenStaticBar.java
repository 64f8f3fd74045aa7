/*
 * Inflates its own layout into itself from both XML constructors and listens for clicks on the
 * back image. A click becomes an event on the default EventBus rather than a direct call to the
 * player.
 */
package com.wellara.gamestreaming.core.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.event.player.BackPressEvent;

import de.greenrobot.event.EventBus;

/**
 * Portrait bar that stays on the video, unlike NotFullScreenDynamicBar; its back button posts a
 * BackPressEvent. VideoController hides it in landscape.
 */
public class NotFullScreenStaticBar extends RelativeLayout implements View.OnClickListener {

	private ImageView backButton = null;

	public NotFullScreenStaticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NotFullScreenStaticBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with this as root attaches the layout's children to the bar itself, so the
		// layout must contain iv_back for the next two lines to find a view.
		LayoutInflater.from(context).inflate(
				R.layout.layout_notfullscreen_static, this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the whole bar, so clicks are told apart by view id, and other ids do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			EventBus.getDefault().post(new BackPressEvent());
			break;
		default:
			break;
		}
	}
}
