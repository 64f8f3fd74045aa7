/*
 * Stand-in for ijkplayer (not served by any registry; the native player cannot be had here): the
 * player interface and the listeners the app sets on it.
 */
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** The player's own messages: what 1 connected, 2 first frame, 5 video size (arg1 x arg2). */
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object extra);
    }
}
