/*
 * Shows the end-of-broadcast screen: the current user's nickname and portrait, two counters filled
 * by stream callbacks, buttons that return to room creation, and five social share targets.
 * onCreate builds a StopRecordPresenter and a ShareHelper and registers with EventBus. initViews
 * then wires the views, and loadUserInfo fills them and calls the presenter's onOpen. The
 * presenter pushes text back through onMessage and onNotice, and share outcomes arrive as EventBus
 * events handled on the main thread. Registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.wellara.gamestreaming.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.callback.StreamCallbacks;
import com.wellara.gamestreaming.callback.StreamCallbacks.StateCallback;
import com.wellara.gamestreaming.common.util.DebugUtil;
import com.wellara.gamestreaming.common.util.ShareHelper;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.presenter.StopRecordPresenter;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 结束直播界面
 */
@Deprecated
public class StopRoomActivity extends BaseFragmentActivity implements
        View.OnClickListener, StreamCallbacks.StreamListener {

    private TextView deleteVideoView;

    private TextView nickName;

    private SimpleDraweeView headImage;

    private SimpleDraweeView backgroundImage;

    private Button switchButton;

    private TextView scanNum;

    private TextView gainNum;

    private ImageView bgImage;

    private ScrollView scrollView;

    private ImageView wxShareView;

    private ImageView wbShareView;

    private ImageView qqShareView;

    private ImageView spaceShareView;

    private ImageView friendShareView;

    /**
     * Consecutive taps on the portrait since the screen last paused; the sixth tap uploads the SDK
     * log and resets the count.
     */
    private int tapCount;

    /**
     * Receives onOpen when the screen loads and onClose when the video is deleted; setPresenter or
     * bindPresenter can replace it.
     */
    private StateCallback presenter;

    /**
     * Built in onCreate; each share branch checks it for null before use.
     */
    private ShareHelper shareHelper = null;

    @Override
    public void setPresenter(Object presenter) {
        // Casts the untyped argument, so any object that is not a StateCallback throws
        // ClassCastException here.
        this.bindPresenter((StateCallback) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);
        // Must be assigned before initViews, because loadUserInfo calls presenter.onOpen at its
        // end.
        presenter = new StopRecordPresenter(StopRoomActivity.this);
        shareHelper = new ShareHelper(this);
        // Registering routes ShareChannel, ShareTarget and ShareRequest events to the
        // onEventMainThread handlers below.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        switchButton = (Button) findViewById(R.id.iv_stop_switch);
        deleteVideoView = (TextView) findViewById(R.id.delete_video);
        nickName = (TextView) findViewById(R.id.nick_name);
        headImage = (SimpleDraweeView) findViewById(R.id.head_img);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.iv_background);
        scanNum = (TextView) findViewById(R.id.scan_num);
        gainNum = (TextView) findViewById(R.id.gain_num);
        bgImage = (ImageView) findViewById(R.id.bg);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        qqShareView = (ImageView) findViewById(R.id.iv_share_qq);
        wbShareView = (ImageView) findViewById(R.id.iv_share_wb);
        friendShareView = (ImageView) findViewById(R.id.iv_share_friend);
        spaceShareView = (ImageView) findViewById(R.id.iv_share_space);
        wxShareView = (ImageView) findViewById(R.id.iv_share_wx);
        qqShareView.setOnClickListener(this);
        spaceShareView.setOnClickListener(this);
        wbShareView.setOnClickListener(this);
        friendShareView.setOnClickListener(this);
        wxShareView.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        deleteVideoView.setOnClickListener(this);
        // Runs after every view is found, since it writes to the name, portrait and background
        // views.
        loadUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the count means all six debug taps must land while the screen stays in front.
        tapCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus stops delivering events to a destroyed
        // activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the name and both portrait images from the stored user model. When there is no model
     * these views stay as laid out, but the layout sizing and onOpen still run.
     */
    public void loadUserInfo() {
        UserModel userModel = UserInfoManager.getInstance().getUserModel();
        if (userModel != null) {
            Log.d("userModel", "user nick is " + userModel.nick);
            nickName.setText(userModel.nick);
            headImage.setImageURI(ImageUrlHelper.resolveImageUrl(userModel
                    .portrait));
            backgroundImage.setImageURI(ImageUrlHelper.resolveImageUrl(userModel
                    .portrait));
        }
        // The scroll content height is only known after layout, so the background images are sized
        // in a layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        WindowManager wm = getWindowManager();
                        int width = wm.getDefaultDisplay().getWidth();
                        // Both backgrounds get the screen width and the height of the scroll
                        // view's first child, so they cover the whole scrollable content.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                width, scrollView.getChildAt(0).getHeight());
                        backgroundImage.setLayoutParams(layoutParams);
                        bgImage.setLayoutParams(layoutParams);
                        // Removing the listener limits the sizing to the first layout pass;
                        // otherwise every later layout would rerun it.
                        scrollView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        // Tells the presenter the screen is open; its stream callbacks then fill the two counters.
        presenter.onOpen();
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by a click branch is logged under this activity's tag and not
        // rethrown.
        try {
            switch (v.getId()) {
                case R.id.iv_stop_switch:
                    // Returns to room creation with the arguments 1 and false and closes this
                    // screen.
                    CreateRoomActivity.launch(this, 1, false);
                    finish();
                    break;
                case R.id.delete_video:
                    // Unlike the switch button, this first calls onClose on the presenter, then
                    // goes to room creation the same way.
                    presenter.onClose();
                    CreateRoomActivity.launch(this, 1, false);
                    finish();
                    break;
                case R.id.head_img:
                    tapCount++;
                    // Uses greater than five, so the sixth tap triggers the upload. For example,
                    // taps one to five only count, and tap six uploads and resets the count to
                    // zero.
                    if (tapCount > 5) {
                        DebugUtil.uploadSdkLog(getApplicationContext(), true);
                        tapCount = 0;
                    }
                    break;
                case R.id.iv_share_friend:
                    // Each share branch needs a helper, a live model and a non-empty live id;
                    // otherwise the tap does nothing.
                    if (shareHelper != null
                            && LiveNetManager.getInstance().liveModel != null
                            && !TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) {
                        shareHelper.shareGame(SHARE_MEDIA.WEIXIN_CIRCLE,
                                LiveNetManager.getInstance().getLiveModel());
                        // Logs the share with the live id, the user id as text, a channel label,
                        // the fixed values 0 and end, and the current time in milliseconds as
                        // text.
                        GameLogManager.getInstance().sendShareDetail(
                                LiveNetManager.getInstance().liveModel.id,
                                "" + UserInfoManager.getInstance().getUid(),
                                "weixin_zone", "0",
                                "end", "" + System.currentTimeMillis());
                    }
                    break;
                case R.id.iv_share_qq:
                    if (shareHelper != null
                            && LiveNetManager.getInstance().liveModel != null
                            && !TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) {
                        // Uses the same guard and logging as above; only the share media and the
                        // channel label differ, here QQ with the label qq.
                        shareHelper.shareGame(SHARE_MEDIA.QQ,
                                LiveNetManager.getInstance().getLiveModel());
                        GameLogManager.getInstance().sendShareDetail(
                                LiveNetManager.getInstance().liveModel.id,
                                "" + UserInfoManager.getInstance().getUid(),
                                "qq", "0", "end",
                                "" + System.currentTimeMillis());
                    }
                    break;
                case R.id.iv_share_space:
                    if (shareHelper != null
                            && LiveNetManager.getInstance().liveModel != null
                            && !TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) {
                        // QZONE is logged as qq_zone, SINA below as weibo and WEIXIN as weixin,
                        // while WEIXIN_CIRCLE above is logged as weixin_zone.
                        shareHelper.shareGame(SHARE_MEDIA.QZONE,
                                LiveNetManager.getInstance().getLiveModel());
                        GameLogManager.getInstance().sendShareDetail(
                                LiveNetManager.getInstance().liveModel.id,
                                "" + UserInfoManager.getInstance().getUid(),
                                "qq_zone", "0", "end",
                                "" + System.currentTimeMillis());
                    }
                    break;
                case R.id.iv_share_wb:
                    if (shareHelper != null
                            && LiveNetManager.getInstance().liveModel != null
                            && !TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) {
                        shareHelper.shareGame(SHARE_MEDIA.SINA,
                                LiveNetManager.getInstance().getLiveModel());
                        GameLogManager.getInstance().sendShareDetail(
                                LiveNetManager.getInstance().liveModel.id,
                                "" + UserInfoManager.getInstance().getUid(),
                                "weibo", "0", "end",
                                "" + System.currentTimeMillis());
                    }
                    break;
                case R.id.iv_share_wx:
                    if (shareHelper != null
                            && LiveNetManager.getInstance().liveModel != null
                            && !TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)) {
                        shareHelper.shareGame(SHARE_MEDIA.WEIXIN,
                                LiveNetManager.getInstance().getLiveModel());
                        GameLogManager.getInstance().sendShareDetail(
                                LiveNetManager.getInstance().liveModel.id,
                                "" + UserInfoManager.getInstance().getUid(),
                                "weixin", "0", "end",
                                "" + System.currentTimeMillis());
                    }
                    break;
            }
        } catch (NullPointerException e) {
            GameLogger.errorThrowable("StopRoomActivity", e.getLocalizedMessage(), e);
        } catch (Exception e) {
            GameLogger.errorThrowable("StopRoomActivity", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onMessage(String message) {
        // Presenter text for the first counter, shown as given.
        scanNum.setText(message);
    }

    @Override
    public void onNotice(String notice) {
        // Presenter text for the second counter, shown as given.
        gainNum.setText(notice);
    }

    public void bindPresenter(StateCallback presenter) {
        // Later onOpen and onClose calls go to this presenter; the one built in onCreate is no
        // longer used.
        this.presenter = presenter;

    }

    /**
     * Delivered on the main thread because the name follows the EventBus onEventMainThread
     * convention. A ShareChannel means success, and it is shown with its media and logged.
     */
    public void onEventMainThread(ShareChannel shareChannel) {
        if (shareChannel == null)
            return;
        Toast.makeText(this, shareChannel.shareMedia + " 分享成功啦",
                Toast.LENGTH_SHORT).show();
        GameLogManager.getInstance().sendShareSuccess(shareChannel);
    }

    /**
     * A ShareTarget event is treated as a failed share.
     */
    public void onEventMainThread(ShareTarget shareTarget) {
        if (shareTarget == null)
            return;
        Toast.makeText(this, "分享失败啦", Toast.LENGTH_SHORT).show();
        GameLogManager.getInstance().sendShareFailure(shareTarget);
    }

    /**
     * A ShareRequest event is treated as a cancelled share.
     */
    public void onEventMainThread(ShareRequest shareRequest) {
        if (shareRequest == null)
            return;
        Toast.makeText(this, "分享取消了", Toast.LENGTH_SHORT).show();
        GameLogManager.getInstance().sendShareCancel(shareRequest);

    }
}
