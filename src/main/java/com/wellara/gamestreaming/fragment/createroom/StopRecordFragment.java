/*
 * Shows the summary after a recording stops: the user's nickname and portrait, two counters filled
 * through onMessage and onNotice, and buttons that share the live session to five social channels
 * or return to room creation. onCreateView constructs a StopRecordPresenter with this fragment,
 * makes a ShareHelper, registers with EventBus, binds views and listeners, and last calls
 * refreshUserInfo, which calls presenter.onOpen without a null check, so setPresenter or
 * attachPresenter must have run by then. Share results arrive as EventBus events on the main
 * thread and are toasted and logged through GameLogManager. Every click runs inside one try block
 * that logs any exception instead of letting it propagate.
 */
package com.wellara.gamestreaming.fragment.createroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.callback.StreamCallbacks;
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

import de.greenrobot.event.EventBus;

@Deprecated
public class StopRecordFragment extends Fragment
  implements View.OnClickListener, StreamCallbacks.StreamListener
{
  /**
   * Receives onOpen from refreshUserInfo and onClose from the delete button; null until
   * setPresenter or attachPresenter runs.
   */
  private StreamCallbacks.StateCallback presenter;
  private SimpleDraweeView headImg;
  private ImageView bgView;
  private TextView nickNameText;
  private Button stopSwitchButton;
  private ScrollView scrollView;
  private TextView deleteVideoText;
  private TextView scanNumText;
  private TextView gainNumText;
  private SimpleDraweeView backgroundImg;
  private ImageView shareQqButton;
  private ImageView shareWbButton;
  private ImageView shareFriendButton;
  private ImageView shareSpaceButton;
  private ImageView shareWxButton;
  /**
   * Stays null if the fragment had no activity during onCreateView; each share case checks for
   * that.
   */
  private ShareHelper shareHelper = null;
  /**
   * Counts avatar taps toward debug mode; it resets when the threshold is passed and in onPause,
   * so the taps must all fall in one resumed stretch.
   */
  private int clickCount = 0;

  public static StopRecordFragment newInstance()
  {
    return new StopRecordFragment();
  }

  public void attachPresenter(StreamCallbacks.StateCallback presenter)
  {
    this.presenter = presenter;
  }

  public void bindClickListeners()
  {
    // Binds only the three non-share views; both bind methods must run after onCreateView has
    // found the fields, or setOnClickListener is called on null.
    this.stopSwitchButton.setOnClickListener(this);
    this.headImg.setOnClickListener(this);
    this.deleteVideoText.setOnClickListener(this);
  }

  public void bindShareListeners()
  {
    this.shareQqButton.setOnClickListener(this);
    this.shareSpaceButton.setOnClickListener(this);
    this.shareWbButton.setOnClickListener(this);
    this.shareFriendButton.setOnClickListener(this);
    this.shareWxButton.setOnClickListener(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      switch (view.getId())
      {
      case R.id.delete_video:
        // The presenter is told first and the host then returns to the create-room screen; if
        // presenter is null the call throws, the NullPointerException branch below logs it, and
        // the navigation is skipped.
        this.presenter.onClose();
        if ((getActivity() != null) && ((getActivity() instanceof CreateRoomActivity)))
          ((CreateRoomActivity)getActivity()).showCreateRoom();
        break;
      case R.id.head_img:
        // several taps on the avatar switch on debug mode
        this.clickCount += 1;
        // The sixth tap makes clickCount 6, which passes the check, turns debug mode on through
        // the application context and resets the count to zero.
        if (this.clickCount > 5)
        {
          DebugUtil.setDebugMode(getActivity().getApplicationContext(), true);
          this.clickCount = 0;
        }
        break;
      case R.id.iv_share_friend:
        // Each share case needs a ShareHelper and a live model with a non-empty id, otherwise the
        // tap does nothing; after handing the model to the helper it logs the live id, the uid as
        // text, a channel label (here weixin_zone), 0, end and the current time in milliseconds.
        if ((this.shareHelper != null) && (LiveNetManager.getInstance().liveModel != null) && (!TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)))
        {
          this.shareHelper.shareGame(SHARE_MEDIA.WEIXIN_CIRCLE, LiveNetManager.getInstance().getLiveModel());
          GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin_zone", "0", "end", "" + System.currentTimeMillis());
        }
        break;
      case R.id.iv_share_qq:
        if ((this.shareHelper != null) && (LiveNetManager.getInstance().liveModel != null) && (!TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)))
        {
          this.shareHelper.shareGame(SHARE_MEDIA.QQ, LiveNetManager.getInstance().getLiveModel());
          GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq", "0", "end", "" + System.currentTimeMillis());
        }
        break;
      case R.id.iv_share_space:
        if ((this.shareHelper != null) && (LiveNetManager.getInstance().liveModel != null) && (!TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)))
        {
          this.shareHelper.shareGame(SHARE_MEDIA.QZONE, LiveNetManager.getInstance().getLiveModel());
          GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "qq_zone", "0", "end", "" + System.currentTimeMillis());
        }
        break;
      case R.id.iv_share_wb:
        if ((this.shareHelper != null) && (LiveNetManager.getInstance().liveModel != null) && (!TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)))
        {
          this.shareHelper.shareGame(SHARE_MEDIA.SINA, LiveNetManager.getInstance().getLiveModel());
          GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weibo", "0", "end", "" + System.currentTimeMillis());
        }
        break;
      case R.id.iv_share_wx:
        if ((this.shareHelper != null) && (LiveNetManager.getInstance().liveModel != null) && (!TextUtils.isEmpty(LiveNetManager.getInstance().liveModel.id)))
        {
          this.shareHelper.shareGame(SHARE_MEDIA.WEIXIN, LiveNetManager.getInstance().getLiveModel());
          GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id, "" + UserInfoManager.getInstance().getUid(), "weixin", "0", "end", "" + System.currentTimeMillis());
        }
        break;
      case R.id.iv_stop_switch:
        // Returns to room creation without notifying the presenter, unlike the delete button.
        if ((getActivity() != null) && ((getActivity() instanceof CreateRoomActivity)))
          ((CreateRoomActivity)getActivity()).showCreateRoom();
        break;
      default:
        break;
      }
    }
    catch (NullPointerException npe)
    {
      // Any exception from a click is logged with the class name as tag and otherwise dropped, so
      // the screen stays up.
      GameLogger.errorThrowable("StopRecordFragment", npe.getLocalizedMessage(), npe);
    }
    catch (Exception ex)
    {
      GameLogger.errorThrowable("StopRecordFragment", ex.getLocalizedMessage(), ex);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // The presenter is not stored here; this fragment holds one only after it is passed to
    // setPresenter or attachPresenter.
    new StopRecordPresenter(this);
    if (getActivity() != null)
    {
      this.shareHelper = new ShareHelper(getActivity());
    }
    // Unregistering happens only in onDestroy, so this check stops a second registration when the
    // view is re-created on the same instance.
    if (!EventBus.getDefault().isRegistered(this))
    {
      EventBus.getDefault().register(this);
    }
    View rootView = inflater.inflate(R.layout.fragment_stop_record, container, false);

    this.stopSwitchButton = ((Button)rootView.findViewById(R.id.iv_stop_switch));
    this.deleteVideoText = ((TextView)rootView.findViewById(R.id.delete_video));
    this.nickNameText = ((TextView)rootView.findViewById(R.id.nick_name));
    this.headImg = ((SimpleDraweeView)rootView.findViewById(R.id.head_img));
    this.backgroundImg = ((SimpleDraweeView)rootView.findViewById(R.id.iv_background));
    this.scanNumText = ((TextView)rootView.findViewById(R.id.scan_num));
    this.gainNumText = ((TextView)rootView.findViewById(R.id.gain_num));
    this.bgView = ((ImageView)rootView.findViewById(R.id.bg));
    this.scrollView = ((ScrollView)rootView.findViewById(R.id.scroll));
    this.shareQqButton = ((ImageView)rootView.findViewById(R.id.iv_share_qq));
    this.shareWbButton = ((ImageView)rootView.findViewById(R.id.iv_share_wb));
    this.shareFriendButton = ((ImageView)rootView.findViewById(R.id.iv_share_friend));
    this.shareSpaceButton = ((ImageView)rootView.findViewById(R.id.iv_share_space));
    this.shareWxButton = ((ImageView)rootView.findViewById(R.id.iv_share_wx));
    // Listeners are bound only after every view field is found, and refreshUserInfo comes last
    // because it writes into those views.
    bindShareListeners();
    bindClickListeners();
    refreshUserInfo();
    return rootView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * EventBus picks the handler by event type: ShareChannel reports success, ShareRequest
   * cancellation and ShareTarget failure, each shown as a short toast and passed to the matching
   * GameLogManager method.
   */
  public void onEventMainThread(ShareChannel channel)
  {
    if (channel == null)
    {
      return;
    }
    // The toast puts the shareMedia value in front of the success text.
    Toast.makeText(getContext(), channel.shareMedia + " 分享成功啦", Toast.LENGTH_SHORT).show();
    GameLogManager.getInstance().sendShareSuccess(channel);
  }

  public void onEventMainThread(ShareRequest request)
  {
    if (request == null)
    {
      return;
    }
    Toast.makeText(getContext(), "分享取消了", Toast.LENGTH_SHORT).show();
    GameLogManager.getInstance().sendShareCancel(request);
  }

  public void onEventMainThread(ShareTarget target)
  {
    if (target == null)
    {
      return;
    }
    Toast.makeText(getContext(), "分享失败啦", Toast.LENGTH_SHORT).show();
    GameLogManager.getInstance().sendShareFailure(target);
  }

  @Override
  public void onMessage(String message)
  {
    // onMessage fills the scan count and onNotice the gain count; views may only be changed on the
    // main thread, so both callbacks must be invoked there.
    this.scanNumText.setText(message);
  }

  @Override
  public void onNotice(String message)
  {
    this.gainNumText.setText(message);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    this.clickCount = 0;
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  public void refreshUserInfo()
  {
    UserModel userModel = UserInfoManager.getInstance().getUserModel();
    if (userModel != null)
    {
      Log.d("userModel", "user nick is " + userModel.nick);
      this.nickNameText.setText(userModel.nick);
      // The same resolved portrait URL fills both the avatar and the blurred-area background view.
      this.headImg.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
      this.backgroundImg.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
    }

    // stretch the background images to the full scroll content once it has been laid out
    this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        if (StopRecordFragment.this.getActivity() != null)
        {
          WindowManager wm = StopRecordFragment.this.getActivity().getWindowManager();
          // Width is the display width from the activity's window manager, height the laid-out
          // height of the scroll view's first child, for example 1080 by 2400 when that content is
          // 2400 pixels tall; both background views get the same params.
          int width = wm.getDefaultDisplay().getWidth();
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, StopRecordFragment.this.scrollView.getChildAt(0).getHeight());
          StopRecordFragment.this.backgroundImg.setLayoutParams(lp);
          StopRecordFragment.this.bgView.setLayoutParams(lp);
        }
        // The listener removes itself after its first layout pass, even with no activity, so each
        // refreshUserInfo call resizes the backgrounds at most once.
        StopRecordFragment.this.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
    // Runs after the views are filled and the layout listener is queued; presenter must be
    // non-null here.
    this.presenter.onOpen();
  }

  @Override
  public void setPresenter(Object presenter)
  {
    // The cast throws ClassCastException when the object is not a StreamCallbacks.StateCallback.
    attachPresenter((StreamCallbacks.StateCallback)presenter);
  }
}
