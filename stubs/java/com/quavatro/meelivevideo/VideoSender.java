/*
 * Stand-in for the native video push engine's sender (encoding and the RTMP/HTTP/MP4 output are a
 * device library that is not rebuilt). It keeps the parameters it is given, takes the frames the
 * capture hands it and reports the events the SDK's users listen for:
 *  - startSend: a target it can push to (rtmp://, http://, or a .mp4 file) reports
 *    NETWORK_PREPARED (2); any other target reports NETWORK_ERROR (3);
 *  - while frames arrive, every KEEP_ALIVE_MS it logs the push figures through SDKToolkit's log
 *    callback ("multimediasendbitrate": the stream id, scheme, host and address of the push target
 *    and the frame rate it counted) and reports RTMP_STREAM_KEEP_ALIVE (4096);
 *  - sendEvent(code) reports a code raised by the capture (601 when frames stop).
 * Events reach the listener on the main looper, as the engine's listeners expect.
 * Nothing is encoded or sent anywhere.
 */
package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class VideoSender {
    static final long CONNECT_MS = 100;
    static final long KEEP_ALIVE_MS = 3000;

    private static final ScheduledExecutorService sEvents = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VideoSender-events");
            t.setDaemon(true);
            return t;
        }
    });

    private VideoEvent.EventListener mListener;
    private final H264Encoder mEncoder = new H264Encoder();
    private String mUrl;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private long mFrames;
    private long mFramesAtLastAlive;
    private ScheduledFuture<?> mConnect;
    private ScheduledFuture<?> mAlive;
    private boolean mFlip;
    private boolean mFrontMirror;
    private int mNetworkClass;

    public static void beginQualityAssurance() {
    }

    public static void submitQualityInfo(boolean end) {
    }

    public void setNativeAudioCtx(long ctx) {
    }

    public void setPreviewParams(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int format, int orientation,
                                 int screenCapLevel, boolean hd, boolean linkAudioOnly) {
        mWidth = dstWidth;
        mHeight = dstHeight;
    }

    public void setBitrate(int bps, int hdLevel) {
        mBitrate = bps;
    }

    public void setInitBandWitdh(int audio, int video, int minVideo, int maxVideo) {
        if (video > 0) {
            mBitrate = video;
        }
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        mListener = listener;
    }

    public void setServerUrl(String url, boolean detectFastServer) {
        mUrl = url;
    }

    public synchronized void startSend(boolean enableBWE) {
        stopSend();
        final String url = mUrl;
        final boolean pushable = url != null
                && (url.startsWith("rtmp://") || url.startsWith("http://") || url.endsWith(".mp4"));
        mConnect = sEvents.schedule(new Runnable() {
            @Override
            public void run() {
                if (!pushable) {
                    sendEvent(VideoEvent.NETWORK_ERROR);
                    return;
                }
                sendEvent(VideoEvent.NETWORK_PREPARED);
            }
        }, CONNECT_MS, TimeUnit.MILLISECONDS);
        if (pushable) {
            mAlive = sEvents.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    keepAlive();
                }
            }, KEEP_ALIVE_MS, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void keepAlive() {
        long frames;
        long counted;
        synchronized (this) {
            frames = mFrames;
            if (frames == mFramesAtLastAlive) {
                return;
            }
            counted = frames - mFramesAtLastAlive;
            mFramesAtLastAlive = frames;
        }
        QualityAssurancePoly.recordPush(mUrl, mWidth, mHeight, mBitrate, frames);
        String scheme = "";
        String host = "";
        String serverIp = "";
        long streamId = 0;
        try {
            URI target = new URI(mUrl);
            scheme = target.getScheme() == null ? "" : target.getScheme();
            host = target.getHost() == null ? "" : target.getHost();
            serverIp = host.isEmpty() ? "" : InetAddress.getByName(host).getHostAddress();
            String path = target.getPath() == null ? "" : target.getPath();
            streamId = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        } catch (URISyntaxException | UnknownHostException | NumberFormatException e) {
            // a target without a host or a numeric stream name leaves those figures empty
        }
        try {
            JSONObject value = new JSONObject().put("connect", 1).put("width", mWidth).put("height", mHeight)
                    .put("resolution", mWidth + "x" + mHeight).put("bitrate", mBitrate).put("encoder", 1)
                    .put("streamid", streamId).put("stream_type", scheme).put("server_ip", serverIp)
                    .put("domain", host).put("capturefps", counted * 1000 / KEEP_ALIVE_MS);
            SDKToolkit.logCallback(new JSONObject().put("keyname", "multimediasendbitrate")
                    .put("value", value.toString()).toString());
        } catch (JSONException e) {
            // the values above are plain numbers and strings
        }
        sendEvent(VideoEvent.RTMP_STREAM_KEEP_ALIVE);
    }

    public synchronized void stopSend() {
        if (mConnect != null) {
            mConnect.cancel(false);
            mConnect = null;
        }
        if (mAlive != null) {
            mAlive.cancel(false);
            mAlive = null;
        }
    }

    public void release() {
        stopSend();
        mListener = null;
    }

    public Object getHWEncoder() {
        return mEncoder;
    }

    public synchronized void previewFrame(byte[] data) {
        if (data != null) {
            mFrames++;
        }
    }

    public void sendEvent(final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoEvent.EventListener l = mListener;
                if (l != null) {
                    l.onVideoEvent(code);
                }
            }
        });
    }

    public void setFlip(boolean flip) {
        mFlip = flip;
    }

    public void setFrontMirror(boolean mirror) {
        mFrontMirror = mirror;
    }

    public void setNetworkClass(int networkClass) {
        mNetworkClass = networkClass;
    }

    public void setVideoSpeed(float speed) {
    }

    public int getNetWorkChangeValue() {
        return mNetworkClass;
    }

    public void enableShortVideoSetting(boolean enable) {
    }
}
