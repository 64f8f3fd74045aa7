/*
 * Stand-in for ijkplayer (not served by any registry): loads the player's native libraries; the
 * stand-in player needs none and never calls it.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
