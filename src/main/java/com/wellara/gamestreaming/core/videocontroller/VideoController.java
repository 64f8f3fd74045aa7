/*
 * Touch and input layer over the video: it holds the portrait static and dynamic bars, the
 * full-screen bar, a danmaku text input and a keyboard-aware layout, and turns gestures on the
 * root layout into actions. Touches go from onTouch to a GestureDetector whose listener toggles
 * the bars on a single tap and maps a vertical drag on the right half to music volume and on the
 * left half to window brightness. initialVolume and initialBrightness hold the level at the start
 * of the current drag and are reset on an unconsumed ACTION_UP. Sent text is posted on the default
 * EventBus, and gift taps open a lazily built GiftPanel.
 */
package com.wellara.gamestreaming.core.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.core.gift.GiftInfoManager;
import com.wellara.gamestreaming.entity.gift.GiftModel;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.logic.message.DanmakuMessage;
import com.wellara.gamestreaming.model.event.DanmakuEvent;
import com.wellara.gamestreaming.model.event.MessageEvent;
import com.wellara.gamestreaming.ui.gift.GiftPanel;
import com.wellara.gamestreaming.ui.keyboard.KeyBoardLayout;
import com.wellara.gamestreaming.widget.DMEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoController extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, TextView.OnEditorActionListener, FullScreenBar.OnFullScreenBarListener {

	private Context context = null;
	private Activity activity = null;
	private RelativeLayout rootLayout = null;
	private NotFullScreenStaticBar staticBar = null;
	private NotFullScreenDynamicBar dynamicBar = null;
	private FullScreenBar fullScreenBar = null;
	private DMEditText danmakuInput = null;

	private AudioManager audioManager = null;
	private GestureDetector gestureDetector = null;
	private GiftPanel giftPanel;
	private KeyBoardLayout keyBoardLayout;

	private int maxVolume = 0;
	// -1 means "not captured yet", the start value is read on the first scroll
	private int initialVolume = -1;
	private float initialBrightness = -1;
	private List<GiftModel> gifts = new ArrayList<GiftModel>();

	private int keyboardHeight = 0;
	/**
	 * Set false by hideDanmakuInput; while false, a keyboard-closed callback with its third flag
	 * set also removes the input from view.
	 */
	private boolean canHideInput = true;

	public VideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_video_controller,
				this);
		gestureDetector = new GestureDetector(context, new GestureListener());
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		// Being clickable makes the layout consume ACTION_DOWN when onTouch returns false, so the
		// following move and up events keep reaching onTouch for scroll tracking.
		rootLayout.setClickable(true);
		rootLayout.setOnTouchListener(this);
		staticBar = (NotFullScreenStaticBar) findViewById(R.id.static_bar);
		dynamicBar = (NotFullScreenDynamicBar) findViewById(R.id.dynamic_bar);
		fullScreenBar = (FullScreenBar) findViewById(R.id.fullscreen_bar);
		fullScreenBar.setFullScreenBarListener(this);
		danmakuInput = (DMEditText) findViewById(R.id.et_danmaku);
		danmakuInput.setOnEditorActionListener(this);
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		keyBoardLayout = (KeyBoardLayout) findViewById(R.id.keyBoard);
		keyBoardLayout
				.setKeyboardListener(new KeyBoardLayout.KeyboardListener() {

					@Override
					public void onKeyboardStateChanged(boolean isActive, int keyboardHeight,
							boolean f) {
						Log.d("mScreenHeight", "isActive   " + isActive
								+ " keyboardHeight      " + keyboardHeight
								+ "       f " + f);
						VideoController.this.keyboardHeight = keyboardHeight;
						if (isActive) {
							Log.d("reback", keyboardHeight + "");
							// Lifts the input by the reported keyboard height so it sits just
							// above the keyboard.
							danmakuInput.setTranslationY(0 - keyboardHeight);
						} else {
							if (!canHideInput) {
								if (f) {
									danmakuInput.setVisibility(View.GONE);
								}
							}
						}
					}
				});

		// Showing and then hiding the input leaves it GONE with canHideInput false, the state in
		// which the keyboard listener may hide it again.
		onDanmakuClick();
		hideDanmakuInput();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Point getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getContext().getResources().getDisplayMetrics();
		int mScreenWidth = metrics.widthPixels;
		int mScreenHeight = metrics.heightPixels;
		return new Point(mScreenWidth, mScreenHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}


	private void initGiftPanel() {
		gifts = GiftInfoManager.getInstance().gifts;
		giftPanel = new GiftPanel(getContext(), gifts);
	}

	@Override
	public void onDanmakuClick() {
		danmakuInput.setVisibility(View.VISIBLE);
		ErrorMessages.showKeyboard(getContext(), danmakuInput);
	}

	public void hideDanmakuInput() {
		canHideInput = false;
		ErrorMessages.hideKeyboard(getContext(), danmakuInput.getWindowToken());
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(danmakuInput.getWindowToken(), 0);
		danmakuInput.setVisibility(View.GONE);
	}

	@Override
	public void onGiftClick() {
		// The panel is built on the first gift tap from GiftInfoManager's gift list and reused on
		// later taps.
		if (giftPanel == null) {
			initGiftPanel();
		}
		giftPanel.show(rootLayout);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every editor action is reported as handled, but only IME_ACTION_SEND acts; a blank entry
		// returns early and leaves the field's text in place.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = v.getText().toString().trim();
			if (content.isEmpty()) {
				return true;
			}
			ToastUtils.show(content, 0);
			v.setText("");
			// One DanmakuMessage instance is shared by both events; an empty or blank entry is
			// not sent.
			DanmakuMessage danmakuMessage = new DanmakuMessage();
			danmakuMessage.content = content;
			MessageEvent messageEvent = new MessageEvent(danmakuMessage);
			messageEvent.fromSelf = true;
			// The MessageEvent, marked as from this user, is posted before the DanmakuEvent.
			EventBus.getDefault().post(messageEvent);
			DanmakuEvent danmakuEvent = new DanmakuEvent(danmakuMessage);
			EventBus.getDefault().post(danmakuEvent);
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean done;
		// When the detector consumes an event, onTouch returns true and the up-event reset below
		// is skipped for that event.
		if (gestureDetector.onTouchEvent(event)) {
			done = true;
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				resetTouchState();
				break;
			default:
				break;
			}
			done = false;
		}
		return done;
	}

	/**
	 * -1 marks both start levels as not captured, so the next drag reads the current volume and
	 * brightness again.
	 */
	private void resetTouchState() {
		initialVolume = -1;
		initialBrightness = -1;
	}

	/**
	 * An open input takes priority: a tap only hides it and leaves the bars as they are. Otherwise
	 * the bar set is picked from the current configuration orientation, not from the landscape
	 * field set by setOrientation.
	 */
	private void toggleBars() {
		if (danmakuInput.getVisibility() == View.VISIBLE) {

			hideDanmakuInput();

		} else {

			if (isLandscape()) {
				if (fullScreenBar.isBarShown()) {
					fullScreenBar.hideBars();
				} else {
					fullScreenBar.showBars();
				}
			} else {
				if (dynamicBar.isBarShown()) {
					dynamicBar.hideBars();
				} else {
					dynamicBar.showBars();
				}
			}
		}
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Set on touch down, cleared once the scroll direction and side are fixed.
		 */
		private boolean firstScroll = false;

		private boolean rightSide;
		private boolean horizontalScroll;

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			firstScroll = true;
			return super.onDown(e);
		}

		/**
		 * Distances are measured from the down event e1, not per step, so each call carries the
		 * whole drag so far; with height 1000, down at y 800 and now at y 600 the fraction is 0.2,
		 * and moving up is positive.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float oldX = e1.getX(), oldY = e1.getY();
			float newY = e2.getY(), newX = e2.getX();
			float slidePercentVertical = (oldY - newY)
					/ getMeasuredHeight();
			float slidePercentHorizontal = (oldX - newX)
					/ getMeasuredHeight();
			if (firstScroll) {
				// Direction and side are fixed once per touch from the first scroll step; a tie
				// between the step distances counts as horizontal, and horizontal drags change
				// nothing.
				horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
				rightSide = oldX > getMeasuredWidth() * 0.5f;
				firstScroll = false;

			}

			if (!horizontalScroll) {

				// vertical scroll: right half changes volume, left half brightness

				if (rightSide) {
					adjustVolume(slidePercentVertical);
				} else {
					adjustBrightness(slidePercentVertical);
				}

			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			toggleBars();
			return true;
		}

	}

	/**
	 * Applies the drag fraction on top of the volume captured at drag start: with maxVolume 15 and
	 * a start of 7, a 0.4 swipe up gives (int)6.0 + 7 = 13, while 0.8 down gives -12 + 7 = -5,
	 * clamped to 0. The cast truncates toward zero, so a drag worth less than one step leaves the
	 * volume unchanged.
	 */
	private void adjustVolume(float percent) {
		if (initialVolume == -1) {
			initialVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (initialVolume < 0) {
				initialVolume = 0;
			}
		}
		int index = (int) (percent * maxVolume) + initialVolume;

		if (index > maxVolume) {
			index = maxVolume;
		} else if (index < 0) {
			index = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		int volumePercent = (int) (index * 1.0 / maxVolume * 100);
		String strVolume = volumePercent + "%";
	}

	/**
	 * Needs activity from setActivity. A stored brightness of 0 or below, such as the -1 that
	 * means no window override, starts from 0.5; the result is start plus fraction clamped to
	 * 0.01..1, so from 0.5 a 0.7 swipe gives 1.2, clamped to 1.
	 */
	private void adjustBrightness(float percent) {
		if (initialBrightness < 0) {
			initialBrightness = activity.getWindow().getAttributes().screenBrightness;
			if (initialBrightness <= 0) {
				initialBrightness = 0.5f;
			} else if (initialBrightness < 0.01f) {
				initialBrightness = 0.01f;
			}
		}
		WindowManager.LayoutParams layout = activity.getWindow()
				.getAttributes();
		layout.screenBrightness = initialBrightness + percent;
		if (layout.screenBrightness > 1f) {
			layout.screenBrightness = 1f;
		} else if (layout.screenBrightness < 0.01f) {
			layout.screenBrightness = 0.01f;
		}

		activity.getWindow().setAttributes(layout);
	}

	private boolean landscape = false;

	/**
	 * Landscape hides the static bar; portrait shows it and starts hiding the full-screen bars if
	 * they are shown. The stored flag is not read by toggleBars.
	 */
	public void setOrientation(boolean isLandscape) {
		this.landscape = isLandscape;
		if (this.landscape) {
			staticBar.setVisibility(View.GONE);
		} else {
			staticBar.setVisibility(View.VISIBLE);
			if (fullScreenBar.isBarShown()) {
				fullScreenBar.hideBars();
			}
		}
	}

}
