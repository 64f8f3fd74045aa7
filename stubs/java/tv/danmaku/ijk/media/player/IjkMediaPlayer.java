/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served by any registry; the native player and its
 * decoders cannot be had here). It keeps the options and the state the app sets, decodes nothing,
 * and reports the player events the app listens for on the main looper: after prepareAsync the
 * connection (message 1), the video size (message 5) and the first frame (message 2); stop or an
 * empty source reports an error instead.
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A player that keeps the options and state the app sets, decodes nothing, and reports its fixed
 * events through the app's listeners on the main looper; it imitates ijkplayer only as far as the
 * app calls it.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int IJK_LOG_ERROR = 6;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    /** Hands decoded frames to the app's renderer; the stand-in decodes none. */
    public interface DisplayVideoDataListener {
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnInkeMessageListener messageListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean mute;
    private long position;

    /**
     * The loader and both ids are ignored here, whereas ijkplayer's constructor loads its native
     * libraries through the given loader.
     */
    public IjkMediaPlayer(IjkLibLoader loader, long serviceId, long userId) {
    }

    public static void psglobal_init(String path) {
    }

    public static void psglobal_preload(String url) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOnInkeMessageListener(OnInkeMessageListener l) {
        messageListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener l) {
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener l) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setPlaybackChaseRate(boolean enable, float slowRate, float fastRate, int minDelay, int maxDelay) {
    }

    /**
     * The surface is ignored in this stub; ijkplayer renders video onto the surface it is given.
     */
    public void setDisplay(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDisplayInterface(DisplayVideoDataListener listener, boolean active) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepareAsync() {
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.isEmpty()) {
                    if (errorListener != null) {
                        errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                    }
                    return;
                }
                prepared = true;
                playing = true;
                send(1, 0, 0);
                send(5, WIDTH, HEIGHT);
                send(2, 0, 0);
            }
        });
    }

    private void send(int what, int arg1, int arg2) {
        if (messageListener != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            messageListener.onMessage(msg, null);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        if (completionListener != null && prepared) {
            completionListener.onCompletion(this);
        }
        prepared = false;
    }

    public void reset() {
        playing = false;
        prepared = false;
        dataSource = null;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
        messageListener = null;
        errorListener = null;
        completionListener = null;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public void setAudioMute(boolean mute) {
        this.mute = mute;
    }

    public void psAudioMute(int mute) {
        this.mute = mute != 0;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0 in this stub, whereas ijkplayer reports the loaded media's duration in
     * milliseconds.
     */
    public long getDuration() {
        return 0;
    }

    /**
     * Gives the fixed 1280x720 once prepared, not the real stream's size as ijkplayer does.
     */
    public int getVideoWidth() {
        return prepared ? WIDTH : 0;
    }

    public int getVideoHeight() {
        return prepared ? HEIGHT : 0;
    }

    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_AVCODEC;
    }

    public String getNodeIp() {
        return "";
    }

    public long getDebugInfoLong(int key) {
        return 0;
    }

    public String getDebugMetaData() {
        return "";
    }

    public String getDebugCacheInfo() {
        return "";
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public int getVoicePower() {
        return 0;
    }

    public void transform(String path) {
    }

    public void playCache(String ikcache, String url) {
        setDataSource(url);
    }

    public void playCacheBackground(String path, String tableName) {
    }

    public boolean checkPreDownloadedFile(String url) {
        return false;
    }

    public void enableFilter(boolean enable) {
    }

    public void setFilterType(String name, int type) {
    }

    public void enableVideoFadeOut(boolean enable) {
    }

    public int setAudioDumpPath(String path) {
        return 0;
    }

    public int setAudioDumpStart() {
        return 0;
    }

    public int setAudioDumpStop() {
        return 0;
    }

    public void setAudioFade(int flag) {
    }

    public void setAudioGain(int gain) {
    }

    public void setVolume_(float gain) {
    }

    public void setPlayerCachePreload(String key, long msec) {
    }

    public void stopPlayerCachePreload() {
    }

    public void setAudioSID(int sid) {
    }

    public void setAudioSpeed(float speed) {
    }

    public void startPlayTime(long msec) {
        position = msec;
    }
}
