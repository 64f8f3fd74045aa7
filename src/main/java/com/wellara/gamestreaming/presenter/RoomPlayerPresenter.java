/*
 * Plays a live stream with a VideoPlayer built fresh on each play call and maps the player's
 * events to three view states. setDisplay may come before or after play: the holder is kept and
 * attached to whichever player exists. stop releases the player. Event codes other than the four
 * constants are ignored.
 */
package com.wellara.gamestreaming.presenter;

import android.content.Context;
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.RoomPlayerFragment;

/**
 * Plays a live's stream (its stream_addr) in the media library's VideoPlayer for the room player,
 * and shows the player's events on the view.
 */
public class RoomPlayerPresenter implements VideoEvent.EventListener {
    /** VideoPlayer's events: opening or buffering, first frame shown, playing error, stream ended. */
    private static final int EVENT_LOADING = 5;
    private static final int EVENT_FIRST_FRAME = 9;
    private static final int EVENT_ERROR = 3;
    private static final int EVENT_COMPLETE = 19;

    private final RoomPlayerFragment view;
    private VideoPlayer player;
    /**
     * Kept across players, so a surface set before play, or between stop and the next play, is
     * attached when the player is built.
     */
    private SurfaceHolder display;

    public RoomPlayerPresenter(RoomPlayerFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void play(Context context, LiveModel live) {
        // Overwrites the field with a new player without releasing the previous one; only stop
        // releases a player.
        player = new VideoPlayer(context);
        player.setEventListener(this);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        player.setStreamUrl(live.stream_addr, false);
        // Without a stored surface the player starts with no display until setDisplay is called.
        if (display != null) {
            player.setDisplay(display);
        }
        player.start();
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Nulled so that setDisplay and a repeated stop do nothing until the next play.
            player = null;
        }
    }

    @Override
    public void onVideoEvent(int code) {
        switch (code) {
            case EVENT_LOADING:
                view.showLoading();
                break;
            case EVENT_FIRST_FRAME:
                view.showPlaying();
                break;
            case EVENT_ERROR:
            // An error and the end of the stream both lead to showEnded, so the view cannot tell
            // them apart.
            case EVENT_COMPLETE:
                view.showEnded();
                break;
            default:
                break;
        }
    }
}
