/*
 * Runs the screen that prepares and starts a game screen-capture live stream, reading and writing
 * the shared LiveSession singleton for the stream's orientation, title, selected game, share
 * channel and double-screen switch. The start button checks the device flag and the chosen game,
 * may show a notice dialog, then saves the title and hands control to the presenter. Presenter
 * results arrive through showLiveInfo, showUserInfo and showDefect. A successful start either
 * shares first (share outcome events then ask for screen capture) or asks for capture directly.
 * The capture result, the overlay permission and the record permissions then lead to
 * ScreenLiveService being started, after which the chosen game is launched and the activity
 * finishes.
 */
package com.wellara.gamestreaming.fragment.createroom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.ActivityRequestCodes;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.GameSelectActivity;
import com.wellara.gamestreaming.addfans.AddFansActivity;
import com.wellara.gamestreaming.addfans.FansNetManager;
import com.wellara.gamestreaming.addfans.FansUrlStateModel;
import com.wellara.gamestreaming.callback.LiveCallbacks;
import com.wellara.gamestreaming.common.http.RequestParams;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.AppUtils;
import com.wellara.gamestreaming.common.util.DebugUtil;
import com.wellara.gamestreaming.common.util.DeviceCheck;
import com.wellara.gamestreaming.common.util.ShareHelper;
import com.wellara.gamestreaming.common.util.SloganUtils;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.config.ConfigUrl;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.webkit.InKeWebActivity;
import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.live.GameModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.entity.webkit.WebKitParam;
import com.wellara.gamestreaming.event.general.FeedItem;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.kingcard.KingCardActivity;
import com.wellara.gamestreaming.logic.user.UserInfoCtrlMananger;
import com.wellara.gamestreaming.model.device.DeviceDefectModel;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.overlay.OverlayPermissionCompat;
import com.wellara.gamestreaming.app.RuntimeState;
import com.wellara.gamestreaming.presenter.UpdatePresenter;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.shortvideo.UserShortVideoActivity;
import com.wellara.gamestreaming.shortvideo.model.FeedUserInfoModel;
import com.wellara.gamestreaming.shortvideo.model.OtherDynamicResultModel;
import com.wellara.gamestreaming.util.AndroidApiLevel;
import com.quavatro.gamestreaming.update.UpdateManager;
import com.quavatro.gamestreaming.dialog.MultiScreenHitDialogUtils;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@Deprecated
public class CreateRoomFragment extends Fragment implements View.OnClickListener, LiveCallbacks.Presenter {
    private SimpleDraweeView backgroundView;
    private SimpleDraweeView userPicView;
    private TextView userNickText;
    private TextView inkeIdText;
    private EditText titleEdit;
    private Button gameSelectButton;
    private Button preButton;
    private Button doubleScreenButton;
    private TextView versionText;

    /**
     * Context captured in onAttach and used as the Intent source for activities and services,
     * including from callbacks that run after attachment.
     */
    private Context attachedContext;


    /**
     * Set through setPresenter or bindPresenter before the view is built; every call site checks
     * it for null, so a fragment without a presenter only skips those calls.
     */
    private LiveCallbacks.Listener presenter;
    private final UpdateManager updateManager = new UpdateManager();
    private int doubleScreenState = 0;   // 1 关闭状态  2打开状态

    private ImageView fansAddIcon;
    private ImageView videoChooseIcon;
    private ImageView kingCardIcon;
    private ImageView questionsHelpIcon;

    private int userPicTapCount = 0;     //头像单击次数

    /**
     * Interface entry point; the cast throws ClassCastException if the object is not a
     * LiveCallbacks.Listener.
     */
    @Override
    public void setPresenter(@NonNull Object presenter) {
        bindPresenter((LiveCallbacks.Listener) presenter);
    }

    public void bindPresenter( @NonNull LiveCallbacks.Listener presenter) {
        this.presenter = presenter;
    }

    public static CreateRoomFragment newInstance() {
        return new CreateRoomFragment();
    }


    /**
     * Obtained in onCreate only when an activity is present. The share event handlers and
     * showLiveInfo call createScreenCaptureIntent on it without a null check.
     */
    private MediaProjectionManager projectionManager;

