package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer
{
    /**
     * Quality collector for the main stream. setStreamType sets its log type (512 live, 4096 VOD,
     * 4352 local file, 4608 pipe), and the native callbacks feed it connection, stall, bitrate and
     * open-time data.
     */
    private QualityAssurancePoly    QAContext;
    /**
     * Second collector, used only by getShortVideoLog. Switching this one to log type 768 leaves
     * the main collector's type unchanged.
     */
    private QualityAssurancePoly    QAContextShortVideo;

    /**
     * Display targets are kept so normalStart can attach them after prepareAsync. When both are
     * set, the holder wins. mSurface is also forwarded to the Zego wrapper and reused by
     * attachViewAndStart.
     */
    SurfaceHolder mSurfaceHolder    = null;
    Surface       mSurface          = null;
    private String TAG              = "VideoPlayer";
    private String mZegoStreamID;
    private String mZegoRoomID;
    /**
     * Holds the URL from the last accepted setStreamUrl. On KRNS_LINK, normalStart overwrites it
     * with mStreamUrlKrns. It starts as an empty string, so the contains() checks in normalStart
     * never meet null before a URL is set.
     */
    private String mStreamUrl       = "";
    /**
     * Built by streamInfoCallback from the server address, port and SSRC pair. It stays empty
     * until that callback reports status 0.
     */
    private String mStreamUrlKrns   = "";
    private KronosRoom mKronosRoom;
    private String mKronosRoomID;
    /**
     * start() accepts only slots 0 to 7. Any other value makes it return without playing.
     */
    private int     mKronosSlot;
    /**
     * Remote SSRC recorded by streamInfoCallback. It is handed to kronosRedispatch when message
     * 91006 arrives.
     */
    private long    mKronosSSRC    ;

    /**
     * Takes STATE_IDLE, STATE_PLAYING or STATE_STOPED in this class, and the int default 0 means
     * IDLE. normalStart sets PLAYING, stop() sets STOPED, and release, reset and switchUrl set
     * IDLE.
     */
    private int mTargetState;

    /**
     * Static, so every constructor replaces it and all instances see the most recent context.
     * Being weak, it does not keep that context alive; netWorkState and the Zego SDK init read it
     * through get().
     */
    private static WeakReference<Context> mContext = null;
    /**
     * Static because the native callback get_video_play_sei_info is static. Setting it through any
     * instance replaces it for all instances.
     */
    private static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

    /**
     * Last progress value passed on, so repeated values are dropped. Starting at -1 lets a first
     * progress value of 0 through.
     */
    private int mLastCachePro = -1;
    /**
     * Last error code passed on. Because it starts at 0, a first error code of 0 is not delivered.
     */
    private int mLastCacheErrorCode = 0;

    /**
     * Starts as DEFAULT_LINK, so start() does nothing until setStreamUrl picks ZEGO_LINK,
     * KRNS_LINK or PW_LINK. release() sets it back to DEFAULT only on the Zego path.
     */
    private int    mLinkType = DEFAULT_LINK;
    /**
     * A positive value from SDKToolkit.getLinkPath selects the Zego path in setStreamUrl. It also
     * makes the setDisplay overloads forward the surface to the wrapper.
     */
    private int    linkPathType;
    /**
     * Holds SDKToolkit.getStreamId of the part of the URL before '?'. It is used as the last
     * segment of mZegoStreamID and of the room ID.
     */
    private String roomIdIndex;
    /**
     * Holds SDKToolkit.getRoomId of the same URL part. The value "mlinkm" triggers SDK init, room
     * login and logout.
     */
    private String linkTypeIndex;
    /**
     * Last value from message 6000/91000. getSdkDebugInfo shows it times 8 divided by 1000; for
     * example, 250000 becomes 2000.
     */
    private int    mCurBitrate = 0;

    private boolean mDetectFastServerFlag = false;

    /**
     * An instance listener. All three native callback handlers return early while it is null, so
     * no stall, bitrate or open-time data is recorded without it.
     */
    VideoEvent.EventListener    mEventListener                   = null;
    VideoEvent.CacheDownloadProEventListener  mCacheDownloadProListener   = null;
    VideoEvent.CacheDownloadErrorCodeEventListener  mCacheDownloadErrorCodeListener   = null;
    VideoEvent.VideoRotationChangedEventListener  mRotationChangedListener    = null;
    VideoEvent.VideoSizeChangedListener  mVideoSizeChangedListener    = null;

    /**
     * Static because it is called from the static native callback get_video_play_info.
     */
    private static VideoEvent.CacheDownloadInfoEventListener    mCacheDownloadInfoListener   = null;

    /**
     * These static fields are filled by the static callbacks get_video_play_info and
     * get_video_metadata_info, and getShortVideoLog reads them. The last callback from any
     * instance wins.
     */
    private static String mDownloadTime;
    private static String mSpeed;
    private static String mFsize;
    private static String mUrl;
    private static String mServerIp;
    private static String mVideoDuration;
    private static String mVid;
    private static String mBitRate;

    ServiceProviderType mStreamType                  = ServiceProviderType.SPStandardHTTP_RTMP;
    /**
     * Defaults to VOD. normalStart skips the host lookup for LOCAL_FILE and PIPE, and the retry
     * runnable applies it again.
     */
    PlayerStreamType    mPlayerStreamType            = PlayerStreamType.PLAYER_STREAM_TYPE_VOD;

    /**
     * Time at which buffering started (701). The buffering-end handler (702) turns the elapsed
     * time into mCacheDuration.
     */
    private static long   mLoadingDuration;
    /**
     * Base time for the first-frame delay, set by normalStart, transform, playCache and
     * playCacheBackground. Being static, a start on another instance moves it.
     */
    private static long   mRenderFirstFrameTime;
    /**
     * Static so the static getters can report the last measured values from any instance. Both
     * stay null until their event first fires.
     */
    private static String mCacheDuration;
    private static String mFirstRenderDuration;

    /**
     * Set to null by release, and replaced by switchUrl and setSwitchUrlMessage. Almost every
     * method checks it for null before use.
     */
    public IjkMediaPlayer ijkMediaPlayer = null;

    /**
     * Link-path markers. The code only compares them with mLinkType, so they only need to be
     * distinct.
     */
    static final int ZEGO_LINK = -100;
    static final int DEFAULT_LINK = -300;
    static final int PW_LINK = -200;
    static final int KRNS_LINK = -400;
    private boolean isPZSP = false;

    /**
     * Makes IjkMediaPlayer.psglobal_init run at most once per process. The default path is read
     * from VideoManager.mLogPath when the class initializes.
     */
    private static boolean     psGlobalInited = false;
    private static String psGlobalInitPath = VideoManager.mLogPath;
    /**
     * Sliding window of stall snapshots. When a block ends, entries older than observedInterval ms
     * relative to the new block are removed, and then the new block is added.
     */
    private ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();
    /**
     * Mark the start of a stall block (91040), so the matching end (91050) can measure its length.
     */
    private boolean                          isBufferedStart = false;
    private long                             lastBufferedStartTime = -1;
    /**
     * Running totals used by the debug strings and the window snapshots. This class only ever
     * increases them.
     */
    private long                             bufferedCount = 0;
    private long                             totalBufferedDuration = 0;
    /**
     * Thresholds set through setObserveParameters. initPlayer sets them to 60000 ms, 5 blocks and
     * 20000 ms.
     */
    private int                             observedInterval = 0;
    private int                             observedBufferedCount = 0;
    private int                             observedBufferedDuration = 0;

    /**
     * Server address shown in getSdkDebugInfo. It comes from the wrapper UID on the Zego path,
     * from the native "ip" bundle, or from getNodeIp for pzsp.
     */
    private String                          curIPString = null;
    /**
     * JSON of the open-time breakdown, rebuilt on the native open event and on the first-frame
     * info message.
     */
    private String                          playerOpenDetail = null;

    /**
     * Set by Seek. The next buffering end then emits event 17 before clearing it. Messages 2 and
     * 100 also clear it.
     */
    private boolean isJustDoSeek = false;
    /**
     * Audio stream index, -1 until set. It is applied again after every native reset or new
     * player, because those would otherwise lose it.
     */
    private int curSid = -1;
    /**
     * Set once streamInfoCallback succeeds, so a later start() goes straight to normalStart with
     * the resolved URL. release() clears it.
     */
    private boolean mKronosRoomInfoGet = false;

    /**
     * When true, setStreamUrl rewrites any URL into krns form, and start() sets up the Kronos room
     * manager before playing.
     */
    private boolean  forceUseFastStream = false;
    public void setForceUseFastStream(boolean can) {
        forceUseFastStream = can;
    }

    /**
     * Delegates with service ID 0 and user ID 0.
     */
    public  VideoPlayer(Context context)
    {
        this(context, 0, 0);
    }

    public  String getCurIPString() {
        return curIPString;
    }

    public  String getPlayerOpenDetail() {
        return playerOpenDetail;
    }

    /**
     * The first call wins. A null path keeps the default path, and later calls are ignored even
     * when they pass a different path.
     */
    public static void psglobal_init(String path) {
        if ( !psGlobalInited ) {
            psGlobalInited = true;
            if ( null != path ) {
                psGlobalInitPath = path;
            }
            IjkMediaPlayer.psglobal_init(psGlobalInitPath);
        }
    }

    /**
     * Builds the native player with inkeLibLoader, replaces the shared static context, and then
     * applies options and listeners in initPlayer.
     */
    public VideoPlayer(Context context, int serviceID, long userID)
    {
        if (null == ijkMediaPlayer) {
            ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader, serviceID, userID);
        }

        mContext = new WeakReference<Context>(context);

        initPlayer();
    }

    /**
     * Unlike setUpNewPlayer, this also creates both quality collectors and sets the default
     * observation thresholds, so those persist when the native player is replaced.
     */
    private void initPlayer()
    {
        // Static native call, so the error log level is set again for the whole process on each
        // construction.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        QAContext = new QualityAssurancePoly();
        QAContextShortVideo = new QualityAssurancePoly();
        QAContext.changeLogType(512);
        // A 60 s window in which more than 5 stall blocks, or more than 20000 ms of stall, raises
        // event 502 at the next block start.
        setObserveParameters(60 * 1000, 5, 20 * 1000);

        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
    }

    /**
     * The options and listeners that a native player gets when it replaces the previous one.
     */
    private void setUpNewPlayer() {
        // Used whenever ijkMediaPlayer is replaced. The quality collectors, the thresholds and the
        // stall history carry over from the previous player.
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
    }

    /**
     * Called again after each native reset and on each new player, so these options apply to the
     * next data source.
     */
    private void  setIJKPlayerOption(){
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Always set to 1 here. setStreamType overwrites it with 0 for non-live types, so
        // setStreamType has to run after this method for VOD and files.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream",1 );
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"http-detect-range-support", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
    }

    public  int getCurPlayerBitrate() {
        return mCurBitrate;
    }

    /**
     * Ignores libName and calls VideoEngine.loadLibraries for every library the native player asks
     * for.
     */
    private static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            VideoEngine.loadLibraries();
        }
    };

    /**
     * Returns 1 only when an active network exists and is both available and connected. It returns
     * 0 when there is no context, the context has been collected, or any exception is thrown.
     */
    public  int netWorkState() {

        int netWorkState = 0;
        try {
            if ( mContext != null ) {
                Context context = mContext.get();
                if ( context != null ) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if ( networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() ) {
                        netWorkState = 1;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return netWorkState;
    }

    /**
     * Expects JSON with an int "dm_error" and, when that is 0, an array "addr" whose first object
     * holds an "addr" string. For example, {"dm_error":0,"addr":[{"addr":"u"}]} replays u as a
     * live stream.
     */
    public  void setSwitchUrlMessage(String message) {

        if ( !TextUtils.isEmpty(message) ) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int errorCode = jsonObject.getInt("dm_error");

                // A non-zero code only reads "error_msg" and keeps the current player. A missing
                // key throws JSONException, which is caught and printed.
                if ( errorCode != 0 ) {
                    jsonObject.getString("error_msg");
                } else {
                    JSONArray jsArray =  jsonObject.getJSONArray("addr");
                    if ( jsArray != null && jsArray.length() > 0 ) {
                        String url = jsArray.getJSONObject(0).getString("addr");
                        if ( !TextUtils.isEmpty(url) ) {
                            // release() must come first: it sets mTargetState to IDLE, which
                            // setStreamUrl needs, and hands the old native player to the
                            // background release.
                            release();
                            ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader, 0, 0);
                            setUpNewPlayer();
                            setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
                            setStreamUrl(url, false);
                            start();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * interval and bufferedDuration are in ms. An interval or count of 0 turns off the event 502
     * check.
     */
    public  void setObserveParameters(int interval, int bufferedCount, int bufferedDuration) {

        observedInterval = interval;
        observedBufferedCount = bufferedCount;
        observedBufferedDuration = bufferedDuration;
    }

    /**
     * Always returns 0. Without a native player it returns before storing the type, so the
     * collector's log type stays as it was.
     */
    public int setStreamType(PlayerStreamType type)
    {
        int ret = 0;
        if ( null == ijkMediaPlayer) {
            return 0;
        }
        mPlayerStreamType = type;

        // Only LIVE gives 1. For example, VOD sets inke_live_stream to 0 and collector log type
        // 4096.
        long liveFlag = mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE ? 1 : 0;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", liveFlag);

        if ( mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE ) {
            QAContext.changeLogType(512);
        } else if ( mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD ) {
            QAContext.changeLogType(4096);
        } else if ( mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
            QAContext.changeLogType(4352);
        } else if ( mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
            QAContext.changeLogType(4608);
        }
        return ret;
    }

    /**
     * The three Kronos options are set before delegating, so they stay on the player even when the
     * delegate rejects the URL.
     */
    public void setStreamUrl(String url, boolean detectFlag, long kronosRoomID, long kronosTimestamp, boolean isMaster) {

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", kronosRoomID);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", kronosTimestamp);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag",  (long)(isMaster ? 1 : 0));

        setStreamUrl(url, detectFlag);
    }

    /**
     * Chooses the link path and prepares the matching component. The URL is logged before the
     * checks, so rejected URLs are logged too.
     */
    public void setStreamUrl(String url, boolean detectFlag)
    {
        LogcatHelper.getInstance(null).addLogString("play url:" + url);
        // Rejects the URL once a start has moved the state off IDLE. release, reset or switchUrl
        // must come first.
        if (mTargetState != STATE_IDLE) {
            Log.e("ljc", "not STATE_IDLE do not change URL");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Log.e("startSend", "The url is null!");
            return;
        }

        if ( forceUseFastStream ) {
            String rid = SDKToolkit.getKrnsRoomID(url);
            int     id5 = rid.indexOf("_");
            int     id6 = rid.indexOf(".");
            if ( id5 > 0 ) {
                rid = rid.substring(0, id5);
            } else if ( id6 > 0 ) {
                rid = rid.substring(0, id6);
            }
            String  tmpUrl = "krns://LinkServerAddr/" + rid
                    + "?&ikKnSlot=0";
            url = tmpUrl;
            Log.e("ljc", "play old url change krns:" + url);
        }

        SDKToolkit.setParseUrl(url);

        float sc1 = SDKToolkit.getSlowChaseRate();
        float fc1 = SDKToolkit.getFastChaseRate();
        int mindealy = SDKToolkit.getMinDelayForChase();
        int maxdelay = SDKToolkit.getMaxDelayForChase();
        int  decodeMode = SDKToolkit.getDecoderMode();
        // The SDKToolkit reads above run even when no native player exists. Only the player
        // options below are skipped.
        if (null == ijkMediaPlayer){
            return ;
        }

        // Chase tuning is applied only when either rate differs from 1.0.
        if ( sc1 != 1.0 || fc1 != 1.0 ) {
            Log.e("lhf", "[setPlaybackChaseRate]:slowChaseRate:" + sc1 + "fastChaseRate:" +fc1 + "minDelayForChase:" + mindealy + "maxDelayForChase:" + maxdelay);
            ijkMediaPlayer.setPlaybackChaseRate(true, sc1, fc1, mindealy, maxdelay);
        }
        // Hardware decode needs a positive decoder mode and mEnableHardDecode. The else branch
        // writes 0 explicitly, so a 1 set earlier on the same player is cleared.
        if (decodeMode > 0 && mEnableHardDecode) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
        }
        else {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        }
        linkPathType = SDKToolkit.getLinkPath();
        if ( linkPathType > 0) {
            // Only the part before the first '?' is given to the ID helpers.
            final String uriArray[] = url.split("\\?");
            roomIdIndex = SDKToolkit.getStreamId(uriArray[0]);
            linkTypeIndex = SDKToolkit.getRoomId(uriArray[0]);
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
            zegoSaber.setOriginUrl(url);

            // ----------ChaseParams----------
            float alscale = SDKToolkit.getAlScale();
            zegoSaber.setAlScale(alscale);

            // Example: room ID "mlinkm" and stream ID "42" give "s-mlinkm-42" and, in the branch
            // below, room "#m-42".
            mZegoStreamID = "s-" + linkTypeIndex + "-" + roomIdIndex;
            zegoSaber.setPlayerEventCallback(mEventListener, mZegoStreamID);
            // Only "mlinkm" streams initialize the SDK and get a room ID, which start() later uses
            // to log in.
            if ( linkTypeIndex.equals("mlinkm") ){
                if (mContext != null) {
                    Context context = mContext.get();
                    if (context != null) {
                        zegoSaber.initSDK(context, linkPathType);
                    }
                }
                mZegoRoomID = "#m-" + roomIdIndex;
            }
            // A surface set before the URL is forwarded here. One set later reaches the wrapper
            // through setDisplay(Surface).
            if ( mSurface != null ) zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);

            boolean flag = SDKToolkit.getNeedFastPull();
            zegoSaber.setIsFastPull(flag);
            mLinkType = ZEGO_LINK;
            curIPString = zegoSaber.getUID();
        }
        else if ( url.startsWith("krns://")) {
            if ( null == mKronosRoom) {
                mKronosRoom = new KronosRoom(this);
            }
            mLinkType = KRNS_LINK;
            mStreamUrl = url;
        }
        else {
            mStreamUrl = url;
            String urls[] = new String[1];
            urls[0] = url;
            FastServerSelector.getInstance().preloadLiveStream(urls);

            isPZSP = url.startsWith("pzsp://");
            // Parses the URL again and uses the result. The flag is set only when parsing succeeds
            // and SDKToolkit asks for optimisation.
            mDetectFastServerFlag = SDKToolkit.setParseUrl(url) && SDKToolkit.getNeedOptimize();
            QAContext.resetData();
            QAContext.setStartTimeNode();
            mLinkType = PW_LINK;
            Log.e("ljc", "PW_LINK or others");
        }
    }

    /**
     * Read by setStreamUrl and the codec selector, so they must be set before setStreamUrl to
     * affect the next open.
     */
    private boolean  mEnableHardDecode = true;
    private boolean mEnableWhiteList = true;
    public void setHardDecode(boolean enable, boolean enableWhiteList) {
        mEnableHardDecode = enable;
        mEnableWhiteList = enableWhiteList;
    }

    /**
     * Stores the holder only when a native player exists. normalStart prefers it over mSurface.
     */
    public void setDisplay(SurfaceHolder sh)
    {
        if ( null == ijkMediaPlayer) {
            return;
        }
        ijkMediaPlayer.setDisplay(sh);
        mSurfaceHolder = sh;
    }

    /**
     * Stores the surface before the null check, so it still reaches the Zego wrapper and later
     * players.
     */
    public void setDisplay(Surface sh)
    {
        mSurface = sh;
        if ( linkPathType > 0 ) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
            if ( mSurface != null ) zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
        }
        if ( null == ijkMediaPlayer) {
            return;
        }
        ijkMediaPlayer.setDisplay(sh);
    }

    /**
     * Gives the native player a frame listener instead of the surface. The surface is still stored
     * for the Zego wrapper and for normalStart.
     */
    public void setDisplay(Surface sh, IjkMediaPlayer.DisplayVideoDataListener listener, boolean isActive)
    {
        mSurface = sh;
        if ( linkPathType > 0 ) {
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
            if ( mSurface != null ) zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
        }
        if ( null == ijkMediaPlayer) {
            return;
        }
        ijkMediaPlayer.setDisplayInterface(listener, isActive);
    }

    /**
     * Dispatches on mLinkType. DEFAULT_LINK does nothing, which is the state until setStreamUrl
     * succeeds.
     */
    public void start()
    {
        switch ( mLinkType ) {
            case ZEGO_LINK:
                IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
                // Streams whose ID contains "mlinkm" log in to the room set by setStreamUrl before
                // playing.
                if ( mZegoStreamID.contains("mlinkm") ) {
                    ZegoLog.i("First stream need to be login room!");
                    zegoSaber.loginRoom(mZegoRoomID , mZegoStreamID, 2);
                }
                zegoSaber.startPlay(mZegoStreamID);
                break;
            case KRNS_LINK: {
                // A repeat start after streamInfoCallback skips the lookup. normalStart then swaps
                // in mStreamUrlKrns.
                if ( mKronosRoomInfoGet ) {
                    Log.e("ljc", "krns already get info just start!!");
                    normalStart();
                    return ;
                }
                mKronosSlot = SDKToolkit.getKronosSlot();
                mKronosRoomID = SDKToolkit.getKrnsRoomID(mStreamUrl);
                Log.e("ljc", "play start rid:" + mKronosRoomID +" slot:" + mKronosSlot);
                // An empty room ID or a slot outside 0 to 7 returns without playing or reporting
                // anything.
                if ( mKronosRoomID == null || mKronosRoomID.isEmpty() ) {
                    return;
                }
                if ( mKronosSlot < 0 || mKronosSlot > 7 ) {
                    return;
                }
                // In forced mode the room manager is set up and info is requested before playback.
                // Either way, kronosStartPlay is called next.
                if ( forceUseFastStream ) {
                    Log.e("ljc", "forceUseFastStream");
                    mKronosRoom.initRoomManager(mKronosRoomID, mKronosSlot);
                    mKronosRoom.kronosSetRoomInfo(mStreamUrl, mKronosRoomID, mKronosSlot);
                    mKronosRoom.kronosStartGetInfo();
                }
                mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot);
            }
                break;
            case PW_LINK:
                normalStart();
                break;
            default:
                break;
        }
    }

    /**
     * Bypasses setStreamUrl. When mLinkType is already KRNS_LINK, normalStart replaces this URL
     * with mStreamUrlKrns.
     */
    public void testStartPlayKrns(String url) {
        mStreamUrl = url;
        normalStart();
    }

    /**
     * Opens the stored URL on the native player. A second call does nothing while the player is
     * playing or mTargetState is PLAYING, so stop or reset must come before a reopen.
     */
    private void normalStart() {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        if (isPlaying() || mTargetState == STATE_PLAYING) {
            return;
        }
        try {
            // The Kronos path plays the resolved address built by streamInfoCallback, not the krns
            // URL given by the caller.
            if ( mLinkType == KRNS_LINK) {
                mStreamUrl = mStreamUrlKrns;
            }
            boolean fastServerFlag = false;
            String finalString = mStreamUrl;
            String serverIP = "";
            // Local files and pipes have no host, so serverIP stays "".
            if (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE && mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
                serverIP = SDKToolkit.getUrlHost(mStreamUrl);
            }

            // getFastServerInfo must return "flag|url|ip" with three non-empty parts. For example,
            // "1|u2|h" sets the flag to true, finalString to u2 and serverIP to h; any other shape
            // keeps the original URL.
            if (mStreamUrl.contains("ikHost=ws") && mStreamUrl.contains("ikOp=1")) {
                String isFastServerUrl = SDKToolkit.getFastServerInfo(mStreamUrl);
                if ( !isFastServerUrl.isEmpty()) {
                    String result[] = isFastServerUrl.split("\\|");
                    if ( result != null && result.length == 3 && (result[0] != null && !result[0].isEmpty()) && (result[1] != null && !result[1].isEmpty()) && ( result[2] != null && !result[2].isEmpty())) {
                        fastServerFlag = result[0].charAt(0) == '1';
                        finalString = result[1];
                        serverIP = result[2];
                    }
                }
                android.util.Log.e("lmm", "fastServerFlag " + fastServerFlag + " finalString: " + finalString + " serverIp: " + serverIP);
            }

            // ordinal of InkeOptimalLevel_None is 1. A rebuild is tried only when optimalLevel is
            // 2 or higher, so BanOptimal (0) and None (1) keep the URL.
            int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
            if (! mStreamUrl.contains("ikHost=pz") && mStreamUrl.contains("ikDnsOp=")) {
                InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
                // The ping text is taken even when no rebuild follows. A non-empty rebuilt URL
                // overrides the fast-server choice above, and an empty one keeps it.
                pingDebugInfo = info.pingDebugInfo;
                if (info.optimalLevel > optimizeLevel) {
                    String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp);
                    if ( !rebuildUrl.isEmpty()) {
                        fastServerFlag = true;
                        finalString = rebuildUrl;
                        serverIP = info.optimalIp;
                        android.util.Log.e("lmm", "[start] rebuildUrl : " + rebuildUrl + " mStreamUrl : " + mStreamUrl + " info.optimalLevel: " + info.optimalLevel + " optimizeLevel:" + optimizeLevel);
                    }
                }
            }

            // pzsp URLs use the detection flag from setStreamUrl; all other URLs use the flag
            // worked out above.
            boolean isChinaNetServer = isPZSP ? mDetectFastServerFlag : fastServerFlag;

            // For Kronos, streamInfoCallback has already given the collector its URL and server.
            if ( mLinkType != KRNS_LINK) {
                QAContext.setStreamURL(false, mStreamUrl, finalString, serverIP, isChinaNetServer);
            }
            // An exception here or in the open submit is only printed. The event, prepareAsync and
            // the PLAYING state below still follow.
            ijkMediaPlayer.setDataSource(finalString);
            QAContext.submitPlayerOpenInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ( mEventListener != null ) {
            mEventListener.onVideoEvent(5);
        }
        // Base time for the first-frame delay, measured in the first-frame message handler.
        mRenderFirstFrameTime = System.currentTimeMillis();
        try {
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("ljc" , "start prepareAsync fail for:" + e);
        }
        mEnterRoomTime = System.currentTimeMillis();
        // stop(), reset() and switchUrl() all return early while the state is IDLE.
        // Setting PLAYING here is what lets them act.
        mTargetState = STATE_PLAYING;

        // The surface is attached after prepareAsync, and the holder takes precedence.
        if (mSurfaceHolder != null) {
            ijkMediaPlayer.setDisplay(mSurfaceHolder);
        } else if (mSurface != null) {
            ijkMediaPlayer.setDisplay(mSurface);
        }
    }

    /**
     * The Zego path asks the wrapper about mZegoStreamID; otherwise the native player is asked,
     * and a missing player gives false.
     */
    public boolean isPlaying() {
        if ( mLinkType == ZEGO_LINK) {
            return ZegoFactory.getZegoWrapper(-100).isPlayingStream(mZegoStreamID);
        }
        return (null == ijkMediaPlayer) ? false : ijkMediaPlayer.isPlaying();
    }

    /**
     * The Zego path stops the stream and returns without changing mTargetState. The native path
     * does nothing while IDLE; otherwise it stops, sets STOPED and submits the normal report.
     */
    public void stop()
    {
        if ( mLinkType == ZEGO_LINK) {
            ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
            IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
            zegoSaber.stopPlay(mZegoStreamID);
            return ;
        }

        if ( null == ijkMediaPlayer) {
            return ;
        }

        Log.e("ljc", "player stop mTargetState:" + mTargetState);
        netWorkState();
        if ( mTargetState == STATE_IDLE) {
            return ;
        }
        ijkMediaPlayer.stop();
        mTargetState = STATE_STOPED;
        QAContext.submitNormalInfo();
    }

    /**
     * Pauses only while playing and leaves mTargetState unchanged.
     */
    public void pause()
    {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        if (ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
        }
    }

    public void setLoopPlay(boolean loop)
    {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setLooping(loop);
    }

    /**
     * Releases the given player on a pool thread, so the caller is not blocked. The caller may
     * null its field at once, because the runnable holds its own reference.
     */
    private void asyncReleasePlayer(final IjkMediaPlayer rleasePlayer) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                rleasePlayer.release();
                Log.e("ljc" , "asyncReleasePlayer over");
            }
        });
    }
    /**
     * The Zego path first logs out "mlinkm" rooms and resets the link type. The native player made
     * in the constructor is then released as on the other paths.
     */
    public void release()
    {
        Log.e("ljc", "release() call mZegoStreamID:" + mZegoStreamID + " mLinkType:" + mLinkType);
        if ( mLinkType == ZEGO_LINK) {
            if (!TextUtils.isEmpty(mZegoStreamID)) {
                if (mZegoStreamID.contains("mlinkm")) {
                    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
                    zegoSaber.logoutRoom();
                }
            }
            mLinkType = DEFAULT_LINK;
        }
        // Nothing is released once the player is gone.
        if ( null == ijkMediaPlayer ) {
            return ;
        }

        // Stops first only when playing, so the normal report is submitted just for an active
        // stream.
        if ( isPlaying() ) {
            stop();
        }
        // The field is cleared right after handing the player off, so every later call sees no
        // player until a new one is made.
        asyncReleasePlayer(ijkMediaPlayer);
        ijkMediaPlayer = null;
        mTargetState = STATE_IDLE;
        // Removes a pending retry so it cannot run against the released player.
        if (mErrorHandler != null ) {
            mErrorHandler.removeCallbacks(mErrorRunnable);
        }

        if (mErrorRunnable != null ) {
            mErrorRunnable = null;
        }
        // mContext is static and shared by every instance, so it is cleared only once the context
        // it refers to is gone.
        if (mContext != null && mContext.get() == null) {
            mContext = null;
        }
        mKronosRoomInfoGet = false;
    }

    /**
     * The Zego path sets the stream volume to 0 when muted or 40 otherwise. The native path uses
     * both setAudioMute and psAudioMute with 1 or 0.
     */
    public void setAudioMute(boolean mute)
    {
        if ( mLinkType == ZEGO_LINK) {
            ZegoFactory.getZegoWrapper(-100).setVolume(mZegoStreamID, mute ? 0 : 40);
            return ;
        }
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setAudioMute(mute);
        if (mute) {
            ijkMediaPlayer.psAudioMute(1);
        } else {
            ijkMediaPlayer.psAudioMute(0);
        }
    }

    // Called from native code.
    private static void get_video_play_info(String args, String vid) {
        StringTokenizer tokens = new StringTokenizer(args, ",");

        mDownloadTime = tokens.nextToken();
        mSpeed = tokens.nextToken();
        mFsize = tokens.nextToken();
        mUrl = tokens.nextToken();
        mServerIp = tokens.nextToken();

        mVid = vid;

        if ( mCacheDownloadInfoListener != null ) {
            mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(args, vid);
        }
    }

    /**
     * Passes SEI data unchanged to the static listener, and drops it when none is set.
     */
    private static void get_video_play_sei_info(int uuid_int, int size, ByteBuffer uuid_string) {

        if ( mSeiEventListener != null ) {
            mSeiEventListener.onSeiInfo(uuid_int, size, uuid_string);
        }
    }

    /**
     * The key is ignored. Duration and bitrate are kept as strings for getShortVideoLog.
     */
    private static void get_video_metadata_info(String key, float duration, int bitrate) {
        com.quavatro.meelivevideo.Log.e("lhf", "bitrate:"+ bitrate);
        mVideoDuration = String.valueOf(duration);
        mBitRate = String.valueOf(bitrate);
    }

    /**
     * Static, so it returns the last buffering length from any instance, or null before the first
     * buffering end.
     */
    public static String getCacheDuration() {
        return mCacheDuration;
    }

    /**
     * Last first-frame delay in ms from any instance, or null before the first frame.
     */
    public static String getRenderFirstFrameTime() {
        return mFirstRenderDuration;
    }

    private static final int     STATE_ERROR              = -1;
    private static final int     STATE_IDLE               = 0;
    private static final int     STATE_PREPARING          = 1;
    private static final int     STATE_PREPARED           = 2;
    private static final int     STATE_PLAYING            = 3;
    private static final int     STATE_STOPED             = 4;


    private static Handler filterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Each setter replaces the previous listener. Passing null turns off that callback.
     */
    public  void setEventListener(VideoEvent.EventListener l) {
        mEventListener = l;
    }

    /**
     * Static field, so this replaces the SEI listener for every instance.
     */
    public  void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener l) {
        mSeiEventListener = l;
    }

    public  void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener l) {
        mCacheDownloadProListener = l;
    }

    public  void  setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener l) {
        mCacheDownloadErrorCodeListener = l;
    }

    public  void  setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener l) {
        mRotationChangedListener = l;
    }

    public  void setVideoSizeChangedListener( VideoEvent.VideoSizeChangedListener l) {
        mVideoSizeChangedListener = l;
    }

    /**
     * Static, shared by all instances and called from get_video_play_info.
     */
    public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener l) {
        mCacheDownloadInfoListener = l;
    }

    /**
     * Resets the first-frame base and then calls transform. Exceptions are only logged despite the
     * throws clause.
     */
    public void transform(String path) throws IllegalStateException {
        if ( null == ijkMediaPlayer ) {
            return ;
        }
        try {
            mRenderFirstFrameTime = System.currentTimeMillis();
            ijkMediaPlayer.transform(path);
        } catch ( Exception e) {
            Log.e("ljc", "transform fail for:" + e);
        }
    }

    /**
     * Same pattern as transform: timing base first, failures only logged.
     */
    public void playCache(String ikcache, String url) throws IllegalStateException {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        try {
            mRenderFirstFrameTime = System.currentTimeMillis();
            ijkMediaPlayer.playCache(ikcache, url);
        } catch ( Exception e) {
            Log.e("ljc", "playCache fail for:" + e);
        }
    }

    /**
     * Plays only when tableName contains ".mp4". A null tableName throws inside the try and is
     * only logged.
     */
    public void playCacheBackground(String path, String tableName) throws IllegalStateException {
        if ( null == ijkMediaPlayer) {
            return ;
        }

        try {
            mRenderFirstFrameTime = System.currentTimeMillis();
            if ( tableName.contains(".mp4")) {
                ijkMediaPlayer.playCacheBackground(path, tableName);
            }
        } catch ( Exception e) {
            Log.e("ljc", "playCacheBackground fail for:" + e);
        }
    }

    /**
     * Returns false when there is no player or the native check throws.
     */
    public boolean checkPreDownloadedFile(String url) throws IllegalStateException {
        if ( null == ijkMediaPlayer) {
            return false;
        }
        boolean ret = false;
        try {
            ret = ijkMediaPlayer.checkPreDownloadedFile(url);
        } catch ( Exception e) {
            Log.e("ljc", "playCacheBackground fail for:" + e);
        }
        return ret;
    }

    public void enableFilter(boolean enable) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.enableFilter(enable);
    }

    public void setFilterType(String name, int type) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setFilterType(name, type);
    }

    public void enableVideoFadeOut(boolean enable) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.enableVideoFadeOut(enable);
    }

    /**
     * Marks the seek, so the next buffering end emits event 17.
     */
    public void Seek(long msec) {

        if ( null == ijkMediaPlayer) {
            return ;
        }

        isJustDoSeek = true;
        ijkMediaPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        if ( null == ijkMediaPlayer) {
            return 0;
        }
        return ijkMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        if ( null == ijkMediaPlayer) {
            return 0;
        }
        return ijkMediaPlayer.getDuration();
    }

    public int setAudioDumpPath(String path) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpPath(path);
    }

    public int setAudioDumpStart() throws  IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpStart();
    }

    public int setAudioDumpStop() throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return 0;
        }
        return ijkMediaPlayer.setAudioDumpStop();
    }

    public void setAudioFade(int flag) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setAudioFade(flag);
    }

    public void setAudioGain(int gain) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setAudioGain(gain);
    }

    public void setVolume(float gain) {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setVolume_(gain);
    }

    public void setPlayerCachePreload(String key, long msec) throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setPlayerCachePreload(key, msec);
    }

    public void stopPlayerCachePreload() throws IllegalStateException {

        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.stopPlayerCachePreload();
    }

    /**
     * Stored even without a player, so reset, detachViewAndStop, error recovery and the
     * four-argument switchUrl can apply it again.
     */
    public void setAudioSID(int index) {
        curSid = index;
        if ( null != ijkMediaPlayer) {
           ijkMediaPlayer.setAudioSID(index);
        }
    }

    /**
     * Zego streams report the wrapper's sound level. Otherwise the native value is used, or 0
     * without a player.
     */
    public int getVoicePower() {
        if ( mLinkType == ZEGO_LINK) {
            return ZegoFactory.getZegoWrapper(-100).getSoundLevelOfStream(mZegoStreamID);
        }
        if ( null != ijkMediaPlayer) {
            return ijkMediaPlayer.getVoicePower();
        }
        return 0;
    }

    /**
     * Builds the short-video report from the static callback fields. Any field that no callback
     * has filled yet is passed as null.
     */
    public void getShortVideoLog(String uploadTime) {
        QAContextShortVideo.changeLogType(768);
        QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, uploadTime);
        QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
        QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
        QAContextShortVideo.submitShortVideoInfo();
    }


    public void  startPlayTime(long seekTime) {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.startPlayTime(seekTime);
    }

    /**
     * Unlike transform(), this calls the native methods directly, so their exceptions reach the
     * caller.
     */
    public void playMusic(String musicPath, long startMs) {
        Log.e("ljc", "music path:" + musicPath + " pos:" + startMs);
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.transform(musicPath);
        ijkMediaPlayer.startPlayTime(startMs);
    }

    /**
     * Comma-separated width, height, stall count, total stall ms, then the native metadata and
     * cache strings. Empty without a player.
     */
    public String getPlayerDebugInfo() {
        String debugInfo = "";
        if ( null == ijkMediaPlayer) {
            return debugInfo;
        }
        debugInfo  = ijkMediaPlayer.getVideoWidth() + "," +ijkMediaPlayer.getVideoHeight() + ","  + bufferedCount + "," + totalBufferedDuration + "," + ijkMediaPlayer.getDebugMetaData() + "," + ijkMediaPlayer.getDebugCacheInfo();
        return debugInfo;
    }

    /**
     * Stays "<off>" until normalStart takes the ikDnsOp branch.
     */
    private String pingDebugInfo = "<off>";

    /**
     * Without a player it returns a fixed template with zero values. Otherwise it fills the same
     * lines from native debug values.
     */
    public String getSdkDebugInfo() {
        StringBuilder sb = new StringBuilder();
        if ( null == ijkMediaPlayer) {
            sb.append("URL: null");
            sb.append("\n宽高: null");
            sb.append(" 秒开:" + 0 + "ms");
            sb.append(" IP: null");
            sb.append("\n缓冲:" + 0 + "ms");
            sb.append(" 倍速:" + 0.00f);
            sb.append(" 观察时长:" + 0 + "s");
            sb.append(" 追赶:" + 0 + "次");
            sb.append("\n当前码率:" + 0 + "KB/s");
            sb.append(" 帧率:" + 0 + "fps");
            sb.append("\n总共卡顿次数:" + 0);
            sb.append(" 总卡顿时间:" + 0);
            sb.append("\nPing:" + "<off>");
            return sb.toString();
        }
        long startTime = ijkMediaPlayer.getDebugInfoLong(1);
        long endTime = ijkMediaPlayer.getDebugInfoLong(8);
        // Debug values 1 and 8 are divided by 1000 and clamped at 0; for example, values 2000000
        // apart show 2000.
        long miao_kai = (endTime - startTime) / 1000;
        sb.append("URL:" + mStreamUrl);
        sb.append("\n宽高:" + ijkMediaPlayer.getVideoWidth() + "x" + ijkMediaPlayer.getVideoHeight());
        sb.append(" 秒开:" + ((miao_kai > 0) ? miao_kai : 0) + "ms");
        sb.append(" IP:" + curIPString);
        sb.append("\n缓冲:" + ijkMediaPlayer.getDebugInfoLong(9) + "ms");
        // Value 11 divided by 1000.0; for example, 1250 shows 1.25.
        sb.append(" 倍速:" + ((float)ijkMediaPlayer.getDebugInfoLong(11) / 1000.0));
        sb.append(" 观察时长:" + (long) (ijkMediaPlayer.getDebugInfoLong(12) / 1000));
        sb.append(" 追赶:" + ijkMediaPlayer.getDebugInfoLong(14) + "次");
        sb.append("\n当前码率:" +(getCurPlayerBitrate() * 8 /1000)+ "kbps");
        sb.append(" 帧率:" + ijkMediaPlayer.getDebugInfoLong(13) + "fps");
        sb.append("\n总共卡顿次数:" + bufferedCount);
        sb.append(" 总卡顿时间:" + totalBufferedDuration);
        sb.append("\nPing:" + pingDebugInfo);

        return sb.toString();
    }

    /**
     * Works only after a start (state not IDLE) and never on the Zego path. The old player is
     * released on the caller's thread, unlike release().
     */
    public  void  switchUrl(String url, int serviceID, long userID) {
        if ( mLinkType == ZEGO_LINK) {
            return ;
        }
        if ( null == ijkMediaPlayer) {
            return ;
        }
        Log.e("ljc", "2 switch new newUrl:" + url);
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        if ( mTargetState == STATE_IDLE) {
            return ;
        }

        if ( isPlaying() ) {
            stop();
        }
        ijkMediaPlayer.release();
        // Back to IDLE so setStreamUrl accepts the new URL. The new player then gets the given
        // service and user IDs and live type.
        mTargetState = STATE_IDLE;
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader, serviceID, userID);
        setUpNewPlayer();

        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(url, false);
        start();
    }

    /**
     * Same as the three-argument form, but the audio stream index is stored and set on the new
     * player before the URL.
     */
    public  void  switchUrl(String url, int serviceID, long userID, int sid) {
        if ( mLinkType == ZEGO_LINK) {
            return ;
        }
        if ( null == ijkMediaPlayer) {
            return ;
        }
        Log.e("ljc", "switch new newUrl:" + url);
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        if ( mTargetState == STATE_IDLE) {
            return ;
        }

        if ( isPlaying() ) {
            stop();
        }
        ijkMediaPlayer.release();
        mTargetState = STATE_IDLE;
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader, serviceID, userID);
        setUpNewPlayer();

        curSid = sid;
        ijkMediaPlayer.setAudioSID(sid);
        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(url, false);
        start();
    }

    /**
     * Keeps the same native player and applies the options and stream index again. Setting IDLE
     * lets a new setStreamUrl succeed.
     */
    public void reset() {

        if ( null == ijkMediaPlayer) {
            return ;
        }

        if ( mTargetState == STATE_IDLE) {
            return ;
        }

        if ( isPlaying() ) {
            stop();
        }
        ijkMediaPlayer.reset();
        setIJKPlayerOption();
        ijkMediaPlayer.setAudioSID(curSid);
        mTargetState = STATE_IDLE;
    }

    public String getStreamURL() {
        return mStreamUrl;
    }

    public  Surface getSurface() {
        return mSurface;
    }

    /**
     * Stops, detaches the surface and resets the player. stop() leaves the state STOPED, not IDLE,
     * so attachViewAndStart can reopen mStreamUrl.
     */
    public void detachViewAndStop() {
        stop();
        if (  null != ijkMediaPlayer ) {
            ijkMediaPlayer.setDisplay((Surface) null);
            ijkMediaPlayer.reset();
            setIJKPlayerOption();
            ijkMediaPlayer.setAudioSID(curSid);
        }
    }

    /**
     * Attaches the stored surface, then start(). normalStart runs because the state is STOPED, not
     * PLAYING.
     */
    public void attachViewAndStart() {
        if (  null != ijkMediaPlayer ) {
            ijkMediaPlayer.setDisplay(mSurface);
        }
        start();
    }

    public enum ServiceProviderType {
        SPStandardHTTP_RTMP,
        SPChinaNetCenter,
        SPPowerinfo
    }

    /**
     * Only InkeOptimalLevel_None's ordinal is read, in normalStart. Every level declared after it
     * leads to a URL rebuild.
     */
    public enum InkeOptimalLevel {
        InkeOptimalLevel_BanOptimal,                    // 禁用优选
        InkeOptimalLevel_None,                          // 不进行ping
        InkeOptimalLevel_LocalDNS,                      // 使用localDNS
        InkeOptimalLevel_Domain,                        // 使用域名
        InkeOptimalLevel_Stream,                        // 流地址
        InkeOptimalLevel_LocalDNS_With_Ping,            // localDNS with ip ping
        InkeOptimalLevel_Domain_With_Ping,              // 使用域名 with ip ping
        InkeOptimalLevel_Stream_With_Ping,              // 流 with ip ping
        InkeOptimalLevel_LocalDNS_Best_With_Ping,       // localDNS bestIP with ip ping
        InkeOptimalLevel_Count
    }
    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD,
        PLAYER_STREAM_TYPE_LOCAL_FILE,
        PLAYER_STREAM_TYPE_PIPE
    }

    /**
     * Ignores any non-zero status. On success it records the server with the collector, marks the
     * room info as known and builds the playable URL.
     */
    public  void streamInfoCallback(int reqSeq, int status, long localSsrc, long dstSsrc, String clsServer, int port) {
        Log.e("ljc", "play streamInfoCallback reqSeq:" + reqSeq + " status:" + status + " local_ssrc:" + localSsrc + " dst_ssrc:" + dstSsrc + " cls_srv_ip:" + clsServer + " port:" + port );

        if ( status != 0 ) {
            return ;
        }
        QAContext.setStreamURL(false, mStreamUrl, clsServer + ":" + port + " ssrc:" + localSsrc, clsServer, false);

        mKronosRoomInfoGet = true;
        mKronosSSRC = dstSsrc;
        // Video SSRCs are the audio SSRCs plus one; for example, local 1000 and remote 2000 give
        // L_SSRC_V=1001 and R_SSRC_V=2001.
        mStreamUrlKrns = "krns://" + clsServer + ":" + port + "/channel/fakeLiveId?L_SSRC_A="+ localSsrc +"&L_SSRC_V=" + (localSsrc + 1) + "&R_SSRC_A=" + dstSsrc+"&R_SSRC_V=" + (dstSsrc + 1) + "&ikKnRoomID=" + mKronosRoomID + "&ikKnSlot=" + mKronosSlot;
        LogcatHelper.getInstance(null).addLogString("mStreamUrlKrns:" + mStreamUrlKrns);

        // normalStart is posted to the main looper, so it runs there rather than on the thread
        // that called this method.
        Handler m = new Handler(Looper.getMainLooper());
        m.post(new Runnable() {
            @Override
            public void run() {
                normalStart();
            }
        });
    }

    public void setSpeed(float speed) {
        if ( null == ijkMediaPlayer) {
            return ;
        }
        ijkMediaPlayer.setAudioSpeed(speed);
    }

    /**
     * A handler made with the no-argument constructor is bound to the looper of the thread that
     * constructs the VideoPlayer.
     */
    private Handler mErrorHandler = new Handler();
    /**
     * Retry loop started by the error and completion handlers. It ends when the state is IDLE,
     * restarts once the network is connected, and otherwise runs again in 1000 ms.
     */
    private Runnable mErrorRunnable = new Runnable() {
        @Override
        public void run() {

            Log.e("ljc", "mErrorRunnable mTargetState:" + mTargetState);
            if ( mTargetState == STATE_IDLE) {
                return ;
            }
            int v = netWorkState();
            Log.e("ljc" , "mErrorRunnable netWorkState:" + v);
            // stop() left the state STOPED, so start() reaches normalStart on the PW path and
            // opens mStreamUrl again on the reset player.
            if ( 1 == v ) {
                ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                ijkMediaPlayer.setOnErrorListener(mErrorListener);
                setStreamUrl(mStreamUrl, mDetectFastServerFlag);
                setStreamType(mPlayerStreamType);
                start();
            } else {
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
        }
    };

    /**
     * Always returns true, marking the error as handled. what -10000 also emits event 3; then the
     * player is stopped, reset and set up again, and a retry is scheduled.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e("ljc", "player Error: " + what +"," + extra);

            if ( null == ijkMediaPlayer || mEventListener == null) {
                return true;
            }
            Log.e("ljc", "player Error 2");
            if ( what == -10000) {
                mEventListener.onVideoEvent(3);
            }

            stop();
            ijkMediaPlayer.reset();
            ijkMediaPlayer.setAudioSID(curSid);

            setIJKPlayerOption();
            mErrorHandler.postDelayed(mErrorRunnable, 1000);
            return true;
        }
    };

    /**
     * Only URLs with ".flv" after index 0 are reset and retried like an error. Event 19 is emitted
     * in every case where a listener is set.
     */
    private  IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.e("ljc", "stream onCompletion call");

            if ( null == ijkMediaPlayer || mEventListener == null) {
                return ;
            }

            if ( mStreamUrl.indexOf(".flv") > 0 ) {
                Log.e("ljc", "stream onCompletion reset");

                stop();
                ijkMediaPlayer.reset();
                ijkMediaPlayer.setAudioSID(curSid);

                setIJKPlayerOption();
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }

            mEventListener.onVideoEvent(19);
        }
    };

    /**
     * Returns true for the open and SEI events and false for all others.
     */
    private IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {

        @Override
        public boolean onNativeInvoke(int what, Bundle args) {

            if (null == ijkMediaPlayer || mEventListener == null) {
                return true;
            }
            // player open event
            if ( what == 538382358) {
                Log.e("ljc", "sync player open event");
                if ( isPZSP ) {
                    String serverIP = ijkMediaPlayer.getNodeIp();
                    Log.e("ljc", "pzsp serverIP:"+serverIP);
                    QAContext.setServerIP(serverIP);
                    curIPString = serverIP;
                }
                long  f_start = ijkMediaPlayer.getDebugInfoLong(1);
                long  f_c = ijkMediaPlayer.getDebugInfoLong(2);
                long  f_first_rsp = ijkMediaPlayer.getDebugInfoLong(3);
                long  f_svr = ijkMediaPlayer.getDebugInfoLong(4);
                long  f_http_code = ijkMediaPlayer.getDebugInfoLong(5);
                long  f_open_s = ijkMediaPlayer.getDebugInfoLong(6);
                long  f_decode = ijkMediaPlayer.getDebugInfoLong(7);
                long  f_render = ijkMediaPlayer.getDebugInfoLong(8);

                // Each stage is the gap between consecutive debug values divided by 1000; for
                // example, values 1 at 0 and 2 at 3000 give init_time 3.
                long int_t = (f_c - f_start) /1000;
                long c_t = (f_first_rsp - f_c) / 1000;
                long f_rsp_t = (f_svr - f_first_rsp) / 1000 ;
                long open_s_t = (f_open_s - f_svr) / 1000;
                long decode_fft = (f_decode - f_open_s) / 1000;
                long render_fft = (f_render - f_decode) / 1000;
                long allfft = (f_render - f_start) / 1000;
                int DecoderMode = 0;
                // Maps the active decoder to 0 for software, 1 for MediaCodec and -1 for any other
                // value.
                switch ( ijkMediaPlayer.getVideoDecoder()  ) {
                    case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                        DecoderMode = 0;
                        break;
                    case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                        DecoderMode = 1;
                        break;
                    default:
                        DecoderMode  = -1;
                        break;
                }

                // Built by hand; every value is a number, so the result parses as JSON, for
                // example {"init_time":3,...,"DecoderMode":1}.
                playerOpenDetail = "{";
                playerOpenDetail += "\"init_time\":"+int_t + ",";
                playerOpenDetail += "\"connect_time\":"+c_t + ",";
                playerOpenDetail += "\"first_rsp_time\":"+f_rsp_t + ",";
                playerOpenDetail += "\"open_success_t\":"+open_s_t + ",";
                playerOpenDetail += "\"decode_fft\":"+decode_fft + ",";
                playerOpenDetail += "\"render_fft\":"+render_fft + ",";
                playerOpenDetail += "\"http_code\":"+f_http_code + ",";
                playerOpenDetail += "\"all_time\":"+allfft + ",";
                playerOpenDetail += "\"DecoderMode\":"+DecoderMode + "}";
                Log.e("ljc", "player open use time:" + allfft + " playerOpenDetail:" + playerOpenDetail);
                QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                if (mEventListener != null) {
                    mEventListener.onVideoEvent(6);
                    mEventListener.onVideoEvent(602);
                }
                QAContext.submitPlayerOpenInfo();
                return true;
            }
            // SEI received
            else if ( what == 538448160) {
                int sei_type = args.getInt("sei_type");
                String sei_msg = args.getString("sei_msg");
                Log.e("ljc" , "player onNativeInvoke sei recvd, sei_id:" + sei_type + ", msg:" + sei_msg);
                return true;
            } else {
                Log.e("ljc" , "player onNativeInvoke bundle:" + args.toString());
                // Any other event whose bundle has an "ip" entry updates the server IP for the
                // collector and the debug text.
                String ipString = args.getString("ip");
                if ( ipString != null ) {
                    Log.e("ljc" , "player onNativeInvoke get ip:" + ipString);
                    QAContext.setServerIP(ipString);
                    curIPString = ipString;
                }
            }

            return false;
        }
    };

    /**
     * Returns null (no explicit codec) below API 16, for an empty MIME type, or when the whitelist
     * is on and AdaptConfigMgr's decode mode is not 1. Otherwise it scans the decoders for an
     * exact MIME match.
     */
    private IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                return null;

            if (TextUtils.isEmpty(mimeType))
                return null;

            if ( mEnableWhiteList ) {
                if ( AdaptConfigMgr.getInstance().getDecodeMode() != 1) {
                    return null;
                }
            }

            Log.i("=====dc", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                Log.d("=====dc", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder())
                    continue;

                String[] types = codecInfo.getSupportedTypes();
                if (types == null) {
                    continue;
                }

                for (String type : types) {
                    if (TextUtils.isEmpty(type))
                        continue;

                    Log.d("=====dc", String.format(Locale.US, "    mime: %s", type));
                    if (type.equalsIgnoreCase(mimeType)) {
                        IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                        if (candidate == null)
                            continue;

                        candidateCodecList.add(candidate);
                        Log.i("=====dc", String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                        candidate.dumpProfileLevels(mimeType);
                    }
                }
            }

            if (candidateCodecList.isEmpty()) {
                return null;
            }

            // Keeps the highest mRank. The strict '>' means the first candidate wins a tie.
            IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);

            for (IjkMediaCodecInfo codec : candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    bestCodec = codec;
                }
            }

            // Even the best candidate is refused when ranked below RANK_LAST_CHANCE.
            if (bestCodec.mRank < IjkMediaCodecInfo.RANK_LAST_CHANCE) {
                Log.w("=====dc", String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
                return null;
            }

            Log.i("=====dc", String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
            return bestCodec.mCodecInfo.getName();
        }
    };

    /**
     * Turns native messages into listener events and collector updates. Nothing is handled while
     * the listener or the player is missing.
     */
    private IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {

        @Override
        public void onMessage(Message msg, Object extra) {

            if ( mEventListener == null || ijkMediaPlayer == null) {
                return ;
            }
            int what = msg.what;
            switch ( what ) {
                // connection finished
                case 1: {
                    QAContext.setConnectionFinish();
                    mEventListener.onVideoEvent(603);
                }
                    break;
                case 2:
                    // Clears the seek mark and emits events 9 and 18.
                    isJustDoSeek = false;
                    mEventListener.onVideoEvent(9);
                    mEventListener.onVideoEvent(18);
                    break;

                // video size changed
                case 5:
                    QAContext.setVideoSize(msg.arg1, msg.arg2);
                    if ( mVideoSizeChangedListener != null ) {
                        mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
                    }
                    break;

                // player error
                case 100:
                    isJustDoSeek = false;
                    QAContext.submitExceptionInfo();
                    break;

                // player info
                case 200:
                    switch (msg.arg1) {
                        // buffering start
                        case 701:
                            mLoadingDuration = System.currentTimeMillis();
                            android.util.Log.e("ljc2", "player setInteruption");
                            QAContext.setInteruption();
                            mEventListener.onVideoEvent(5);
                            mEventListener.onVideoEvent(110);
                            break;
                        // buffering end
                        case 702:
                            // Example: buffering starts at 1000 and ends at 1350, giving "350".
                            mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
                            QAContext.setContinue();
                            // The pzsp node IP is fetched here only if no IP is known yet.
                            if ( isPZSP && curIPString == null ) {
                                String serverIP = ijkMediaPlayer.getNodeIp();
                                Log.e("ljc", "pzsp  MEDIA_INFO_BUFFERING_END serverIP:"+serverIP);
                                curIPString = serverIP;
                            }
                            if ( isJustDoSeek ) {
                                isJustDoSeek = false;
                                mEventListener.onVideoEvent(17);
                            }
                            mEventListener.onVideoEvent(6);
                            break;
                        // video rotation changed
                        case 10001:
                            if ( mRotationChangedListener != null ) {
                                mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
                            }
                            break;
                        // first frame rendered
                        case 3:
                            // Delay since the last start or transform; the open breakdown below
                            // repeats the native-open handler.
                            mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

                            if ( isPZSP ) {
                                String serverIP = ijkMediaPlayer.getNodeIp();
                                Log.e("ljc", "pzsp serverIP:"+serverIP);
                                QAContext.setServerIP(serverIP);
                                curIPString = serverIP;
                            }
                            long  f_start = ijkMediaPlayer.getDebugInfoLong(1);
                            long  f_c = ijkMediaPlayer.getDebugInfoLong(2);
                            long  f_first_rsp = ijkMediaPlayer.getDebugInfoLong(3);
                            long  f_svr = ijkMediaPlayer.getDebugInfoLong(4);
                            long  f_http_code = ijkMediaPlayer.getDebugInfoLong(5);
                            long  f_open_s = ijkMediaPlayer.getDebugInfoLong(6);
                            long  f_decode = ijkMediaPlayer.getDebugInfoLong(7);
                            long  f_render = ijkMediaPlayer.getDebugInfoLong(8);

                            long int_t = (f_c - f_start) /1000;
                            long c_t = (f_first_rsp - f_c) / 1000;
                            long f_rsp_t = (f_svr - f_first_rsp) / 1000 ;
                            long open_s_t = (f_open_s - f_svr) / 1000;
                            long decode_fft = (f_decode - f_open_s) / 1000;
                            long render_fft = (f_render - f_decode) / 1000;
                            long allfft = (f_render - f_start) / 1000;
                            int DecoderMode = 0;
                            switch ( ijkMediaPlayer.getVideoDecoder()  ) {
                                case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                                    DecoderMode = 0;
                                    break;
                                case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                                    DecoderMode = 1;
                                    break;
                                default:
                                    DecoderMode  = -1;
                                    break;
                            }

                            playerOpenDetail = "{";
                            playerOpenDetail += "\"init_time\":"+int_t + ",";
                            playerOpenDetail += "\"connect_time\":"+c_t + ",";
                            playerOpenDetail += "\"first_rsp_time\":"+f_rsp_t + ",";
                            playerOpenDetail += "\"open_success_t\":"+open_s_t + ",";
                            playerOpenDetail += "\"decode_fft\":"+decode_fft + ",";
                            playerOpenDetail += "\"render_fft\":"+render_fft + ",";
                            playerOpenDetail += "\"http_code\":"+f_http_code + ",";
                            playerOpenDetail += "\"all_time\":"+allfft + ",";
                            playerOpenDetail += "\"DecoderMode\":"+DecoderMode + "}";
                            Log.e("ljc", "player open use time:" + allfft + " playerOpenDetail:" + playerOpenDetail);
                            QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                            mEventListener.onVideoEvent(6);
                            mEventListener.onVideoEvent(602);

                            QAContext.submitPlayerOpenInfo();
                            break;
                        default:
                            break;
                    }

                    break;

                // recorder notice
                case 6000:

                    switch ( msg.arg1 ) {
                        // bitrate
                        case 91000:{
                            // Stored for getSdkDebugInfo. The same value feeds the stream, network
                            // and video bitrate fields, with the audio cache duration cast to int.
                            mCurBitrate = msg.arg2;
                            mEventListener.onVideoEvent(501);
                            QAContext.setStreamBitrate(msg.arg2, (int) ijkMediaPlayer.getAudioCachedDuration());
                            QAContext.setNetworkBitrate(msg.arg2);
                            QAContext.setVideoBitrate(msg.arg2);
                        }
                            break;
                        // powerinfo diff
                        case 91060: {
                            QAContext.setPowerInfoDiffTime(msg.arg2);
                        }
                            break;
                        // powerinfo buffer
                        case 91070:{
                            QAContext.setPowerInfoBuffTime(msg.arg2);
                        }
                            break;

                        // kronos stats info
                        case 91005: {
                            if ( msg.obj != null ) {
                                String statsMsg = (String)msg.obj;
                                QAContext.setKronosPlayInfo(statsMsg);
                            }
                        }
                        break;

                        default:
                            break;
                    }
                    break;

                // kronos redispatch request
                case 91006:
                    Log.e("ljc", "Kronos player redispatch, SSRC : " + mKronosSSRC);
                    // Stops the native player, then asks the room to redispatch with the remote
                    // SSRC recorded by streamInfoCallback.
                    stop();
                    mKronosRoom.kronosRedispatch(false, mKronosSSRC);
                    break;

                // buffered block start
                case 91040:
                    isBufferedStart = true;
                    lastBufferedStartTime = System.currentTimeMillis();

                    // Needs a non-empty window and non-zero interval and count. Zero thresholds
                    // turn the check off.
                    if ( (observedInterval == 0) ||(observedBufferedCount == 0) || bufferedList.isEmpty()) {
                        break;
                    }

                    BufferedBlockObject fistObject = bufferedList.get(0);
                    BufferedBlockObject lastObject = bufferedList.get(bufferedList.size() - 1);

                    // Compares the oldest and newest cumulative totals. For example, 5000 ms/2 and
                    // 28000 ms/7 give 23000 > 20000, which raises 502, while a count gap of 5
                    // alone does not.
                    int  durationDiff = (int)Math.abs((fistObject.getTotalBufferedDuration() - lastObject.getTotalBufferedDuration()));
                    int  countDiff = (int)Math.abs((fistObject.getBufferedCount() - lastObject.getBufferedCount()));

                    if ( durationDiff > observedBufferedDuration || countDiff > observedBufferedCount) {
                        mEventListener.onVideoEvent(502);
                    }
                    break;

                // buffered block end
                case 91050:
                    // Counts a block only after a start has been seen. The block length is added
                    // to the running total before the snapshot is taken.
                    if ( isBufferedStart ) {
                        if ( lastBufferedStartTime > 0 ) {
                            bufferedCount += 1;
                            long  curTime = System.currentTimeMillis();
                            int   blockDuration = (int)( curTime - lastBufferedStartTime);

                            totalBufferedDuration += blockDuration;
                            BufferedBlockObject block = new BufferedBlockObject(curTime, totalBufferedDuration, bufferedCount);

                            Iterator<BufferedBlockObject> it = bufferedList.iterator();
                            while ( it.hasNext() ) {
                                BufferedBlockObject item = it.next();
                                // With a 60000 ms interval, an entry at 10000 is removed when the
                                // new block ends at 75000, since the gap of 65000 is over the
                                // limit.
                                if ( block.getCurTime() - item.getCurTime() > observedInterval ) {
                                    it.remove();
                                }
                            }

                            bufferedList.add(block);
                        }
                    }

                    break;

                // file cache progress
                case 10016:
                    // Passes on progress only when it differs from the last value sent.
                    if ( mCacheDownloadProListener != null && mLastCachePro != msg.arg2) {
                        mLastCachePro = msg.arg2;
                        mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1, msg.arg2, (String)msg.obj);
                    }
                    break;

                // file cache error code
                case 10017:
                    // Passes on an error code only when it differs from the last code sent.
                    if ( mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != msg.arg2) {
                        mLastCacheErrorCode = msg.arg2;
                        com.quavatro.meelivevideo.Log.e("lhf", "______________________msg");
                        mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1, msg.arg2, (String)msg.obj);
                    }
                    break;

                case 10018:
                    mEventListener.onVideoEvent(16);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Cached pool used only by asyncReleasePlayer, so each release can take its own thread.
     */
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private long mEnterRoomTime = System.currentTimeMillis();

    /**
     * Snapshot taken at the end of a stall block: the time and the cumulative count and duration.
     * The difference between the first and last snapshots gives the stall activity inside the
     * window.
     */
    class BufferedBlockObject {

        private  long  curTime;
        private  long  totalBufferedDuration;
        private  long  bufferedCount;

        public BufferedBlockObject( long curTime,  long totalBufferedDuration, long bufferedCount) {
            this.curTime = curTime;
            this.totalBufferedDuration = totalBufferedDuration;
            this.bufferedCount = bufferedCount;
        }

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public long getTotalBufferedDuration() {
            return totalBufferedDuration;
        }

        public void setTotalBufferedDuration(long totalBufferedDuration) {
            this.totalBufferedDuration = totalBufferedDuration;
        }

        public long getBufferedCount() {
            return bufferedCount;
        }

        public void setBufferedCount(int bufferedCount) {
            this.bufferedCount = bufferedCount;
        }
    }
}
