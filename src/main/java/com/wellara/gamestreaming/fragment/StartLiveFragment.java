/*
 * Hosts the screen shown before a broadcast starts. The start button sends a command to
 * ScreenLiveService and closes the host activity. Five share icons post the current live model
 * through ShareHelper, and the top panel opens CreateRoomActivity. From view creation until
 * onDestroy the fragment is subscribed to the default EventBus, and it turns share-result events
 * into short toasts.
 */
package com.wellara.gamestreaming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.common.util.ShareHelper;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

public class StartLiveFragment extends Fragment implements View.OnClickListener {
    /**
     * Every icon is routed to this fragment's onClick, which picks the share channel from the
     * clicked view's id.
     */
    private ImageView shareWxIcon, shareWbIcon, shareQqIcon, shareSpaceIcon, shareFriendIcon;
    private Button startButton;
    private RelativeLayout bottomLayout = null;
    private RelativeLayout topLayout = null;

    /**
     * Built in onCreateView, so share clicks can only reach it once the view exists.
     */
    private ShareHelper shareHelper = null;

    public static StartLiveFragment newInstance() {
        StartLiveFragment fragment = new StartLiveFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_startlive, container, false);
        bindViews(v);
        shareHelper = new ShareHelper(getActivity());
        // onCreateView can run again on the same instance when its view is rebuilt, and EventBus
        // throws if one subscriber is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    /**
     * The lookups must come before the two init calls, because those attach listeners to the
     * fields filled in here and would hit null otherwise.
     */
    private void bindViews(View v) {
        bottomLayout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
        topLayout = (RelativeLayout) v.findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        shareWxIcon = (ImageView) v.findViewById(R.id.share_wx);
        shareWbIcon = (ImageView) v.findViewById(R.id.share_wb);
        shareQqIcon = (ImageView) v.findViewById(R.id.share_qq);
        shareSpaceIcon = (ImageView) v.findViewById(R.id.share_space);
        shareFriendIcon = (ImageView) v.findViewById(R.id.share_friend);
        startButton = (Button) v.findViewById(R.id.start);
        initStartButton();
        initShareButtons();
    }

    public void initStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service reads the COMMAND extra to decide what to do, so the value must
                // match what it expects.
                Intent s = new Intent(getActivity(), ScreenLiveService.class);
                // command code understood by ScreenLiveService
                s.putExtra("COMMAND", 4096);
                getActivity().startService(s);
                // The host activity closes right after the service is started, so the broadcast
                // keeps running without this screen.
                getActivity().finish();
            }
        });
    }

    public void initShareButtons() {
        shareQqIcon.setOnClickListener(this);
        shareSpaceIcon.setOnClickListener(this);
        shareWbIcon.setOnClickListener(this);
        shareFriendIcon.setOnClickListener(this);
        shareWxIcon.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored, so a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.share_wx:
                // Each share reads the live model from the LiveNetManager singleton at click time,
                // so it posts whatever model is current then.
                shareHelper.shareGame(SHARE_MEDIA.WEIXIN, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.share_wb:
                shareHelper.shareGame(SHARE_MEDIA.SINA, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.share_friend:
                shareHelper.shareGame(SHARE_MEDIA.WEIXIN_CIRCLE, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.share_qq:
                shareHelper.shareGame(SHARE_MEDIA.QQ, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.share_space:
                shareHelper.shareGame(SHARE_MEDIA.QZONE, LiveNetManager.getInstance().getLiveModel());
                break;
            case R.id.rl_top:
                openCreateRoom();
                break;
        }
    }

    /**
     * Finishing the host activity after the launch takes this screen off the back stack, so Back
     * from room creation does not return here.
     */
    public void openCreateRoom() {
        Intent intent = new Intent(getActivity(), CreateRoomActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * EventBus delivers these handlers on the main thread, which lets them show a Toast directly.
     * This one reports a successful share for the event's shareMedia.
     */
    public void onEventMainThread(ShareChannel event) {
        if (event != null) {
            Toast.makeText(getContext(), event.shareMedia + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the failure toast for the channel carried in the event.
     */
    public void onEventMainThread(ShareTarget event) {
        if (event != null) {
            Toast.makeText(getContext(), event.shareMedia + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the cancellation toast for the channel carried in the event.
     */
    public void onEventMainThread(ShareRequest event) {
        if (event != null) {
            Toast.makeText(getContext(), event.shareMedia + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the only unregister, so the subscription lasts through view teardown until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
