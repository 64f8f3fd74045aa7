/*
 * Builds a dialog from dialog_live_permission with a close icon and four switch icons for screen
 * live, microphone, camera and location. The constructor sets the content view, looks up all five
 * icons and makes the dialog the click listener of the four switches, so their taps reach onClick.
 * Four boolean fields hold each switch's on state, and all start as false.
 */
package com.wellara.gamestreaming.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.wellara.gamestreaming.R;

public class LivePermissionDialog extends Dialog implements View.OnClickListener {

	private ImageView closeButton;
	private ImageView screenLiveSwitch;
	private ImageView microphoneSwitch;
	private ImageView cameraSwitch;
	private ImageView locationSwitch;

	private boolean screenLiveEnabled;
	private boolean microphoneEnabled;
	private boolean cameraEnabled;
	private boolean locationEnabled;

	public LivePermissionDialog(Context context) {
		super(context);
		closeButton = null;
		screenLiveSwitch = null;
		microphoneSwitch = null;
		cameraSwitch = null;
		locationSwitch = null;

		screenLiveEnabled = false;
		microphoneEnabled = false;
		cameraEnabled = false;
		locationEnabled = false;

		// The layout has to be set before the lookups below, because findViewById searches the
		// dialog's content view and returns null until there is one.
		setContentView(R.layout.dialog_live_permission);

		closeButton = (ImageView) findViewById(R.id.iv_close);
		screenLiveSwitch = (ImageView) findViewById(R.id.iv_screenlive_switch);
		screenLiveSwitch.setOnClickListener(this);
		microphoneSwitch = (ImageView) findViewById(R.id.iv_microphone_switch);
		microphoneSwitch.setOnClickListener(this);
		cameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);
		cameraSwitch.setOnClickListener(this);
		locationSwitch = (ImageView) findViewById(R.id.iv_location_switch);
		locationSwitch.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
	}

}
