/*
 * Runs the expanded floating-window panel for the screen-live service. It inflates the panel,
 * handles clicks on four switch buttons, the head image and the camera preview, and hands switch
 * actions to a FloatControlPresenter, which answers through the View2 callbacks further down. Two
 * flags carry the state. mIsFloatViewDragged says whether the control row is expanded, and through
 * FloatWindowManager it decides whether the top message view or the flash view is shown;
 * cameraOpened says whether the preview or the head image fills the slot. The animation helper is
 * created before initViews, which registers buttons with it, and the message views stay null until
 * the attach methods supply them.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.camera.CameraPreview;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.socket.CountHolder;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.model.room.manager.room.RoomAdminManager;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.socketio.message.SocketMessage;
import com.quavatro.ingkee.common.log.GameLogger;

public class FloatControlLayout extends LinearLayout implements View.OnClickListener, ScreenLiveService.OrientationListener, FloatFlashContract.View2 {
    private TextureView previewTextureView;
    private SimpleDraweeView headImageView;
    /**
     * Changed only through setMuted. Its value goes to presenter.setFlashing, which opens the
     * share screen when it is false and, in both branches, calls setMuted with the opposite value,
     * so each share click flips it.
     */
    private boolean shareOpened = false;
    private RelativeLayout controlLayout;
    private FloatTopMessageView messageView;
    private FloatFlashMessageView flashMessageView;
    private ImageView cameraSwitchView;
    private ImageView privateSwitchView;
    private ImageView shareSwitchView;
    private ImageView stopSwitchView;
    private ImageView previewReadPoint;
    private ImageView headReadPoint;
    private RelativeLayout previewLayout;
    private RelativeLayout headLayout;
    private boolean cameraOpened = false;
    private CameraPreview cameraPreview;
    /**
     * True while the control row is in its expanded state. setHeadAndPreviewLayoutHide may make
     * the row INVISIBLE without changing this flag.
     */
    private boolean mIsFloatViewDragged = false;
    private UserInfoManager userManager = UserInfoManager.getInstance();
    /**
     * Public so the service side can register it; nothing in this class registers it.
     */
    public ScreenLiveService.LiveStateListener mLiveListener = new ControlLiveStateListener();
    private final ScreenLiveService liveService;
    private FloatFlashContract.Presenter presenter;

    public FloatControlLayout(ScreenLiveService screenLiveService, WindowManager.LayoutParams layoutParams) {
        super(screenLiveService);
        liveService = screenLiveService;
        // The field has no initializer, so this check is always true here and the manager is taken
        // from the service.
        if (windowManager == null) {
            windowManager = (WindowManager) liveService.getSystemService(Context.WINDOW_SERVICE);
        }
        this.windowLayoutParams = layoutParams;
        this.animationUtils = new FloatNormalViewAnimationUtils(this.liveService);
        // The presenter gets this layout as its view and registers itself on the default EventBus,
        // so socket events can reach this layout from this point on.
        this.presenter = new FloatControlPresenter(this, this.liveService);
        this.liveService.setOrientationListener(this);
        RoomAdminManager.refreshAdmins();
        // Must run last, because it hands buttons to animationUtils and builds CameraPreview from
        // liveService.
        initViews();
    }

    public FloatFlashContract.Presenter getPersenter() {
        return this.presenter;
    }

    private void initViews() {
        LayoutInflater.from(this.liveService).inflate(R.layout.layout_float_expand, this);
        this.controlLayout = (RelativeLayout) findViewById(R.id.float_control_layout);
        this.cameraSwitchView = (ImageView) findViewById(R.id.iv_camera_switch);
        this.animationUtils.addView(this.cameraSwitchView);
        this.privateSwitchView = (ImageView) findViewById(R.id.iv_private_switch);
        this.animationUtils.addView(this.privateSwitchView);
        this.shareSwitchView = (ImageView) findViewById(R.id.iv_share_switch);
        this.animationUtils.addView(this.shareSwitchView);
        this.stopSwitchView = (ImageView) findViewById(R.id.iv_stop_switch);
        this.animationUtils.addView(this.stopSwitchView);
        this.previewReadPoint = (ImageView) findViewById(R.id.preview_view_read_point);
        this.headReadPoint = (ImageView) findViewById(R.id.head_view_read_point);
        this.headImageView = (SimpleDraweeView) findViewById(R.id.iv_header_image_float_preview);
        // The portrait is set only when a user model exists and its portrait is non-empty;
        // otherwise the head image keeps what the layout gives it.
        if (!(this.userManager.getUserModel() == null || TextUtils.isEmpty(this.userManager.getUserModel().portrait))) {
            this.headImageView.setImageURI(ImageUrlHelper.resolveImageUrl(this.userManager.getUserModel().portrait));
        }
        this.previewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        this.headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        this.previewTextureView = (TextureView) findViewById(R.id.textureview_float_preview);
        this.cameraPreview = new CameraPreview(this.liveService, this.previewTextureView, this.headImageView, this.previewLayout);
        registerClickListener();
    }

    public void unbindPresenter() {
        if (this.presenter != null) {
            // stopFlash unregisters the presenter from EventBus, so no more socket or count events
            // arrive here.
            this.presenter.stopFlash();
        }
    }

    /**
     * Events are stopped first, then the camera is closed, then the animated views are released.
     */
    public void release() {
        unbindPresenter();
        if (this.cameraPreview != null) {
            this.cameraPreview.closeCamera(false);
        }
        this.animationUtils.clearViews();
    }

    public void registerClickListener() {
        this.cameraSwitchView.setOnClickListener(this);
        this.stopSwitchView.setOnClickListener(this);
        this.privateSwitchView.setOnClickListener(this);
        this.shareSwitchView.setOnClickListener(this);
        this.headImageView.setOnClickListener(this);
        this.previewTextureView.setOnClickListener(this);
        registerListeners();
    }

    private void registerListeners() {
        // The head image and the preview each get a click listener and this touch listener,
        // together with the current windowLayoutParams object; replacing that field later does not
        // reach these registrations.
        FloatTouchViewManager.getInstance(this.liveService).addFloatingWindowTouchListener(this, this.headImageView, this.windowLayoutParams, this);
        FloatTouchViewManager.getInstance(this.liveService).addFloatingWindowTouchListener(this, this.previewTextureView, this.windowLayoutParams, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_camera_switch:
                onClickCameraSwitch();
                return;
            case R.id.iv_header_image_float_preview:
                onClickHeadImage();
                return;
            case R.id.iv_private_switch:
                // Passes the current state, and the presenter answers with
                // updatePrivateSwitch(!privateMode), which flips the field. For example,
                // privateMode false enters private mode and comes back as true with the
                // keep-public icon.
                this.presenter.setPaused(this.privateMode);
                return;
            case R.id.iv_share_switch:
                this.presenter.setFlashing(this.shareOpened);
                return;
            case R.id.iv_stop_switch:
                // startFlash only asks this view to clearAll; it does not unregister the
                // presenter.
                this.presenter.startFlash();
                return;
            case R.id.textureview_float_preview:
                onClickCameraPreView();
                return;
            default:
                return;
        }
    }

    /**
     * Toggles the expanded state. From collapsed (false): animate(true), the visible slot's read
     * point is hidden, the control row is shown, the flag is set to true, the top message view is
     * shown and the flash view is hidden. A second click reverses each step.
     */
    private void onClickCameraPreView() {
        GameLogger.debug("FloatControlLayout", "onClickCameraPreView TextureView");
        this.animationUtils.animate(!this.mIsFloatViewDragged);
        if (this.cameraOpened) {
            this.previewReadPoint.setVisibility(this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        } else {
            this.headReadPoint.setVisibility(this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        }
        this.controlLayout.setVisibility(!this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        this.mIsFloatViewDragged = !this.mIsFloatViewDragged;
        FloatWindowManager.getInstance().setFloatMessageViewVisible(this.mIsFloatViewDragged);
        // true ^ x equals !x, so the message view and the flash view are always shown opposite to
        // each other.
        FloatWindowManager.getInstance().setFloatFlashViewVisible(true ^ this.mIsFloatViewDragged);
    }

    private void onClickHeadImage() {
        GameLogger.debug("FloatControlLayout", "onClickHeadImage");
        // With the camera on, a head click only calls openCamera again and leaves the expanded
        // state alone.
        if (this.cameraOpened) {
            this.cameraPreview.openCamera();
            this.cameraOpened = true;
            return;
        }
        this.animationUtils.animate(!this.mIsFloatViewDragged);
        // Past the early return cameraOpened is false, so only the head read point is toggled
        // here.
        if (this.cameraOpened) {
            this.previewReadPoint.setVisibility(this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        } else {
            this.headReadPoint.setVisibility(this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        }
        this.controlLayout.setVisibility(!this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
        this.mIsFloatViewDragged = !this.mIsFloatViewDragged;
        FloatWindowManager.getInstance().setFloatMessageViewVisible(this.mIsFloatViewDragged);
        FloatWindowManager.getInstance().setFloatFlashViewVisible(true ^ this.mIsFloatViewDragged);
    }

    /**
     * Closing swaps the preview slot for the head image at full opacity and shows the open-camera
     * icon; opening does the reverse. The flag flips after the views change, so the click log
     * records the new state, "1" for open.
     */
    private void onClickCameraSwitch() {
        if (this.cameraOpened) {
            this.cameraPreview.closeCamera(false);
            this.cameraSwitchView.setImageDrawable(this.liveService.getDrawable(R.drawable.floating_open_camera));
            this.previewLayout.setAlpha(0.0f);
            this.headLayout.setVisibility(View.VISIBLE);
            this.headImageView.setVisibility(View.VISIBLE);
            this.headImageView.setAlpha(1.0f);
            this.headLayout.setAlpha(1.0f);
            this.previewReadPoint.setVisibility(View.GONE);
            this.previewLayout.setVisibility(View.GONE);
        } else {
            this.cameraPreview.openCamera();
            this.previewLayout.setVisibility(View.VISIBLE);
            this.previewLayout.setAlpha(1.0f);
            this.previewTextureView.setVisibility(View.VISIBLE);
            this.previewTextureView.setAlpha(1.0f);
            this.headReadPoint.setVisibility(View.GONE);
            this.headLayout.setVisibility(View.GONE);
            this.cameraSwitchView.setImageDrawable(this.liveService.getDrawable(R.drawable.floating_close_camera));
        }
        this.cameraOpened = !this.cameraOpened;
        GameLogManager.getInstance().sendClickLog2("1260", this.cameraOpened ? "1" : "0");
    }

    public void setWindowsFloatingLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.windowLayoutParams = layoutParams;
    }

    /**
     * true hides the head and preview slots with alpha 0 and disables them while they keep their
     * layout space; false restores them. The control row is changed only when expanded, going
     * INVISIBLE rather than GONE, and mIsFloatViewDragged is left as it is.
     */
    public void setHeadAndPreviewLayoutHide(boolean z) {
        if (this.previewLayout != null) {
            this.previewLayout.setAlpha(z ? 0.0f : 1.0f);
            this.previewLayout.setEnabled(!z);
        }
        if (this.headLayout != null) {
            this.headLayout.setAlpha(z ? 0.0f : 1.0f);
            this.headLayout.setEnabled(!z);
        }
        if (this.headImageView != null) {
            this.headImageView.setEnabled(!z);
        }
        if (this.mIsFloatViewDragged && z) {
            this.controlLayout.setVisibility(View.INVISIBLE);
        }
        if (this.mIsFloatViewDragged && !z) {
            this.controlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePrivateSwitch(boolean z) {
        this.privateSwitchView.setImageDrawable(this.liveService.getDrawable(z ? R.drawable.floating_keep_public : R.drawable.floating_keep_private));
        this.privateMode = z;
    }

    @Override
    public void clearAll() {
        this.controlLayout.setVisibility(View.GONE);
        this.mIsFloatViewDragged = false;
        ((ScreenLiveService) getContext()).updateFloatMode(0);
    }

    @Override
    public void setMuted(boolean z) {
        this.shareOpened = z;
    }

    @Override
    public void showMessage(SocketMessage socketMessage) {
        if (socketMessage != null) {
            if (this.messageView != null) {
                this.messageView.refreshMessageText();
                this.messageView.reloadMessages();
            }
            if (this.flashMessageView != null && this.flashMessageView.getVisibility() == View.VISIBLE && !LiveSession.getInstance().isLandscape()) {
                this.flashMessageView.refreshMessages();
            }
        }
    }

    public class ControlLiveStateListener implements ScreenLiveService.LiveStateListener {
        @Override
        public void onLiveStateChanged(boolean z) {
            if (!z && FloatControlLayout.this.cameraOpened) {
                FloatControlLayout.this.previewLayout.setVisibility(View.VISIBLE);
            }
            if (!z && !FloatControlLayout.this.cameraOpened) {
                FloatControlLayout.this.headLayout.setAlpha(1.0f);
            }
            FloatControlLayout.this.controlLayout.setVisibility(View.VISIBLE);
            FloatControlLayout.this.mIsFloatViewDragged = true;
            FloatControlLayout.this.previewLayout.setAlpha(1.0f);
            FloatControlLayout.this.previewReadPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeMessageAt(int i) {
    }

    @Override
    public void applySettings(CountHolder countHolder) {
        this.messageView.highlightText("" + countHolder.count, this.messageView.audienceNumText);
    }

    @Override
    public void setPresenter(FloatFlashContract.Presenter presenter) {
        if (presenter == null) {
            GameLogger.debug("FloatControlLayout", "FloatControlContract is null");
        }
        this.presenter = presenter;
    }

    public void attachMessageView(@NonNull FloatTopMessageView floatMessageView) {
        this.messageView = floatMessageView;
        this.messageView.setPresenter(this.presenter);
        // The top message view is visible only while expanded; the flash view below follows the
        // opposite rule.
        this.messageView.setVisibility(this.mIsFloatViewDragged ? View.VISIBLE : View.GONE);
    }

    public void attachFlashMessageView(@NonNull FloatFlashMessageView floatFlashMessageView) {
        this.flashMessageView = floatFlashMessageView;
        this.flashMessageView.setPresenter(this.presenter);
        this.flashMessageView.setVisibility(this.mIsFloatViewDragged ? View.GONE : View.VISIBLE);
    }

    /**
     * true expands: the control row is shown, head and preview are at full opacity and the window
     * is made focusable. false undoes all of these. The flag is set last to match.
     */
    public void setControlViewHide(boolean z) {
        this.controlLayout.setVisibility(z ? View.VISIBLE : View.GONE);
        this.previewLayout.setAlpha(z ? 1.0f : 0.0f);
        this.headLayout.setAlpha(z ? 1.0f : 0.0f);
        FloatWindowManager.getInstance().setFloatMainViewFocusable(this, z);
        this.mIsFloatViewDragged = z;
    }

    @Override
    public void onOrientationChanged(int i) {
        GameLogger.debug("FloatControlLayout", String.format("onOrentationChanged rotationDiff:%d", new Object[]{Integer.valueOf(i)}));
        if (this.previewTextureView.getVisibility() != View.VISIBLE) {
            this.cameraPreview.updateRotation(i, false);
        } else if (i != 0) {
            this.cameraPreview.updateRotation(i, true);
        }
    }

    public void setReadPointImage(int i) {
        this.headReadPoint.setImageResource(i);
        this.previewReadPoint.setImageResource(i);
    }

    private WindowManager windowManager;
    /**
     * Replaced by setWindowsFloatingLayoutParams; the constructor's value is the one given to the
     * touch listeners.
     */
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Mirrors the last updatePrivateSwitch value and starts false.
     */
    private boolean privateMode = false;
    private FloatNormalViewAnimationUtils animationUtils;

}
