/*
 * Collects a native SDK log on external storage and uploads it on request. initSdkLog creates the
 * log directory and starts SDK logging once per process, guarded by the static initialized flag;
 * setDebugMode calls it when debug mode is switched on. uploadSdkLog packs the current log into a
 * zip on a new worker thread, then posts to mainHandler, where an upload record is made for that
 * zip and sent through UploadHelper's observable. When the upload finishes, the record's URL can
 * be copied to the clipboard and a toast shown. setLiveState only stores a flag in the
 * preferences.
 */
package com.wellara.gamestreaming.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.helper.UploadHelper;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.server.upload.UploadState;
import com.quavatro.ingkee.common.server.upload.listener.UploadListener;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;

import rx.functions.Func1;

public class DebugUtil {

    public static void initSdkLog()
    {
        final String LOG_PATH = "/sdcard/demo_game/DemoSdkLog";
        File logFile = new File(LOG_PATH);
        // mkdirs reports failure by returning false rather than by throwing, so this catch rarely
        // fires; either way the code goes on to start SDK logging with the same path.
        if(logFile.exists()==false)
        {
            try
            {
                logFile.mkdirs();
            }catch (Exception e)
            {
                GameLogger.debugThrowable("LogUploadUtils", e.toString(), e);
            }
        }

        try
        {

            // The flag is set before the SDK call, so a call that throws is not retried by later
            // invocations.
            if(initialized==false)
            {
                initialized = true;
                SDKToolkit.initSDKLog(LOG_PATH,3,0);
            }
        }
        catch (Exception e)
        {
            GameLogger.errorThrowable("LogUploadUtils", e.toString(), e);
        }
    }

    /**
     * The class lock is held only while the worker thread is created and started; packing and
     * upload run after the method returns, so context and copyToClipboard are read later from the
     * callbacks.
     */
    public synchronized static void uploadSdkLog(final Context context,final boolean copyToClipboard)
    {
        try {
            Thread workThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This zip path and the one given to createRecord below must match, since
                        // the record points at the file this step writes.
                        String tmpFileName = "/sdcard/demo_game/sdk_log.zip";
                        SDKToolkit.packetCurrentSdkLog(tmpFileName);

                        // Record creation, the upload call and the subscription run on the thread
                        // whose looper mainHandler holds, and only after the zip has been written.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final RecordModel recordModel = UploadHelper.createRecord("log","/sdcard/demo_game/sdk_log.zip");

                                UploadListener listener = new UploadListener() {

                                    @Override
                                    public void onStateChanged(UploadState state) {

                                    }
                                    @Override
                                    public void onFinish(UploadResponser responser) {
                                        GameLogger.debug("LogUploadUtils",String.format("uploadSDKLog onFinish upload taskTag:%s",responser.getUploadParam().taskTag));
                                        //上报
                                        try
                                        {
                                            // The URL logged here and copied below is read from
                                            // the same record object that was passed to upload.
                                            GameLogger.debug("LogUploadUtils","onFinish():"+recordModel.uploadAddressModel.url);
                                            // Without copyToClipboard a finished upload is only
                                            // logged; context is used only in this branch.
                                            if(copyToClipboard==true)
                                            {
                                                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData clip = ClipData.newPlainText("sdk_log_url", recordModel.uploadAddressModel.url);
                                                clipboardManager.setPrimaryClip(clip);
                                                // showDelayed queues the success text through
                                                // ToastUtils' main-looper handler, so it appears
                                                // about 200 ms later.
                                                ToastUtils.showDelayed(context.getString(R.string.game_sdk_upload_log_success));
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            GameLogger.errorThrowable("LogUploadUtils", e.toString(), e);
                                        }
                                    }

                                    @Override
                                    public void onFailure(UploadState state, String msg, Exception e) {
                                        GameLogger.errorThrowable("LogUploadUtils", msg, e);
                                    }
                                };

                                String taskTag = "Android_" + System.currentTimeMillis();
                                // Upload errors can reach two places: the listener's onFailure and
                                // the observable chain below.
                                UploadHelper.getInstance().upload(taskTag,null, listener, recordModel)
                                        .onErrorReturn(new Func1<Throwable, UploadResponser>() {
                                            @Override
                                            public UploadResponser call(Throwable e) {
                                                Log.i("LogUploadUtils", e.getMessage());
                                                e.printStackTrace();
                                                return null;
                                            }
                                        }).subscribe(new rx.Subscriber<UploadResponser>(){

                                    @Override
                                    public void onNext(UploadResponser uploadResponser) {

                                    }

                                    @Override
                                    public void onCompleted() {
                                        GameLogger.debug("LogUploadUtils",String.format("uploadSDKLog onCompleted"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        GameLogger.errorThrowable("LogUploadUtils", e.toString(), e);
                                    }
                                });
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        // Failures while packing the zip end here, and no upload is started for
                        // them.
                        GameLogger.errorThrowable("LogUploadUtils", e.getLocalizedMessage(), e);
                    }
                }
            });

            workThread.start();
        }
        catch (Exception e)
        {
            GameLogger.errorThrowable("LogUploadUtils", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Debug mode (kept in the preferences) writes the app's log into the SDK log at DEBUG level,
     * so that a log upload carries it.
     */
    public static void setDebugMode(Context context, boolean enabled) {
        AppPreferences.getInstance().putBoolean("debug_mode", enabled);
        AppPreferences.getInstance().commitEditor();
        // The flag is stored before the log setup; disabling only stores it and leaves SDK logging
        // and the log level as they were.
        if (enabled) {
            initSdkLog();
            GameLogger.setLogLevel(Log.DEBUG);
        }
        GameLogger.debug("DebugUtil", "debug mode:" + enabled);
    }

    /**
     * Keeps whether a live is running, so that a later start can tell a live that ended abnormally.
     */
    public static void setLiveState(Context context, boolean living) {
        AppPreferences.getInstance().putBoolean("live_state", living);
        AppPreferences.getInstance().commitEditor();
    }

    /**
     * Looper.myLooper() is read when the class is initialized, so posts go to the looper of the
     * thread that first uses DebugUtil.
     */
    private static final Handler mainHandler = new Handler(Looper.myLooper());
    private static boolean initialized = false;

}
