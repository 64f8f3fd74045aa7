/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native player, not rebuilt). Written by the media
 * helper with only the static preload that FastServerSelector calls; the room player's members
 * belong with it.
 */
package tv.danmaku.ijk.media.player;

import java.util.LinkedHashSet;
import java.util.Set;

public class IjkMediaPlayer {
    private static final Set<String> sPreloaded = new LinkedHashSet<String>();

    /** Remembers a stream to open ahead of playing it; nothing is fetched here. */
    public static void psglobal_preload(String url) {
        synchronized (sPreloaded) {
            sPreloaded.add(url);
        }
    }
}
