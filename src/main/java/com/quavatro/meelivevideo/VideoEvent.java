package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

/**
 * Event codes and listener types of the media SDK. Senders and players report int codes through
 * EventListener; effect engines post their events to an EffectEventHandler, which hands them to an
 * EffectEventListener on the main thread.
 */
public class VideoEvent {
    /** The push connection is ready; VideoManager starts the audio on it. */
    public static final int NETWORK_PREPARED = 2;
    /** The push connection failed or broke; VideoManager restarts the sender. */
    public static final int NETWORK_ERROR = 3;
    /** The screen capture delivered no frame within its freeze timeout. */
    public static final int MP_STOPED = 601;
    /** The push is alive; sent periodically while streaming. */
    public static final int RTMP_STREAM_KEEP_ALIVE = 4096;

    public interface EventListener {
        void onVideoEvent(int code);
    }

    /**
     * Effect events: 1 message (text in msg), 2 loaded, 3 load error, 4/5 mouth open/closed,
     * 6/7 blink start/end, 8 play complete, 9 bout complete, 10 face found, 11 face lost.
     */
    public interface EffectEventListener {
        void onEffectEvent(int event, String msg);
    }

    public static class EffectEventHandler extends Handler {
        private final EffectEventListener mListener;

        private EffectEventHandler(EffectEventListener listener) {
            super(Looper.getMainLooper());
            mListener = listener;
        }

        public static EffectEventHandler getEventHandler(EffectEventListener listener) {
            return new EffectEventHandler(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onEffectEvent(msg.what, msg.obj instanceof String ? (String) msg.obj : null);
            }
        }
    }

    public interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int uuid, int size, ByteBuffer data);
    }

    public interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int what, int progress, String url);
    }

    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int what, int code, String url);
    }

    public interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degree);
    }

    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    public interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String info, String vid);
    }
}
