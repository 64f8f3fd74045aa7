/*
 * Drives a single gift scene on the native engine through an a_2 manager and turns the manager's
 * callbacks into numbered messages for the listener's handler. The codes are 1 for text, 2 and 3
 * for load success and error, 4 and 5 for mouth state, 6 and 7 for eye state, 8 for play finished
 * or cleared, and 9 for a finished bout. The expected order is getInstance, then
 * setEffectEventListener, then init, then setGiftEffectResPath. Callbacks arriving before the
 * listener is set send nothing. isGiftEffect and isGiftPlaying track setup and playback, and
 * unInitGift and finalRelease reset both.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.util.Log;

import com.elrerix.mengine.yingke.a_2;
import com.elrerix.mengine.yingke.b;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ElreRixGift implements b {
    /**
     * Created lazily by the synchronized getInstance and never reset, so every caller shares one
     * object.
     */
    private static ElreRixGift instance = null;

    private a_2 mAppManager = null;

    private boolean mEnableBeauty = false;
    private boolean mEnableEffect = false;
    /**
     * These two fields keep the last reported eye and mouth state, so only changes produce
     * messages.
     */
    private boolean mEyeIsBlink = false;
    private boolean mMouthIsOpen = false;

    private VideoEvent.EffectEventHandler mEventHandler;

    private VideoEvent.EffectEventListener mEffectEventListener = null;

    private boolean isGiftEffect = false;
    /**
     * Set when a resource path is handed over, and cleared by completion, load error, clearing and
     * teardown.
     */
    private boolean isGiftPlaying = false;

    private String resPath = null;

    private final String SCENES_GIFT = "SCENES_GIFT";
    private final String SCENES_EFFECT = "SCENES_EFFECT";

    /**
     * Serializes building and scene setup of the manager in init.
     */
    private final Object initSyncObj = new Object();

    private boolean isEffectInited = false;

    public class ElreRixEffectExeption extends Exception {
    }

    /**
     * The handler is rebuilt from each listener passed in. Engine callbacks arriving before this
     * call find no handler and send nothing.
     */
    public void setEffectEventListener(VideoEvent.EffectEventListener effectEventListener) {
        mEffectEventListener = effectEventListener;
        mEventHandler = VideoEvent.EffectEventHandler.getEventHandler(mEffectEventListener);

    }


    public static synchronized ElreRixGift getInstance() {
        if (instance == null) {
            Log.e("ElreRixGift", "new ElreRixGift");
            instance = new ElreRixGift();
        }
        return instance;
    }

    private ElreRixGift() {
    }

    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    public void init(final Context context, SurfaceTexture surfacetexture, String shaderPath, int w, int h) {
        // After a successful init, later calls return here, so their surface, width and height are
        // ignored until unInitGift or finalRelease clears the flag.
        if (isGiftEffect) {
            Log.e("ElreRixGift", "gift already init return!!!!!");

            return;
        }

        synchronized (initSyncObj) {
            // unInitGift keeps the manager, so a re-init after it reuses the existing one and only
            // repeats the scene setup. Only finalRelease or finalize forces a new manager.
            if (mAppManager != null) {
                Log.e("ElreRixGift", "gift mAppManager already here" + mAppManager);
            } else {
                mAppManager = new a_2();
                mAppManager.b("");
                mAppManager.b(shaderPath);
                mAppManager.a(context, null);
                mAppManager.setOnEffectListener(ElreRixGift.this);
            }

            // Scene setup uses the fixed values 1280, 720 and 90.0F, while the surface call after
            // it gets the caller's w and h.
            mAppManager.a(SCENES_GIFT, 0, 1280, 720, 90.0F);
            Log.e("ElreRixGift", "init SCENES_GIF:" + SCENES_GIFT);
            mAppManager.a(SCENES_GIFT, surfacetexture, w, h, false);
            isGiftEffect = true;
            Log.e("ElreRixGift", "init surface end this.mAppManager:" + mAppManager + " shaderPath:" + shaderPath);

        }

    }

    public void setGiftEffectResPath(String resPath, List<com.elrerix.mengine.a.b> headRes) {
        Log.e("ElreRixGift", "setGiftEffectResPath");
        // Calls made before init, or after teardown, are ignored. A null headRes selects the
        // two-argument overload.
        if (mAppManager != null && isGiftEffect) {

            Log.e("ElreRixGift", "setGiftEffectResPath resPath:" + resPath + " headRes:" + headRes);
            isGiftPlaying = true;
            if (resPath != null) {
                if (headRes == null) {
                    mAppManager.a(SCENES_GIFT, resPath);
                } else {
                    mAppManager.a(SCENES_GIFT, resPath, headRes);
                }
            }

        }
    }

    public void unInitGift() {
        Log.e("ElreRixGift", " ElreRixGift unInitGift test 222");
        if (mAppManager != null) {
            Log.e("ElreRixGift", "unInitGift.mAppManager " + mAppManager);
            Log.e("ElreRixGift", "SCENES_GIF:" + SCENES_GIFT);
            mAppManager.a(new String[]{SCENES_GIFT});
        }
        // The listener and handler are cleared together, and the handler's pending messages are
        // removed first, so nothing queued reaches the old listener.
        mEffectEventListener = null;
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        mEventHandler = null;
        isGiftEffect = false;
        isGiftPlaying = false;
    }

    public void onEffectLoadComplete(String scense) {
        Log.e("ElreRixGift", "onEffectLoadComplete scense:" + scense);
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(2);
        }
    }

    public void onEffectLoadError(String scense) {
        Log.e("ElreRixGift", "onEffectLoadError scense:" + scense);
        isGiftPlaying = false;
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onMessage(String scense, String message) {
        // The guard checks the listener, but the message goes through mEventHandler. The two are
        // set together and cleared together. The config text travels as obj with code 1.
        if (mEffectEventListener != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = message;
            mEventHandler.sendMessage(msg);
        }
    }

    @Override
    public void onAudio(String scense, String audio) {

    }

    public void onPersonActionMouthOpen(String scense, int actionType, boolean isOpen) {
        // Both flags start false, so a first report of a closed mouth sends nothing. For example,
        // true, true, false sends 4 once and then 5.
        if (mMouthIsOpen != isOpen) {
            mMouthIsOpen = isOpen;
            if (mEventHandler != null) {
                if (mMouthIsOpen) {
                    mEventHandler.sendEmptyMessage(4);
                } else {
                    mEventHandler.sendEmptyMessage(5);
                }
            }
        }
    }

    public void onPersonActionEyeBlink(String scense, int actionType, boolean isBlink) {
        // Same change-only rule as the mouth flag, with 6 for a blink and 7 for its end.
        if (mEyeIsBlink != isBlink) {
            mEyeIsBlink = isBlink;
            if (mEventHandler != null) {
                if (mEyeIsBlink) {
                    mEventHandler.sendEmptyMessage(6);
                } else {
                    mEventHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    @Override
    public void onFaceDetectSize(String scense, int faceNum) {

    }

    /**
     * For the gift scene this sends 9, clears the scene through the manager and marks playback
     * over. Any other scene is only logged.
     */
    public void onEffectBoutPlayComplete(String scense) {
        Log.e("ElreRixGift", "effectBoutPlayComplete scense:" + scense);


        if (mEventHandler != null && scense.equals(SCENES_GIFT)) {
            Message msg = Message.obtain();
            msg.what = 9;
            mEventHandler.sendMessage(msg);
        }


        if (scense.equals(SCENES_GIFT)) {
            if (mAppManager != null) {
                Log.e("ElreRixGift", "clearEffect SCENES_GIFT 2");

                mAppManager.d(SCENES_GIFT);

                Log.e("ElreRixGift", "clearEffect SCENES_GIFT over 2");
            }
        }


        if (scense.equals(SCENES_GIFT)) {
            isGiftPlaying = false;
        }
    }

    /**
     * Unlike a finished bout, this sends 8 and marks playback over without clearing the scene.
     */
    public void onEffectPlayComplete(String scense) {
        Log.e("ElreRixGift", "effectPlayFinish scense:" + scense);

        if (mEventHandler != null && scense.equals(SCENES_GIFT)) {
            Message msg = Message.obtain();
            msg.what = 8;
            mEventHandler.sendMessage(msg);
        }

        if (scense.equals(SCENES_GIFT)) {
            isGiftPlaying = false;
        }
    }

    public void onTouchTriggered(String logicName, int pointType, String tagName) {

    }

    /**
     * Sends the same code 8 as a natural finish, so the listener cannot tell the two apart.
     * Without a manager, only the playing flag is reset.
     */
    public void clearCurEffect() {

        isGiftPlaying = false;
        Log.e("ElreRixGift", "clearCurEffect call");
        if (mAppManager != null) {
            mAppManager.d(SCENES_GIFT);
            if (mEventHandler != null) {
                Message msg = Message.obtain();
                msg.what = 8;
                mEventHandler.sendMessage(msg);
            }
        }


    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mAppManager != null) {
            mAppManager.d();
            mAppManager = null;
        }

        Log.e("ElreRixGift", " ElreRixGift finalize");
    }


    /**
     * Unlike unInitGift, this drops the manager so the next init builds a new one. It neither
     * removes the gift scene by name nor touches the listener or handler.
     */
    public void finalRelease() {
        if (mAppManager != null) {
            mAppManager.d();
            mAppManager = null;
        }

        isGiftEffect = false;
        isGiftPlaying = false;
        Log.e("ElreRixGift", " ElreRixGift finalRelease");
    }
}