    public CreateRoomFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.attachedContext = context;

    }


    /**
     * Registers for EventBus share and feed events and starts the update check. Both registrations
     * are undone in onDestroy, so they live for the whole fragment, not just the visible period.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        // The isRegistered guard prevents a second register call, which EventBus rejects for an
        // already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateManager.register();
        new UpdatePresenter(updateManager).checkUpdate(getActivity());

            if (AndroidApiLevel.getApiLevel(InkeGameApplication.getInstance().getApplicationContext()) <= 2014) {
                LiveSession.getInstance().setLandscape(true);
            }

    }

    /**
     * Inflates and wires the room layout. Landscape is checked by default, and the profile and
     * requests are loaded. When the fragment was not opened with IS_FROM_STOP_FRAGMENT and a
     * cached login result exists, that result's session is handed to the presenter's onFailure,
     * followed by onComplete. The double-screen button is then refreshed from whatever switch
     * value LiveSession already holds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_room, container, false);
        initShareViews(rootView);
        backgroundView = (SimpleDraweeView) rootView.findViewById(R.id.iv_background);
        backgroundView.setOnClickListener(this);
        userPicView = (SimpleDraweeView) rootView.findViewById(R.id.iv_user_pic);
        userNickText = (TextView) rootView.findViewById(R.id.tv_user_nick);
        inkeIdText = (TextView) rootView.findViewById(R.id.tv_inke_id);
        titleEdit = (EditText) rootView.findViewById(R.id.et_title);
        bindTitleWatcher();
        gameSelectButton = (Button) rootView.findViewById(R.id.btn_game_select);
        gameSelectButton.setOnClickListener(CreateRoomFragment.this);
        preButton = (Button) rootView.findViewById(R.id.btn_pre);
        doubleScreenButton = (Button) rootView.findViewById(R.id.btn_open_double_screen);
        doubleScreenButton.setOnClickListener(CreateRoomFragment.this);
        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        questionsHelpIcon = (ImageView) rootView.findViewById(R.id.iv_questions_help);
        questionsHelpIcon.setVisibility(View.GONE);
        orientationGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_orientation);
        landRadio = (RadioButton) rootView.findViewById(R.id.btn_land);
        landRadio.setOnClickListener(this);
        portraitRadio = (RadioButton) rootView.findViewById(R.id.rb_portrait);
        portraitRadio.setOnClickListener(this);
        // Landscape is the initial selection; onResume's restoreRoomSettings may change it to the
        // saved orientation afterwards.
        orientationGroup.check(landRadio.getId());
        bindShareClicks();
        preButton.setOnClickListener(this);
        userPicView.setOnClickListener(this);

        fansAddIcon = (ImageView) rootView.findViewById(R.id.iv_fans_add);
        fansAddIcon.setOnClickListener(this);

        videoChooseIcon = (ImageView) rootView.findViewById(R.id.iv_video_choose);
        videoChooseIcon.setOnClickListener(this);

        kingCardIcon = (ImageView) rootView.findViewById(R.id.iv_kingcard_config);
        kingCardIcon.setOnClickListener(this);

        loadUserInfo();

        // Arguments are read on every view creation, so a fragment recreated with the same Bundle
        // takes the same branch again.
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("IS_FROM_STOP_FRAGMENT")) {
            GameLogger.debug(TAG, "IS_FROM_STOP_FRAGMENT");
        } else {
            if (presenter != null) {
                if (UserInfoManager.getInstance().fetchLoginResult() != null) {
                    presenter.onFailure(UserInfoManager.getInstance().fetchLoginResult().session);
                    presenter.onComplete();
                }
            }
        }

        //判断当前双屏的开关状态并且对按钮同时进行加载
        refreshDoubleScreenButton();
        return rootView;
    }

    private ImageView wxShareIcon;
    private ImageView weiboShareIcon;
    private ImageView qqShareIcon;
    private ImageView spaceShareIcon;
    private ImageView friendShareIcon;

    /**
     * Looks up the five share icons and clears their tags. The tags must be Integers before any
     * click, because onShareChannelClicked unboxes getTag() and would throw on a null tag.
     */
    private void initShareViews(View rootView) {
        wxShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_wx);
        weiboShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_wb);
        qqShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_qq);
        spaceShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_space);
        friendShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_friend);
        resetShareTags();
    }

    /**
     * Tag 0 means the channel is not selected and tag 1 means it is; onShareChannelClicked relies
     * on this pair of values.
     */
    private void resetShareTags() {
        qqShareIcon.setTag(0);
        spaceShareIcon.setTag(0);
        weiboShareIcon.setTag(0);
        friendShareIcon.setTag(0);
        wxShareIcon.setTag(0);
    }

    /**
     * All five icons share the fragment's onClick, which tells them apart by view id.
     */
    public void bindShareClicks() {
        qqShareIcon.setOnClickListener(this);
        spaceShareIcon.setOnClickListener(this);
        weiboShareIcon.setOnClickListener(this);
        friendShareIcon.setOnClickListener(this);
        wxShareIcon.setOnClickListener(this);
    }

    /**
     * Restores every icon to its unselected drawable and tag 0. Because it runs before any icon is
     * marked, at most one channel is selected at a time.
     */
    private void resetShareIcons() {
        qqShareIcon.setImageResource(R.drawable.share_qq);
        spaceShareIcon.setImageResource(R.drawable.share_space);
        weiboShareIcon.setImageResource(R.drawable.share_wb);
        friendShareIcon.setImageResource(R.drawable.share_friend);
        wxShareIcon.setImageResource(R.drawable.share_wx);
        resetShareTags();
    }

    /**
     * Caps the room title at 21 characters as the user types; the other two watcher callbacks are
     * intentionally empty.
     */
    public void bindTitleWatcher() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                GameLogger.info(TAG, s.toString() + " length:" + s.length());
                // Example: pasting a 25-character title keeps the first 21. The setText call fires
                // afterTextChanged again, but the length is then exactly 21, so the truncation
                // does not repeat.
                if (s.toString().length() > 21) {
                    String str = s.toString().substring(0, 21);
                    titleEdit.setText(str);
                    // setText places the cursor at the start, so it is moved back to the end to
                    // let typing continue naturally.
                    titleEdit.setSelection(titleEdit.getText().length());
                }
            }
        });
    }

    private RadioGroup orientationGroup;
    private RadioButton landRadio;
    private RadioButton portraitRadio;

    /**
     * Loaded from the DEVICE_DEFECT_PERFOR preference in loadUserInfo and set by showDefect when
     * "perfor" is reported. While true, the start button only shows the defect warning.
     */
    private boolean lowPerformance = false;

    /**
     * False when the selected game supports only one orientation; updateOrientation then disables
     * the radio that is not selected.
     */
    private boolean portraitAllowed = true;

    /**
     * Applies one orientation to both radios and to LiveSession (landscape stores
     * RuntimeState.defaultState, portrait stores RuntimeState.currentState). It restyles the
     * selected radio and either enables or greys out the other one, depending on portraitAllowed.
     */
    private void updateOrientation(boolean landChecked) {
        if (landChecked) {
            landRadio.setButtonDrawable(R.drawable.landscape_selected);
            landRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
            LiveSession.getInstance().setOrientation(RuntimeState.defaultState);
            // clearCheck before check forces the RadioGroup to re-select even when the same button
            // was already checked.
            orientationGroup.clearCheck();
            orientationGroup.check(landRadio.getId());
            // With portraitAllowed true the other orientation stays clickable. Otherwise it is
            // disabled with the greyed drawable, so the user cannot leave the game's only
            // orientation.
            if (portraitAllowed) {
                portraitRadio.setButtonDrawable(R.drawable.portait);
                portraitRadio.setTextColor(Color.WHITE);
                portraitRadio.setEnabled(true);
            } else {
                portraitRadio.setTextColor(getResources().getColor(R.color.inke_color_28));
                portraitRadio.setButtonDrawable(R.drawable.portait_disable);
                portraitRadio.setEnabled(false);
            }
        } else {
            landRadio.setButtonDrawable(R.drawable.landscape);
            portraitRadio.setButtonDrawable(R.drawable.portait_selected);
            portraitRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
            landRadio.setTextColor(Color.WHITE);
            LiveSession.getInstance().setOrientation(RuntimeState.currentState);
            orientationGroup.clearCheck();
            orientationGroup.check(portraitRadio.getId());
            if (portraitAllowed) {
                landRadio.setButtonDrawable(R.drawable.landscape);
                landRadio.setTextColor(Color.WHITE);
                landRadio.setEnabled(true);
            } else {
                landRadio.setTextColor(getResources().getColor(R.color.inke_color_28));
                landRadio.setButtonDrawable(R.drawable.landscape_disable);
                landRadio.setEnabled(false);
            }
        }
    }

    private View rootView;

    /**
     * Fills in the profile from the cached user model and reads the stored low-performance flag.
     * It also fires two requests: the fans-group state is only logged, and the sub-screen request
     * supplies the default short-video feed.
     */
    private void loadUserInfo() {
        UserModel userModel = UserInfoManager.getInstance().getUserModel();
        if (userModel != null) {
            userPicView.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
            backgroundView.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
            userNickText.setText(userModel.nick);
            inkeIdText.setText(getResources().getString(R.string.game_inke_id) + userModel.id);
        }
        versionText.setText(getVersionText());
        // Only the persisted value is read here; showDefect also sets the field directly when it
        // stores the flag, so the block takes effect without a restart.
        lowPerformance = AppPreferences.getInstance().getBoolean2("DEVICE_DEFECT_PERFOR", false);

        FansNetManager.getInstance().getFansUrlState(new HttpCallback<GenericResponser<FansUrlStateModel>>() {
            @Override
            public void onSuccess(GenericResponser<FansUrlStateModel> responser) {
                GameLogger.debug(TAG, "onSucessed");
            }

            @Override
            public void onError(int errorCode, String message) {
                GameLogger.debug(TAG, "onFailed");
            }
        }, UserInfoManager.getInstance().getUid());

        //获取用户的社交动态数据
        UserInfoCtrlMananger.getSubScreen(new HttpCallback<GenericResponser<OtherDynamicResultModel>>() {
            @Override
            public void onSuccess(GenericResponser<OtherDynamicResultModel> responser) {
                // The first feed of a valid response becomes the default short-video selection. A
                // later FeedItem event or the short-video picker result replaces it.
                if (responser.isValid()) {
                    OtherDynamicResultModel resultModel = responser.getData();
                    if (resultModel.feeds != null && resultModel.feeds.size() > 0) {
                        selectedFeedUser = resultModel.feeds.get(0);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        }, UserInfoManager.getInstance().getUid());
    }

    //短视频feed
    private FeedUserInfoModel selectedFeedUser;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void restoreRoomSettings() {
        final int orientation = LiveSession.getInstance().getOrientation();

        // Any stored value other than defaultState is shown as portrait here; no further check is
        // made against currentState.
        if (orientation != -1) {
            if (orientation == RuntimeState.defaultState) {
                landRadio.setButtonDrawable(R.drawable.landscape_selected);
                portraitRadio.setButtonDrawable(R.drawable.portait);
                orientationGroup.check(landRadio.getId());
                landRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
                portraitRadio.setTextColor(Color.WHITE);
            } else {
                landRadio.setButtonDrawable(R.drawable.landscape);
                portraitRadio.setButtonDrawable(R.drawable.portait_selected);
                portraitRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
                landRadio.setTextColor(Color.WHITE);
                orientationGroup.check(portraitRadio.getId());
            }
        }

        // Titles stored with the secret flag come from saveRoomTitle's random slogan, so they are
        // not written back into the field and the user still sees an empty title.
        if (LiveSession.getInstance().getLiveName() != null && !LiveSession.getInstance().isSecret()) {
            titleEdit.setText(LiveSession.getInstance().getLiveName());
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }

        // video_switch 3 allows both orientations. Any other value locks the orientation: 1 means
        // landscape and every other value means portrait, with portraitAllowed set false.
        if (LiveSession.getInstance().getGame() != null) {
            final GameModel currentGameModel = LiveSession.getInstance().getGame();
            gameSelectButton.setText(currentGameModel.game_name);
            //支持横竖屏
            if (currentGameModel.video_switch == 3 ) {
                portraitAllowed = true;
                if (RuntimeState.defaultState == LiveSession.getInstance().getOrientation()) {
                    updateOrientation(true);
                } else {
                    // Only reached when the stored orientation is not defaultState. A stored
                    // currentState gives false (portrait), while any other value, for example -1
                    // when nothing was saved, falls back to landscape.
                    updateOrientation(LiveSession.getInstance().getOrientation() != RuntimeState.currentState);
                }
            } else {
                portraitAllowed = false;
                final boolean isLandscape = (currentGameModel.video_switch == 1);
                updateOrientation(isLandscape);
            }
            gameKey = currentGameModel.game_key;

        }
    }

    /**
     * If a stream is already running, the form is switched to its locked, stop-only state.
     */
    private void checkLiveLock() {
        if (LiveSession.getInstance().isLiveStarted()) {
            enterLiveMode();
        }
    }

    /**
     * The order matters: settings are restored first, then the live lock is applied, then the
     * clearTitle argument empties the title that restore may have just filled.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreRoomSettings();
        checkLiveLock();

        final Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("clearTitle")) {
            titleEdit.setText("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resetting the counter here means the six taps that trigger the log upload must all happen
     * during one visible period.
     */
    @Override
    public void onPause() {
        super.onPause();
        userPicTapCount = 0;
    }

    /**
     * Signals the presenter that the start checks passed. Nothing happens without a presenter.
     */
    private void proceedWithPresenter() {
        if (presenter != null) {
            presenter.onSuccess();
        }
    }


    /**
     * 从服务器返回出来的数据处理
     *
     * @param model
     */
    @Override
    public void showLiveInfo(LiveModel model, int errno) {
        //处理分享相关的统计
        if (model != null && model.dm_error == 0) {
            GameLogManager.getInstance().sendShareResult(model.id, "" + errno, "");
        }

        // errno is compared with certifyRequestCode, not a model field. That code opens the
        // real-name certification web page with the user's uid and stops here, before the model is
        // even checked.
        if (errno == certifyRequestCode) {
            RequestParams requestParams = new RequestParams(ConfigUrl.CERTIF_AUTH_PAGE.getUrl());
            requestParams.addParam("uid", UserInfoManager.getInstance().getUid());
            WebKitParam webKitParam = new WebKitParam(getResources().getString(R.string.certification_real_name), requestParams);
            if (getActivity() != null) {
                InKeWebActivity.start(getActivity(), webKitParam);
            }
            GameLogManager.getInstance().sendEventLog("0", "");
            return;
        }

        // A null model or a non-zero dm_error means the stream could not be opened. The user gets
        // a toast and no capture is requested.
        if (model == null) {
            GameLogger.error(TAG, "getLiveModel liveModel  == null");
            Toast.makeText(getContext(), "直播开启失败 liveModel 为空:", Toast.LENGTH_SHORT).show();
            return;
        }

        if (model.dm_error != 0) {
            GameLogger.error(TAG, "直播开启失败 " + model.error_msg);
            Toast.makeText(getContext(), "直播开启失败 " + model.error_msg, Toast.LENGTH_LONG).show();
            return;
        }

        // When a share channel is selected, the share runs first, and the capture request is
        // issued later by the ShareChannel, ShareTarget or ShareRequest event handlers. The detail
        // log label follows the selected media; for example, WEIXIN_CIRCLE is logged as
        // "weixin_zone".
        if (getActivity() != null && selectedShareMedia != null) {
            shareHelper = new ShareHelper(getActivity());
            if (LiveNetManager.getInstance().getLiveModel() != null) {
                shareHelper.shareGame(selectedShareMedia, LiveNetManager.getInstance().liveModel);
                if (SHARE_MEDIA.WEIXIN == selectedShareMedia) {
                    GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "", "weixin", "0", "start", System.currentTimeMillis() + "");
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE == selectedShareMedia) {
                    GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "", "weixin_zone", "0", "start", System.currentTimeMillis() + "");
                } else if (SHARE_MEDIA.SINA == selectedShareMedia) {
                    GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "", "weibo", "0", "start", System.currentTimeMillis() + "");
                } else if (SHARE_MEDIA.QQ == selectedShareMedia) {
                    GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "", "qq", "0", "start", System.currentTimeMillis() + "");
                } else if (SHARE_MEDIA.QZONE == selectedShareMedia) {
                    GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, UserInfoManager.getInstance().getUid() + "", "qq_zone", "0", "start", System.currentTimeMillis() + "");
                }
            }
        } else {
            // With no share channel, or with no activity, the system screen-capture prompt opens
            // directly. Its result comes back in onActivityResult under REQUEST_SCREEN_CAPTURE.
            try {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), ActivityRequestCodes.REQUEST_SCREEN_CAPTURE);
            } catch (ActivityNotFoundException e) {
                GameLogger.errorThrowable(TAG, e.toString(), e);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.game_warning_permission_screen_record), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //检测设备数据的返回值
    @Override
    public void showDefect(DeviceDefectModel model) {
        GameLogger.debug(TAG, "device defects transform to UI");
        // A null model or an empty defect list leaves the stored flags untouched.
        if (model == null || model.device_defects.size() == 0) {
            return;
        }
        ArrayList<String> list = model.device_defects;
        // The field is updated as well as the preference, so the start button is blocked right
        // away in this session, and from loadUserInfo on later launches.
        if (list.contains("perfor")) {
            GameLogger.debug(TAG, "defect performance low");
            lowPerformance = true;
            AppPreferences.getInstance().putBoolean("DEVICE_DEFECT_PERFOR", true);
            AppPreferences.getInstance().commitEditor();
        }
        if (list.contains("camera")) {
            GameLogger.debug(TAG, "defect camera not support");
            AppPreferences.getInstance().putBoolean("DEVICE_DEFECT_PERFOR", true);
            AppPreferences.getInstance().commitEditor();
        }
        if (list.contains("floatw")) {
            GameLogger.debug(TAG, "defect float window not support");
            AppPreferences.getInstance().putBoolean("DEVICE_DEFECT_PERFOR", true);
            AppPreferences.getInstance().commitEditor();
        }
    }


    private final static String TAG = "CreateRoomFragment";

    @Override
    public void start() {
        GameLogger.debug(TAG, "checkSessionSuccess");
    }

    /**
     * Shows a dialog telling the user the login has expired. Its only button either launches a
     * companion app, if its package is installed, or opens a web page in a browser; the dialog is
     * then dismissed and the process ends. No negative button is added, and a null context skips
     * the dialog.
     */
    @Override
    public void stop() {
        if (getContext() == null) {
            return;
        }

        GameLogger.debug(TAG, "checkSessionFailed");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("登录已过期,请前往星播重新登录");
        builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // startAppForResult is only attempted while the fragment still has an activity,
                // but the click log is sent either way.
                if (AppUtils.isPackageInstalled(getContext(), "com.quavatro.ingkee")) {
                    Intent intent = new Intent();
                    if (getActivity() != null) {
                        AppUtils.startAppForResult(getActivity(), "com.quavatro.ingkee", -1);
                    }
                    GameLogManager.getInstance().sendClickLog2("0010", "1");
                } else {
                    // A failure to open the web page, for example when no app handles the VIEW
                    // intent, is printed and then ignored, so the process still exits below.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://www.live-portal.example/");
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                // System.exit ends the whole process straight after dismissing, so nothing queued
                // after this dialog will run.
                System.exit(0);
            }
        });
        builder.create().show();
    }

    private ShareHelper shareHelper;


    /**
     * Channel chosen through the share icons, or null for none. Its value decides in showLiveInfo
     * whether a share runs before the screen-capture prompt.
     */
    private SHARE_MEDIA selectedShareMedia;

    /**
     * Result Intent from the screen-capture prompt, saved in onActivityResult and passed to
     * ScreenLiveService by startRecordService together with mediaProjectResultCode.
     */
    private Intent mediaProjectIntent;

    /**
     * 用户业务信息
     *
     * @param model
     * @param errno
     */
    @Override
    public void showUserInfo(GameBusinessUserInfoModel model, int errno) {
        // Only the first user entry is used; it sets the global log level and drives the
        // double-screen hint and switch.
        if (model != null && model.user != null && model.user.size() > 0) {
            GameLogger.setLogLevel(model.user.get(0).log_level);
            // The hint is offered only on the first valid callback, because the pending flag is
            // cleared right after. It also needs the server's mutil_stream flag, the
            // SHOW_MULTISCREEN_HIT_DIALOG preference (default true) and no running stream.
            if (multiScreenHintPending) {
                boolean show = AppPreferences.getInstance().getBoolean2("SHOW_MULTISCREEN_HIT_DIALOG", true);
                // 双屏提示框
                if (model.user.get(0).mutil_stream && show && !LiveSession.getInstance().isLiveStarted()) {
                    MultiScreenHitDialogUtils.createMultiScreenHitDialog(getActivity()).show();
                }
            }
            multiScreenHintPending = false;

            // 本地双屏状态未设置或与服务端配置不一致时，以服务端配置为准
            if (LiveSession.getInstance().getMutilSwitch() == -1 ||
                    (LiveSession.getInstance().getMutilSwitch() != 0 || model.user.get(0).mutil_switch != 0)
                    && (LiveSession.getInstance().getMutilSwitch() <= 0 || model.user.get(0).mutil_switch <= 0)) {
                // Local value L, server value S. The server wins when L is -1, or when exactly one
                // of L and S is positive while they are not both 0. Examples: L=2, S=0 becomes 0
                // and hides the button; L=0, S=1 becomes 1. For L=1, S=2 both are positive, so the
                // user's local on or off choice is kept, and L=0, S=0 is left as is.
                LiveSession.getInstance().setMutilSwitch(model.user.get(0).mutil_switch);
                refreshDoubleScreenButton();
            }


        }
    }


    /**
     * True until the first valid showUserInfo, so the multi-screen hint dialog appears at most
     * once per fragment instance.
     */
    private boolean multiScreenHintPending = true;


    /**
     * Maps the LiveSession switch onto the button. The value -1 leaves the button as it is, 0
     * hides it, 1 shows it off, and anything else shows it on.
     */
    private void refreshDoubleScreenButton() {
        int muiScreenSwitch = LiveSession.getInstance().getMutilSwitch();// -1 未设置, 0 隐藏双屏按钮, 1 关, 其余为开
        if (muiScreenSwitch == -1) {
            //不进行按钮状态设置
        } else {
            if (muiScreenSwitch == 0) {
                doubleScreenButton.setVisibility(View.GONE);
            } else {
                doubleScreenButton.setVisibility(View.VISIBLE);
                if (muiScreenSwitch == 1) {
                    //双屏用户开关--关闭
                    setDoubleScreenOff();

                } else {
                    //双屏用户开关--开启
                    setDoubleScreenOn();
                }
            }

        }
    }

    /**
     * Writes 2 back to LiveSession, so any "on" value from the server (for example 3) is stored as
     * 2 once it is shown.
     */
    private void setDoubleScreenOn() {
        doubleScreenState = 2;
        doubleScreenButton.setText("双屏:开");
        doubleScreenButton.setBackgroundResource(R.drawable.btn_doublesereen_on);
        doubleScreenButton.setTextColor(0xFF00D8C9);
        LiveSession.getInstance().setMutilSwitch(2);
    }

    /**
     * Writes 1 back to LiveSession and sets doubleScreenState to 1, the state the button's click
     * handler reads to decide the toggle direction.
     */
    private void setDoubleScreenOff() {
        doubleScreenState = 1;
        doubleScreenButton.setText("双屏:关");
        doubleScreenButton.setBackgroundResource(R.drawable.btn_doublesereen_close);
        doubleScreenButton.setTextColor(0xFF68737F);
        LiveSession.getInstance().setMutilSwitch(1);
    }

    /**
     * Shown instead of starting a stream when lowPerformance is set. It passes a null listener, so
     * the OK button only closes the dialog.
     */
    private void showDeviceDefectWarning() {
        String title = getString(R.string.game_device_defect_warning);
        String message = getString(R.string.game_device_defect_content);
        AlertDialog.Builder builder = buildWarningDialog(attachedContext, null, title, message);
        AlertDialog mCustomDialog = builder.create();

        mCustomDialog.show();
    }

    /**
     * Result code stored with mediaProjectIntent when the capture prompt returns RESULT_OK. It is
     * only read by startRecordService.
     */
    private int mediaProjectResultCode;

    /**
     * Compared with the errno passed to showLiveInfo, not with any activity request code.
     */
    private final int certifyRequestCode = 1101;

    /**
     * Routes results by request code. Screen capture and overlay permission both lead into
     * handleRecordStart, the short-video picker updates the selected feed, and the game picker
     * refreshes the button text. A NullPointerException thrown anywhere in this handling is logged
     * rather than crashing the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == ActivityRequestCodes.REQUEST_OVERLAY_PERMISSION || requestCode == ActivityRequestCodes.REQUEST_SCREEN_CAPTURE) {
                if (requestCode == ActivityRequestCodes.REQUEST_OVERLAY_PERMISSION) {
                    // On return from the overlay settings, only a granted permission continues.
                    // handleRecordStart(false) then skips the overlay check and moves on to the
                    // record permissions.
                    if (OverlayPermissionCompat.checkOverlayPermission(getActivity()) == false) {
                        Toast.makeText(getActivity(), "请先确认悬浮框权限", Toast.LENGTH_LONG).show();
                    } else if (OverlayPermissionCompat.checkOverlayPermission(getActivity())) {
                        handleRecordStart(false);
                    }
                } else if (requestCode == ActivityRequestCodes.REQUEST_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
                    // The capture grant is saved before the game check, so a user who picks a game
                    // afterwards still has a projection result stored. Any result other than
                    // RESULT_OK falls through with nothing done.
                    mediaProjectResultCode = resultCode;
                    mediaProjectIntent = data;

                    if (LiveSession.getInstance().getGame() == null) {
                        Toast.makeText(getContext(), "请先选择一个游戏！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    handleRecordStart(true);
                }
            } else if (requestCode == ActivityRequestCodes.REQUEST_ADD_FANS) {
                // 加粉页面返回无需处理
            } else if (requestCode == ActivityRequestCodes.REQUEST_SHORT_VIDEO) {
                // A picker closed without data keeps the current selection.
                if (data != null) {
                    selectedFeedUser = (FeedUserInfoModel) data.getSerializableExtra("mFeedUserInfoModel");
                }
            } else if (requestCode == ActivityRequestCodes.REQUEST_SELECT_GAME) {
                // The name is read from LiveSession, where the game picker leaves its choice; the
                // returned Intent is not used.
                GameModel gameModel = LiveSession.getInstance().getGame();
                if (gameModel != null && !TextUtils.isEmpty(gameModel.game_name)) {
                    gameSelectButton.setText(gameModel.game_name);
                }
            }
        } catch (NullPointerException e) {
            GameLogger.errorThrowable(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 保存直播标题；标题为空时按昵称和游戏名生成
     */
    private void saveRoomTitle() {
        String roomName = titleEdit.getText().toString();
        UserModel model = UserInfoManager.getInstance().getUserModel();
        GameModel gameModel = LiveSession.getInstance().getGame();
        // An empty title with a known user and game is replaced by a random slogan built from the
        // nickname and game name, and stored as secret so restoreRoomSettings will not show it.
        // Every other case stores the field's text as typed, including an empty string when the
        // user or game is missing.
        if (TextUtils.isEmpty(roomName)
                && model != null
                && gameModel != null) {
            roomName = SloganUtils.randomSlogan(model.nick, gameModel.game_name);
            LiveSession.getInstance().setLiveNameAndSecret(roomName, true);
        } else {
            LiveSession.getInstance().setLiveNameAndSecret(roomName, false);
        }
    }

    //分享类事件消息
    public void onEventMainThread(ShareChannel item) {
        // Share success event: it is logged, then the screen-capture prompt opens. The failure and
        // cancel handlers below do the same, so the stream continues whatever the share outcome.
        if (item == null) return;
        GameLogger.info(TAG, item.shareMedia + "");
        GameLogManager.getInstance().sendShareSuccess(item);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), ActivityRequestCodes.REQUEST_SCREEN_CAPTURE);
        ToastUtils.showDelayed("分享成功");
    }

    /**
     * ShareTarget 分享失败
     * @param target
     */
    public void onEventMainThread(ShareTarget target) {
        // Share failure: it is logged, then capture is requested just as on success.
        if (target == null) {
            return;
        }
        GameLogManager.getInstance().sendShareFailure(target);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), ActivityRequestCodes.REQUEST_SCREEN_CAPTURE);
        ToastUtils.showDelayed("分享失败");
    }

    /**
     * ShareRequest 取消分享
     * @param target
     */
    public void onEventMainThread(ShareRequest target) {
        // Share cancel: here capture is requested before the cancel log is sent.
        if (target == null) {
            return;
        }
        startActivityForResult(projectionManager.createScreenCaptureIntent(), ActivityRequestCodes.REQUEST_SCREEN_CAPTURE);
        ToastUtils.showDelayed("分享取消");
        GameLogManager.getInstance().sendShareCancel(target);
    }

    private String gameKey;

    /**
     * Locks the form while a stream is running. It disables title, game, orientation and share
     * inputs, shows the running stream's values, and turns the start button into a stop button
     * that sends command 4097 to ScreenLiveService.
     */
    public void enterLiveMode() {
        titleEdit.setEnabled(false);
        gameSelectButton.setEnabled(false);
        orientationGroup.setEnabled(false);
        wxShareIcon.setEnabled(false);
        qqShareIcon.setEnabled(false);
        friendShareIcon.setEnabled(false);
        weiboShareIcon.setEnabled(false);
        spaceShareIcon.setEnabled(false);
        final String showedLiveName = LiveSession.getInstance().getLiveName();
        if (LiveSession.getInstance().getGame() != null) {
            gameSelectButton.setText(LiveSession.getInstance().getGame().game_name);
        }
        if (showedLiveName != null) {
            titleEdit.setText(showedLiveName);
        }
        if (LiveSession.getInstance().getOrientation() == RuntimeState.defaultState) {
            landRadio.setButtonDrawable(R.drawable.landscape_selected);
            portraitRadio.setButtonDrawable(R.drawable.portait);
            landRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
            portraitRadio.setTextColor(Color.WHITE);
        } else {
            landRadio.setButtonDrawable(R.drawable.landscape);
            portraitRadio.setButtonDrawable(R.drawable.portait_selected);
            portraitRadio.setTextColor(getResources().getColor(R.color.inke_color_1));
            landRadio.setTextColor(Color.WHITE);
        }
        // Disabling a RadioGroup does not disable its child buttons in Android, so each radio is
        // disabled separately.
        for (int i = 0; i < orientationGroup.getChildCount(); ++i) {
            orientationGroup.getChildAt(i).setEnabled(false);
        }
        preButton.setText("关闭直播");
        preButton.setBackgroundResource(R.drawable.btn_stop_record);
        preButton.setTextColor(getResources().getColor(R.color.inke_color_32));
        // This listener replaces the fragment's onClick for the button, so the btn_pre start
        // checks no longer run while the stream is live.
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ScreenLiveService.class);
                    intent.putExtra("COMMAND", 4097);
                    getActivity().startService(intent);
                }
            }
        });
    }

    /**
     * Unregistering here pairs with the registration in onCreate; after this point no share or
     * feed events reach the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        updateManager.unregister();
    }

    /**
     * Dispatches every click by view id. Several branches call getActivity() without a null check
     * (fans, short video, user picture), so they expect an attached activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game_select:
                if (getActivity() != null) {
                    // Started through the activity, not the fragment. On return the
                    // REQUEST_SELECT_GAME branch reads the choice from LiveSession.
                    Intent intent = new Intent(attachedContext, GameSelectActivity.class);
                    getActivity().startActivityForResult(intent, ActivityRequestCodes.REQUEST_SELECT_GAME);
                }
                break;
            case R.id.btn_land:
                updateOrientation(true);
                break;
            case R.id.rb_portrait:
                updateOrientation(false);
                break;
            case R.id.btn_open_double_screen: {
                // The switch can only be toggled before going live. It flips between state 1 (off)
                // and 2 (on), and any state other than 1, including the initial 0, turns it off.
                if (!LiveSession.getInstance().isLiveStarted()) {
                    if (doubleScreenState == 1) {
                        setDoubleScreenOn();
                    } else {
                        setDoubleScreenOff();
                    }
                }

            }
            break;

            case R.id.iv_fans_add:
                Intent FansIntent = new Intent(attachedContext, AddFansActivity.class);
                startActivityForResult(FansIntent, ActivityRequestCodes.REQUEST_ADD_FANS);
                getActivity().overridePendingTransition(0, R.anim.push_bottom_in);
                break;
            case R.id.iv_share_wx:
                selectedShareMedia = SHARE_MEDIA.WEIXIN;
                // Each share icon sets its SHARE_MEDIA and a channel type. The mapping is friend
                // circle 0, weibo 1, wechat 2, qq 3, qzone 4, and onShareChannelClicked stores the
                // type as the stream stat.
                onShareChannelClicked(wxShareIcon, R.drawable.share_wechat_selected, 2);
                break;
            case R.id.iv_share_wb:
                selectedShareMedia = SHARE_MEDIA.SINA;
                onShareChannelClicked(weiboShareIcon, R.drawable.share_weibo_selected, 1);
                break;
            case R.id.iv_share_qq:
                selectedShareMedia = SHARE_MEDIA.QQ;
                onShareChannelClicked(qqShareIcon, R.drawable.share_qq_selected, 3);
                break;
            case R.id.iv_share_space:
                selectedShareMedia = SHARE_MEDIA.QZONE;
                onShareChannelClicked(spaceShareIcon, R.drawable.share_qqzone_selected, 4);
                break;
            case R.id.iv_share_friend:
                selectedShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                onShareChannelClicked(friendShareIcon, R.drawable.share_circle_selected, 0);
                break;
            case R.id.iv_video_choose: {
                Intent intent = new Intent(attachedContext, UserShortVideoActivity.class);
                intent.putExtra("mFeedUserInfoModel", selectedFeedUser);
                startActivityForResult(intent, ActivityRequestCodes.REQUEST_SHORT_VIDEO);
                getActivity().overridePendingTransition(0, R.anim.push_bottom_in);
                GameLogManager.getInstance().sendClickLog2("1310", "0");
            }
            break;
            case R.id.btn_pre:
                //如果有前置条件不符合要求，则进行拦截
                if (lowPerformance) {
                    // The checks run in order: device defect, then game selected, then the
                    // optional notice dialog. Any failure returns before saving the title or
                    // calling the presenter.
                    showDeviceDefectWarning();
                    return;
                }
                // Without a selected game a tip is shown and nothing is saved.
                if (LiveSession.getInstance().getGame() == null) {
                    ToastUtils.showDelayed(getResources().getString(R.string.game_select_game_tips));
                    return;
                }
                // The notice dialog appears until the user ticks its checkbox, which stores
                // SHOW_PRIVATE_DIALOG false. From then on the else branch starts immediately with
                // the same steps.
                if (showPrivateDialog && getActivity() != null && AppPreferences.getInstance().getBoolean2("SHOW_PRIVATE_DIALOG", true)) {
                    AlertDialog.Builder privateBuilder = buildPrivateNoticeDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            //点击开始直播
                            GameLogManager.getInstance().sendShareStart(TextUtils.isEmpty(LiveSession.getInstance().getLiveName()) ? "0" : "1", gameKey, orientationGroup.getCheckedRadioButtonId() == R.id.btn_land ? "1" : "2", System.currentTimeMillis() + "");
                            // The start log tests LiveSession's stored live name before
                            // saveRoomTitle updates it, so its title flag reflects the previous
                            // save. The orientation value is "1" for landscape and "2" otherwise.
                            saveRoomTitle();
                            proceedWithPresenter();
                        }
                    });
                    AlertDialog mCustomDialog = privateBuilder.create();
                    mCustomDialog.show();
                } else {
                    GameLogManager.getInstance().sendShareStart(TextUtils.isEmpty(LiveSession.getInstance().getLiveName()) ? "0" : "1", gameKey, orientationGroup.getCheckedRadioButtonId() == R.id.btn_land ? "1" : "2", System.currentTimeMillis() + "");
                    saveRoomTitle();
                    proceedWithPresenter();
                }
                break;
            case R.id.iv_background:
                if (getActivity() != null) {
                    final InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;

            case R.id.iv_user_pic:
                userPicTapCount++;
                // The count must exceed 5, so the sixth tap uploads the SDK log and the count
                // restarts at zero.
                if(userPicTapCount > 5){
                    DebugUtil.uploadSdkLog(getActivity().getApplicationContext(),true);
                    userPicTapCount = 0;
                }
                break;
            case R.id.iv_kingcard_config:
                startActivity(new Intent(attachedContext, KingCardActivity.class));
                break;

        }
    }

    /**
     * Toggles one share channel. An untagged (0) icon becomes the only selected one and stores
     * channelType as the stream stat. Tapping the selected icon (tag 1) clears every icon, resets
     * the stat to -1 and clears selectedShareMedia, so showLiveInfo skips sharing.
     */
    private void onShareChannelClicked(ImageView v, int drawableId, int channelType) {
        LiveSession.getInstance().setStreamStat(channelType);
        // The cast unboxes the tag set by resetShareTags, so every icon needs a tag before its
        // first click.
        if ((int) v.getTag() == 0) {
            resetShareIcons();
            v.setTag(1);
            v.setImageResource(drawableId);
        } else {
            // The reset also sets this icon's tag to 0; the setTag(0) that follows repeats it.
            resetShareIcons();
            v.setTag(0);
            LiveSession.getInstance().setStreamStat(-1);
            selectedShareMedia = null;
        }
    }

    /**
     * One request code covers both the microphone and the camera permission, because
     * hasRecordPermission asks for the two together.
     */
    private final static int RECORD_AUDIO_REQUEST = 1000;

    /**
     * Decides the next step toward recording. If overlay permission is required and missing, the
     * user is sent to grant it. Otherwise the record permissions are checked, and the record
     * service starts once they are present. A missing activity stops the whole flow.
     */
    private void handleRecordStart(boolean hasOverlay) {
        if (getActivity() == null) {
            return;
        }
        // 一加手机改为在启动录制服务之后再启动悬浮服务
        if (!Build.MANUFACTURER.equals("OnePlus")) {
            // On every manufacturer but one, the overlay service (command 4098) is started here
            // before recording. For that one manufacturer, startRecordService starts it after the
            // record service instead.
            startOverlayService(getActivity());
        }

        // hasOverlay is true only when coming from the capture result. Returning from overlay
        // settings passes false, which avoids asking again.
        if (hasOverlay && !OverlayPermissionCompat.checkOverlayPermission(getActivity())) {
            // On devices flagged by DeviceCheck a toast is shown first, and the settings screen
            // opens 2000 ms later from the start button's handler. The result comes back under
            // REQUEST_OVERLAY_PERMISSION.
            if (DeviceCheck.isOverlayDelayNeeded()) {
                ToastUtils.showDelayed("请开启星播游戏悬浮框权限");
                preButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OverlayPermissionCompat.requestOverlayPermission(getActivity());
                    }
                }, 2000L);
            } else {
                OverlayPermissionCompat.requestOverlayPermission(getActivity());
            }
        } else if (hasRecordPermission()) {
            // If permissions are missing, hasRecordPermission has already requested them and
            // returned false. The service is then started from onRequestPermissionsResult instead.
            try {
                startRecordService();
            } catch (Exception e) {
                GameLogger.debugThrowable(TAG, e.getLocalizedMessage(), e);
            }
        }
    }


    /**
     * The Intent is built from the attached context's application context, but it is started with
     * the context passed in.
     */
    private void startOverlayService(Context context) {
        Intent intent = new Intent(attachedContext.getApplicationContext(), ScreenLiveService.class);
        intent.putExtra("COMMAND", 4098);
        context.startService(intent);
    }

    /**
     * Starts ScreenLiveService with command 4096 and the saved projection result code and Intent.
     * After 1000 ms it launches the selected game's package, if one is set, and finishes the
     * activity. A null game or live model is only logged and does not stop the start.
     */
    private void startRecordService() throws Exception {
        if (getActivity() == null) {
            GameLogger.error(TAG, "startRecordInit getActivity == null");
            return;
        }
        // These checks only log; the service start below goes ahead either way.
        if (LiveSession.getInstance().getGame() == null) {
            GameLogger.error(TAG, "LiveStatusManager.getInstance().getGameModel == null");
        }
        if (LiveNetManager.getInstance().getLiveModel() == null) {
            GameLogger.error(TAG, "LiveDataManager.getInstance().getCurrentModel()");
        }

        Intent intent = new Intent(attachedContext.getApplicationContext(), ScreenLiveService.class);

        intent.putExtra("COMMAND", 4096);
        intent.putExtra("mediaProjectResultCode", mediaProjectResultCode);
        intent.putExtra("mediaProjectIntent", mediaProjectIntent);

        getContext().getApplicationContext().startService(intent);

        // For the one manufacturer skipped in handleRecordStart, the overlay service starts only
        // after the record service.
        if (Build.MANUFACTURER.equals("OnePlus")) {
            startOverlayService(getActivity());
        }
        // The delayed task runs on the start button's handler. It checks for a game package name
        // before launching, and checks the activity before finishing it.
        preButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveSession.getInstance().getGame() != null && !TextUtils.isEmpty(LiveSession.getInstance().getGame().package_name)) {
                    AppUtils.startAppByPackageName(getActivity(), LiveSession.getInstance().getGame().package_name);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 1000);
    }

    /**
     * startRecordService runs after any permission result, including for other request codes and
     * when permission is denied; only the grant log depends on the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_REQUEST) {
            if (grantResults != null && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GameLogger.debug(TAG, "RECORD_AUDIO_REQUEST PERMISSION_GRANTED");
            }
        }
        try {
            startRecordService();
        } catch (Exception e) {
            GameLogger.errorThrowable(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns true when both the microphone and the camera are granted, and also when there is no
     * activity. If either is missing, it requests both at once and returns false, so the caller
     * waits for onRequestPermissionsResult.
     */
    private boolean hasRecordPermission() {
        GameLogger.info(TAG, "checkRecordPermission");
        if (getActivity() == null) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            GameLogger.info(TAG, String.format("isShouldRequestPermissionRationale:%b", shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)));
            GameLogger.debug(TAG, "request record_audio premission" );
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA}, RECORD_AUDIO_REQUEST);
            return false;
        } else {
            GameLogger.info(TAG, "have record_audio premission, start pre !!!");
            return true;
        }
    }

    /**
     * The inflated notice content is kept and reused between dialogs rather than inflated on every
     * start press.
     */
    private View privateDialogView;
    private boolean showPrivateDialog = true;

    /**
     * Builds the start-notice dialog around the cached content view. Its checkbox persists
     * SHOW_PRIVATE_DIALOG, and the positive button runs the listener given by the start button.
     */
    public AlertDialog.Builder buildPrivateNoticeDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        // A view can have only one parent, and Android throws if a view that still has a parent is
        // added again, so the cached view is detached from the previous dialog first.
        if (privateDialogView != null) {
            ViewGroup parent = (ViewGroup) privateDialogView.getParent();
            if (parent != null) {
                parent.removeView(privateDialogView);
            }
        }
        if (privateDialogView == null) {
            privateDialogView = View.inflate(context, R.layout.dialog_check_layotu, null);
        }

        CheckBox privateCheckBox = (CheckBox) privateDialogView.findViewById(R.id.checkbox);
        privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stores false (never show again) and unticking stores true. Each change
                // is committed at once, so it holds even if the dialog is dismissed without
                // pressing OK.
                if (isChecked) {
                    AppPreferences.getInstance().putBoolean("SHOW_PRIVATE_DIALOG", false);
                    AppPreferences.getInstance().commitEditor();
                    GameLogger.debug(TAG, String.format("SHOW_PRIVATE_DIALOG:%b", AppPreferences.getInstance().getBoolean2("SHOW_PRIVATE_DIALOG", true)));
                } else {
                    AppPreferences.getInstance().putBoolean("SHOW_PRIVATE_DIALOG", true);
                    AppPreferences.getInstance().commitEditor();
                }
            }
        });
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(context.getString(R.string.game_private_warning));
        builder.setMessage(context.getString(R.string.game_notice_screen_content))
                .setView(privateDialogView);
        builder.setPositiveButton(context.getString(R.string.game_private_ok),
                onClickListener
        );
        return builder;
    }

    /**
     * 构建设备缺陷提示对话框
     *
     * @param context        Context
     * @param onClickListener 确定按钮点击回调
     * @return
     */
    public AlertDialog.Builder buildWarningDialog(Context context, DialogInterface.OnClickListener onClickListener, String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.WarningDialog);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            // Formatting with "%s" passes the message through as text, so any percent sign inside
            // it is not read as a format specifier.
            builder.setMessage(String.format("%s", message));
        }
        // The OK button is always added; a null listener leaves it to just close the dialog.
        builder.setPositiveButton(context.getString(R.string.game_device_defect_ok), onClickListener);
        return builder;
    }

    /**
     * Returns the installed package's versionName with a "V " prefix. It returns an empty string
     * when there is no activity or the package lookup fails.
     */
    public String getVersionText() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                PackageInfo pack = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String versionName = pack.versionName;
                return "V " + versionName;
            } catch (PackageManager.NameNotFoundException e) {
                GameLogger.error(TAG, "包名" + activity.getPackageName() + "不存在");
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Feed selection event: positions 0 and 1 both replace the selected short-video feed, and any
     * other position is ignored.
     */
    public void onEventMainThread(FeedItem event) {

        if (event.position == 1) {
            selectedFeedUser = event.feed;
        } else if (event.position == 0) {
            selectedFeedUser = event.feed;
        }
    }

}
