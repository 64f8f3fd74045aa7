/*
 * Inflates the full-screen overlay with a top and a bottom bar, slides both in or out with
 * preloaded animations, and reports button taps. showBars makes the bars visible and marks them
 * shown at once, while hideBars only starts the out animations; the bars become GONE and barShown
 * turns false when the bottom-out animation ends. The exit button hides the bars and posts
 * FullScreenEvent(false) on the default EventBus, and the other two buttons are forwarded to the
 * registered OnFullScreenBarListener.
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
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.event.player.FullScreenEvent;

import de.greenrobot.event.EventBus;

public class FullScreenBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    private RelativeLayout topBar = null;
    private RelativeLayout bottomBar = null;
    private ImageView notFullScreenButton = null;
    private TextView danmakuButton = null;
    private TextView giftButton = null;

    private Animation topBarInAnim = null;
    private Animation topBarOutAnim = null;
    private Animation bottomBarInAnim = null;
    private Animation bottomBarOutAnim = null;

    /**
     * True from showBars until the bottom-out animation finishes, so it still reads true while the
     * bars are sliding out.
     */
    private boolean barShown = false;

    private OnFullScreenBarListener listener = null;

    public FullScreenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FullScreenBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_fullscreen_bar, this);
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        notFullScreenButton = (ImageView) findViewById(R.id.iv_notfullscreen);
        notFullScreenButton.setOnClickListener(this);
        topBarInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.topbar_in);
        topBarOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.topbar_out);
        bottomBarInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottombar_in);
        bottomBarOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottombar_out);
        // Only the bottom-out animation has a listener, so onAnimationEnd runs once per hideBars
        // and hides both bars together; the in animations and the top-out animation end with no
        // callback.
        bottomBarOutAnim.setAnimationListener(this);
        danmakuButton = (TextView) findViewById(R.id.tv_danmaku);
        danmakuButton.setOnClickListener(this);
        giftButton = (TextView) findViewById(R.id.tv_gift);
        giftButton.setOnClickListener(this);
    }

    public void setFullScreenBarListener(OnFullScreenBarListener listener) {
        this.listener = listener;
    }

    public void showBars() {
        barShown = true;
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        topBar.startAnimation(topBarInAnim);
        bottomBar.startAnimation(bottomBarInAnim);
    }

    /**
     * Visibility and barShown are left unchanged here; onAnimationEnd applies them once the bottom
     * bar has finished sliding out.
     */
    public void hideBars() {
        topBar.startAnimation(topBarOutAnim);
        bottomBar.startAnimation(bottomBarOutAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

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
            case R.id.iv_notfullscreen:
                hideBars();
                EventBus.getDefault().post(new FullScreenEvent(false));
                break;
            case R.id.tv_danmaku:
                // With no listener registered the tap is ignored; VideoController registers itself
                // in its initViews.
                if (null != listener) {
                    listener.onDanmakuClick();
                }
                break;
            case R.id.tv_gift:
                if (null != listener) {
                    listener.onGiftClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the two action buttons, called from onClick on the UI thread.
     */
    public static interface OnFullScreenBarListener {

        void onDanmakuClick();

        void onGiftClick();
    }
}
