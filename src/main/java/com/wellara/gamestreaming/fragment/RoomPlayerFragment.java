/*
 * Runs the playback screen: onCreateView registers this fragment as the surface's callback and
 * builds three child pages under tabs, onActivityCreated passes the live from the activity's
 * intent to the presenter to play, the surface callbacks hand the presenter a display or null, and
 * onDestroy stops it. The presenter must be set before onActivityCreated, because every one of
 * these steps calls it. showLoading, showPlaying and showEnded only change a single status text
 * over the video.
 */
package com.wellara.gamestreaming.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.core.videocontroller.VideoController;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.roomplayer.GameFragmentPagerAdapter;
import com.wellara.gamestreaming.fragment.roomplayer.RoomAnchorFragment;
import com.wellara.gamestreaming.fragment.roomplayer.RoomChatFragment;
import com.wellara.gamestreaming.fragment.roomplayer.RoomRankFragment;
import com.wellara.gamestreaming.presenter.RoomPlayerPresenter;
import com.wellara.gamestreaming.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room player's screen: the live's video with the VideoController over it, and under it the
 * chat, anchor and rank pages. In landscape the video fills the screen and the pages are hidden.
 */
public class RoomPlayerFragment extends Fragment implements BaseView<RoomPlayerPresenter>, SurfaceHolder.Callback {
    /**
     * Assigned through setPresenter; onActivityCreated, the surface callbacks and onDestroy all
     * dereference it without a null check.
     */
    private RoomPlayerPresenter presenter;
    private View videoFrame;
    private TextView playState;
    private VideoController videoController;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    @Override
    public void setPresenter(RoomPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_room_player, container, false);
        videoFrame = root.findViewById(R.id.video_frame);
        playState = (TextView) root.findViewById(R.id.tv_play_state);
        videoController = (VideoController) root.findViewById(R.id.video_controller);
        videoController.setActivity(getActivity());
        ((SurfaceView) root.findViewById(R.id.video_surface)).getHolder().addCallback(this);

        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.room_tabs);
        pager = (ViewPager) root.findViewById(R.id.room_pager);
        // The page order must match the titles below, because the adapter pairs them by position:
        // chat, anchor, rank.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new RoomChatFragment());
        pages.add(new RoomAnchorFragment());
        pages.add(new RoomRankFragment());
        List<String> titles = Arrays.asList(getString(R.string.room_tab_chat),
                getString(R.string.room_tab_anchor), getString(R.string.room_tab_rank));
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than in the activity.
        pager.setAdapter(new GameFragmentPagerAdapter(getChildFragmentManager(), pages, titles));
        tabs.setViewPager(pager);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the live the activity was started with (RoomPlayerActivity closes itself without one)
        LiveModel live = (LiveModel) getActivity().getIntent().getSerializableExtra("liveModel");
        if (live != null) {
            presenter.play(getActivity(), live);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles orientation changes itself; otherwise Android
        // re-creates the activity and this fragment instead.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        videoController.setOrientation(landscape);
        // Landscape makes the video frame fill its parent, e.g. the whole screen, while portrait
        // restores the fixed player_video_height dimension in pixels.
        videoFrame.getLayoutParams().height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.player_video_height);
        // Changing the LayoutParams object in place does not lay the view out again, so the new
        // height takes effect only with this call.
        videoFrame.requestLayout();
        tabs.setVisibility(landscape ? View.GONE : View.VISIBLE);
        pager.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the fragment goes away, after the surface callbacks have had their
        // turn.
        presenter.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is created again each time it comes back, e.g. on return from the
        // background, so the presenter gets a fresh display every time.
        presenter.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Passing null tells the presenter to stop using a surface that no longer exists.
        presenter.setDisplay(null);
    }

    /** The stream is being connected or buffered. */
    public void showLoading() {
        playState.setText(R.string.player_connecting);
        playState.setVisibility(View.VISIBLE);
    }

    /** The first frame is on the screen. */
    public void showPlaying() {
        // Only hides the view; the text stays until the next showLoading or showEnded sets its
        // own.
        playState.setVisibility(View.GONE);
    }

    /** The stream has ended. */
    public void showEnded() {
        playState.setText(R.string.player_ended);
        playState.setVisibility(View.VISIBLE);
    }
}
