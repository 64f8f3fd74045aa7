/*
 * Share sheet that slides up from the bottom: each icon shares the current live model from
 * LiveNetManager to one social platform through ShareHelper, and tapping the top area closes it.
 * The activity registers on the default EventBus while its views are set up and unregisters in
 * onDestroy. Its main-thread handlers show a success, failure or cancel toast for the three share
 * result events and finish on EmptyShare or MarkerItem. Activity results go on to UMShareAPI,
 * which handles results from the screens its share calls open.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ShareHelper;
import com.wellara.gamestreaming.event.text.MarkerItem;
import com.wellara.gamestreaming.event.share.EmptyShare;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

public class FloatShareActivity extends Activity implements View.OnClickListener {

    private ImageView wxButton;
    private ImageView friendButton;
    private ImageView qzoneButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private View topLayout;

    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the sheet slides in from the bottom; finish pairs
        // it with the matching slide-out animation.
        overridePendingTransition(R.anim.slide_bottom_in,
                R.anim.empyt_anim);
        setContentView(R.layout.activity_floating_share);

        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets the layout draw behind the status bar with stable insets, and color 0 makes the
            // bar transparent; only from API 21, where setStatusBarColor exists.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(0);
        }

        shareHelper = new ShareHelper(this);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        wxButton = (ImageView) findViewById(R.id.iv_share_wx);
        weiboButton = (ImageView) findViewById(R.id.iv_share_wb);
        qqButton = (ImageView) findViewById(R.id.iv_share_qq);
        qzoneButton = (ImageView) findViewById(R.id.iv_share_space);
        friendButton = (ImageView) findViewById(R.id.iv_share_friend);
        topLayout = findViewById(R.id.rl_top);
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (EventBus.getDefault().isRegistered(this)) {
        } else {
            EventBus.getDefault().register(this);
        }
    }

    public void bindClickListeners() {
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_qq:
                // Each share reads the live model at tap time, so the content follows whatever
                // LiveNetManager holds at that moment.
                shareHelper.shareGame(SHARE_MEDIA.QQ, LiveNetManager.getInstance().getLiveModel());
                break;

            case R.id.iv_share_space:
                shareHelper.shareGame(SHARE_MEDIA.QZONE, LiveNetManager.getInstance().getLiveModel());
                break;

            case R.id.iv_share_wb:
                shareHelper.shareGame(SHARE_MEDIA.SINA, LiveNetManager.getInstance().getLiveModel());
                break;

            case R.id.iv_share_friend:
                shareHelper.shareGame(SHARE_MEDIA.WEIXIN_CIRCLE, LiveNetManager.getInstance().getLiveModel());
                break;

            case R.id.iv_share_wx:
                shareHelper.shareGame(SHARE_MEDIA.WEIXIN, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.rl_top:
                // Other EmptyShare subscribers are told the sheet closed; this activity's own
                // EmptyShare handler also calls finish.
                EventBus.getDefault().post(new EmptyShare());
                finish();
                break;

        }
    }

    /**
     * EventBus matches this handler by its onEventMainThread name and parameter type and runs it
     * on the UI thread, which Toast needs.
     */
    public void onEventMainThread(ShareChannel event) {
        if (event == null) {
            return;
        }

        Toast.makeText(this, event.shareMedia + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }


    public void onEventMainThread(ShareTarget event) {
        if (event == null) {
            return;
        }

        Toast.makeText(this, event.shareMedia + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }


    public void onEventMainThread(ShareRequest event) {
        if (event == null) {
            return;
        }

        Toast.makeText(this, event.shareMedia + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(EmptyShare event) {
        if (event == null) {
            return;
        }
        finish();
    }

    /**
     * Any MarkerItem closes the sheet; there is no null check, as the event's content is never
     * read.
     */
    public void onEventMainThread(MarkerItem event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Overridden so every close, from a click or from an event, uses the slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.empyt_anim,
                R.anim.slide_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so it receives the results of platform screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
