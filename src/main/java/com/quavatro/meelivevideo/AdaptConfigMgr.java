/*
 * Fetches a per-device capability config from a web service at most once a day when the last fetch
 * succeeded, caches it in SharedPreferences, and answers feature questions from that cache.
 * getInstance returns the shared instance, and setContext must be called before initCache because
 * the background thread reads the preferences directly. initCache either replays the cached JSON
 * or calls requestDeviceInfo, which retries the HTTP GET and passes the body to parse, which
 * stores the individual flags. The getters and the IAdaptHelper read the stored flags on each
 * call. The strict codec flags and DSP mode are in-memory overrides applied on top of those flags.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptConfigMgr {
    private final String TAG             = "AdaptConfigMgr";
    // 以下key是用来从sharepreference中获取内容的key
    private static final String KEY_CACHE           = "inkeKeyForCache";
    private static final String KEY_RESPONSE_STATE  = "inkeKeyForResponseState";
    private static final String KEY_CACHE_TIMESTAMP = "inkeKeyForCacheTimestamp";
    private static final String KEY_JSON_INFO_STRING = "inkeKeyForJson";
    private static final String KEY_BEAUTY_INT      = "inkeKeyForBeauty";
    private static final String KEY_HARDCODE_INT    = "inkeKeyForHardcode";
    private static final String KEY_MAGIC_INT       = "inkeKeyForMagic";
    private static final String KEY_HD_PUSH_INT     = "inkeKeyForHDPush";
    private static final String KEY_LINK_INT        = "inkeKeyForLink";
    private static final String KEY_SERVER_VERSION_String = "inkeKeyForServerVersion";
    private static final String KEY_ERROR_MSG_STRING = "inkekeyForErrorMsg";
    private static final String KEY_HD_LEVEL_INT    = "inkeKeyForHDLevel";
    private static final String KEY_DECODE_MODE_INT = "inkeKeyForDecodeMode";
    private static final String KEY_CAMERA_EFFECT_INT = "inkeKeyForCameraEffect";

    // url
    private String REQUEST_URL = "http://service.sdk.example/api/sdk/info?";
    
    /**
     * Created lazily under mLock. destrorySelf clears it so the next getInstance builds a fresh
     * one.
     */
    private static AdaptConfigMgr  _instance   = null;

    // 强制使用软编码/硬编码，优先于服务器返回的配置（硬编码优先于软编码）
    private boolean isStrictSoftCodec = false;
    private boolean isStrictHardCodec = false;
    
    private static final Object  mLock        = new Object();
    /**
     * Null until setContext gets a non-null context. The getters treat null as "no config" and
     * return their defaults, but initCache's thread reads it without a check.
     */
    private SharedPreferences mCache         = null;
    
    private AdaptConfigMgr(){
        
    }
    
    /**
     * 获取本类单例对象
     * @return
     */
    public static AdaptConfigMgr getInstance() {
        // Locking the static mLock makes sure only one instance is created when threads race on
        // the first call.
        synchronized (mLock) {
            if (_instance == null) {
                _instance = new AdaptConfigMgr();
            }
            return _instance;
        }
    }
    
    /**
     * 传递一个上下文，否则无法初始化
     * @return
     */
    public AdaptConfigMgr setContext(Context context) {
        // Only the first non-null context is used, and later calls keep the existing preferences.
        // A null context leaves mCache unset. Mode 0 is private mode.
        if( context != null && mCache == null ) {
            mCache = context.getSharedPreferences(KEY_CACHE, 0);
        }
        return this;
    }
    
    /**
     * 设置是否必须强制要使用软编码
     * @param _isStrict true的话必须使用软编码，false的话不用动他
     */
    public void setStrictSoftCodec(boolean _isStrict) {
        isStrictSoftCodec = _isStrict;
    }
    
    public void setStrictHardCodec(boolean _isStrict) {
        isStrictHardCodec = _isStrict;
    }
    
    /**
     * The cache check and any network request run on a new thread, so callback methods are invoked
     * on that thread, not the caller's.
     */
    public void initCache(final AdaptReqCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean responseOk = mCache.getBoolean(KEY_RESPONSE_STATE, false);
                // With no stored timestamp the default 0 falls in a different year from now, so
                // the first run always goes to the network.
                long timestamp = mCache.getLong(KEY_CACHE_TIMESTAMP, 0L);
                Calendar now = Calendar.getInstance();
                int today = now.get(Calendar.DAY_OF_YEAR);
                Calendar cached = Calendar.getInstance();
                // The cache counts as fresh when the day of year and the year are the same and the
                // last response parsed successfully. For example, stored day 45 and today day 45
                // give 0 < 1, so the cache is used.
                cached.setTimeInMillis(timestamp);
                // 当天已成功获取过配置时直接使用缓存
                if (today - cached.get(Calendar.DAY_OF_YEAR) < 1
                        && now.get(Calendar.YEAR) == cached.get(Calendar.YEAR) && responseOk) {
                    // On a fresh cache nothing happens when callback is null. Otherwise the saved
                    // JSON is replayed with code 200, and an empty saved string falls back to a
                    // network request.
                    if (callback != null) {
                        String json = mCache.getString(KEY_JSON_INFO_STRING, null);
                        if (!TextUtils.isEmpty(json)) {
                            callback.onAdaptReqSuccess(200, json);
                        } else {
                            requestDeviceInfo(callback);
                        }
                    }
                } else {
                    // The timestamp is stamped before the request, whatever its outcome. Freshness
                    // also needs the response state, which is set false on failure, so a failed
                    // day still requests again next run.
                    mCache.edit().putLong(KEY_CACHE_TIMESTAMP, Calendar.getInstance().getTimeInMillis()).apply();
                    requestDeviceInfo(callback);
                }
            }
        }).start();
    }
    
    /**
     * Makes up to three attempts: retry-- > 0 passes for 3, 2 and 1, and the loop stops as soon as
     * resultCode is 200. It is only called from initCache's thread, so the blocking I/O stays off
     * the caller's thread.
     */
    private void requestDeviceInfo(AdaptReqCallback callback) {
        int resultCode = 0;
        int retry = 3; // 默认失败情况下重试三次
        while (resultCode != 200 && retry-- > 0) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(getRequestUrl());
                conn = (HttpURLConnection)url.openConnection();
                // Only the connect timeout is set; reads use the connection's default.
                conn.setConnectTimeout(5000);

                if(conn.getResponseCode()== HttpURLConnection.HTTP_OK){
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    // The response state saved next is parse's result. Separately, the callback
                    // gets the raw body with 200 whether or not parse accepted it.
                    resultCode = HttpURLConnection.HTTP_OK;
                    // 发送结果数据
                    mCache.edit().putBoolean(KEY_RESPONSE_STATE, parse(builder.toString(), mCache)).apply();
                    android.util.Log.e("dbg", "wl get json:"+builder.toString());
                    if(callback != null) {
                        callback.onAdaptReqSuccess(HttpURLConnection.HTTP_OK,
                                builder.toString());
                    }
                } else{
                    // A non-200 status is kept for the failure callback. An IOException leaves
                    // resultCode as it was, so after only exceptions the callback receives 0.
                    resultCode = conn.getResponseCode();
                    mCache.edit().putBoolean(KEY_RESPONSE_STATE, false).apply();
                }
            } catch (IOException e) {
                mCache.edit().putBoolean(KEY_RESPONSE_STATE, false).apply();
                e.printStackTrace();
            } finally {
                // Runs after every attempt, so each retry opens a fresh connection.
                if (conn != null) {
                    conn.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A single failure callback is made after all attempts, carrying the last recorded status.
        if(resultCode != 200) {
            if(callback != null) {
                callback.onAdaptReqFailure(resultCode,null);
            }
        }
    }
    
    /**
     * Returns true only when dm_error is 0 and every required info field is present. A missing key
     * makes getInt or getString throw JSONException, which is caught and yields false. hd_level
     * falls back to hd_push and camera_effect to magic, so {hd_push:1, magic:0} with no extras
     * stores level 1 and camera effect 0.
     */
    private boolean parse(String jsonString, SharedPreferences sharedPreferences) {
        if (!TextUtils.isEmpty(jsonString)) {
            // Adopts the passed preferences when setContext never ran.
            if (mCache == null) {
                mCache = sharedPreferences;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The raw string shares the editor with the flags and is written only by the apply on
            // the success path.
            editor.putString(KEY_JSON_INFO_STRING, jsonString);// 保存json串
            try{
                JSONObject JsonObjs = new JSONObject(jsonString);
                if(JsonObjs.getInt("dm_error") == 0) {
                    JSONObject info = JsonObjs.getJSONObject("info");
                    if(info != null) {
                        editor.putInt(KEY_HD_PUSH_INT, info.getInt("hd_push"))
                                .putInt(KEY_HARDCODE_INT, info.getInt("hardcode"))
                                .putInt(KEY_MAGIC_INT, info.getInt("magic"))
                                .putInt(KEY_BEAUTY_INT, info.getInt("beauty"))
                                .putInt(KEY_LINK_INT, info.getInt("link"))
                                .putInt(KEY_HD_LEVEL_INT, info.optInt("hd_level", info.getInt("hd_push")))
                                .putInt(KEY_DECODE_MODE_INT, info.optInt("decode_mode", 0))
                                .putInt(KEY_CAMERA_EFFECT_INT, info.optInt("camera_effect", info.getInt("magic")))
                                .putString(KEY_SERVER_VERSION_String, info.getString("server_api_ver"))
                                .putString(KEY_ERROR_MSG_STRING, JsonObjs.getString("error_msg"))
                                .apply();
                        return true;
                    }
                }
            }catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each Support* check counts only a stored 1 as supported. A 0, a missing key or any other
     * number such as 2 answers false.
     */
    public boolean SupportBeauty() {
        if( mCache == null ) {
            return false;
        }else {
            if( mCache.getInt(KEY_BEAUTY_INT, 0) == 1 ) {
                return true;
            }else {
                return false;
            }
        }
    }
    
    public boolean SupportHardcode() {
        // Override order: strict hard codec wins over strict soft codec, and both win over the
        // server's hardcode flag.
        if(isStrictHardCodec) {
            return true;
        }
        if(isStrictSoftCodec) {
            return false;
        }
        if( mCache == null ) {
            return false;
        }else {
            if( mCache.getInt(KEY_HARDCODE_INT, 0) == 1 ) {
                return true;
            }else {
                return false;
            }
        }
    }
    
    public boolean SupportMagic() {
        if( mCache == null ) {
            return false;
        }else {
            if( mCache.getInt(KEY_MAGIC_INT, 0) == 1 ) {
                return true;
            }else {
                return false;
            }
        }
    }
    
    public boolean SupportHD() {
        if( mCache == null ) {
            return false;
        }else {
            if( mCache.getInt(KEY_HD_PUSH_INT, 0) == 1 ) {
                return true;
            }else {
                return false;
            }
        }
    }
    
    public boolean SupportLink() {
        if( mCache == null ) {
            return false;
        }else {
            if( mCache.getInt(KEY_LINK_INT, 0) == 1 ) {
                return true;
            }else {
                return false;
            }
        }
    }
    
    /**
     * The HD push level: 0 none, 1 448x800, 2 576x1024. Without a level in the config, hd_push
     * stands for level 1 when it is 1.
     */
    public int SupportHDLevel() {
        if (mCache == null) {
            return 0;
        }
        return mCache.getInt(KEY_HD_LEVEL_INT, 0);
    }

    /** 1 when the server allows hardware decoding. */
    public int getDecodeMode() {
        if (mCache == null) {
            return 0;
        }
        return mCache.getInt(KEY_DECODE_MODE_INT, 0);
    }

    public boolean getSupportCameraEffect() {
        // True only for a stored camera_effect of 1. parse fills it from magic when the server
        // omits it.
        return mCache != null && mCache.getInt(KEY_CAMERA_EFFECT_INT, 0) == 1;
    }

    /** The cached flags for the quality report: "|hd_push|hardcode|magic|beauty|link". */
    public String getWhiteListString() {
        if (mCache == null) {
            return "";
        }
        // Example: stored flags 1,0,1,1,0 give "|1|0|1|1|0". A missing key contributes 0.
        return "|" + mCache.getInt(KEY_HD_PUSH_INT, 0) + "|" + mCache.getInt(KEY_HARDCODE_INT, 0)
                + "|" + mCache.getInt(KEY_MAGIC_INT, 0) + "|" + mCache.getInt(KEY_BEAUTY_INT, 0)
                + "|" + mCache.getInt(KEY_LINK_INT, 0);
    }

    /** In DSP mode the camera effects are left to the device, so the SenseTime helpers answer false. */
    public void enableDspMode(boolean enable) {
        // mAdaptHelper reads this on every call, so a change applies to its next answer.
        isDspMode = enable;
    }

    public IAdaptHelper getAdaptHelper() {
        return mAdaptHelper;
    }

    private boolean isDspMode = false;

    /**
     * Both answers are computed on every call from isDspMode and the cached camera_effect flag, so
     * they always match each other.
     */
    private final IAdaptHelper mAdaptHelper = new IAdaptHelper() {
        @Override
        public boolean isSupportSTBeauty() {
            return !isDspMode && getSupportCameraEffect();
        }

        @Override
        public boolean isSupportVideoFilter() {
            return !isDspMode && getSupportCameraEffect();
        }
    };

    /**
     * Only drops the static reference, and callers holding the old instance keep using it. The
     * next getInstance starts with no preferences and no strict or DSP overrides, so setContext is
     * needed again.
     */
    public void destrorySelf() {
        synchronized (mLock) {
            _instance = null;
        }
    }
    
    //字符串进行URL解码
    public String toURLDecoded(String input) {
        // Null or empty input returns "", and so does any decoding failure because the exception
        // is swallowed. For example, "a%20b" decodes to "a b".
        String resultString = "";
        if(input == null || input.equals(""))
            return resultString;
        try {
            resultString = URLDecoder.decode(new String(input.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        return resultString;
    }
    
 // 设置当前的url域名
    public void setUrlHost(String host) {
        if(TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host must be nonull!");
        }
        REQUEST_URL = null;
        if(!host.trim().endsWith("?")) {
            REQUEST_URL = host.trim()+"?";
        }else {
            REQUEST_URL = host.trim();
        }
    }
    
    /**
     * 获取请求设备信息的url
     *
     * @return
     */
    private String getRequestUrl() {
        // Example: model "A B 1" gives REQUEST_URL + "dev_model=A+B+1&cpu_info=&min_sdk_ver=3",
        // because URLEncoder turns each space into '+'.
        return REQUEST_URL + getDevModel() + "&" + getCpuInfo() + "&min_sdk_ver=3";
    }

    private String getCpuInfo() {
        // cpu_info is sent with an empty value here.
        String sInfo = "";
        sInfo += "cpu_info=";
        return sInfo;
    }
    
    private String getDevModel() {
        // 设置设备型号
        String sInfo = "";
        sInfo += "dev_model=";
        sInfo += toURLEncoded(android.os.Build.MODEL);
        return sInfo;
    }
    
    // 字符串进行URLEncoder编码
    private String toURLEncoded(String input) {
        String resultString = "";
        // Null or empty input gives "". An encoding failure is printed and also gives "".
        if (input == null || input.equals(""))
            return resultString;
        try {
            resultString = URLEncoder.encode(new String(input.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
