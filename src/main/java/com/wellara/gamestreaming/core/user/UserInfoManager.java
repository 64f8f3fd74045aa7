/*
 * Holds the signed-in account's login result and profile in one process-wide instance, and turns
 * them, together with device and app settings, into the common parameters sent with network
 * requests. Login and profile data come from UserProviderReader. The constructor queues a
 * background load when the network is available, and fetchLoginResult and getUserModel read again
 * on demand while the fields are still null. Every stored login result also makes the socket
 * connector connect for the current user. The same parameter set is built in four shapes: two
 * query strings, an HttpParams object and a plain string map. Two static helpers check a phone
 * number and a verification code and return a result code.
 */
package com.wellara.gamestreaming.core.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.http.HttpParams;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfo;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;
import com.wellara.gamestreaming.common.task.BaseTask;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.Network;
import com.wellara.gamestreaming.core.device.ShuzilmManager;
import com.wellara.gamestreaming.event.socket.CodeHolder;
import com.wellara.gamestreaming.socketio.SocketConnector;
import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserInfoManager {


    private LoginResultModel loginResult; // 登录信息，包含uid，session等唯一标识信息
    private UserModel userModel; // 用户的详细信息

    /**
     * Filled from the holder on the first getInstance call; the holder class creates the object
     * only when first touched.
     */
    private static UserInfoManager instance;
    public static UserInfoManager getInstance() {
        if(instance == null ) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * Runs once, when InstanceHolder is first loaded. With no network access no load is queued, so
     * both fields stay null until fetchLoginResult or getUserModel reads them on demand.
     */
    private UserInfoManager(){
        loginResult = null;
        userModel = null;

        if(Network.isNetworkAvailable(AppContext.getContext())) {
            // The provider reads are handed to the task executor instead of running in the
            // constructor, so getInstance returns without waiting for them.
            TaskExecutor.getInstance().submit(new BaseTask() {
                @Override
                public void doWork() {
                    // The login result is stored before the profile is read, because
                    // getUserModel's cache fallback looks up the uid through this manager.
                    // setLoginResult is used so that the socket connect is triggered too.
                    setLoginResult(UserProviderReader.getLoginResult(AppContext.getContext()));
                    userModel = UserProviderReader.getUserModel(AppContext.getContext());
                }
            });

        }

    }

    public LoginResultModel getLoginResult() {
        return loginResult;
    }

    /**
     * Stores the value, null included, and then asks the socket connector to connect on every
     * call. Replacing the value therefore always causes a connect attempt.
     */
    public void setLoginResult(LoginResultModel loginResult) {
        this.loginResult = loginResult;
        // 连接SocketConnector
        SocketConnector.connectCurrentUser();
    }

    /**
     * Logged in means a login result with a non-zero uid and a non-empty session. This may query
     * the provider through fetchLoginResult, and visitor results read there have already been
     * turned into null.
     */
    public boolean isLoggedIn() {
        LoginResultModel loginResult = fetchLoginResult();
        if (loginResult == null || loginResult.uid == 0 || TextUtils.isEmpty(loginResult.session)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike getLoginResult, this re-reads from the provider or the cache while no result is held.
     * A read that still gives null is stored as null and retried on the next call, and each
     * attempt goes through setLoginResult, so it also starts a socket connect.
     */
    public LoginResultModel fetchLoginResult() {
        if (getLoginResult() == null) {
            setLoginResult(UserProviderReader.getLoginResult(AppContext.getContext()));
        }
        return getLoginResult();
    }


    /**
     * Lazy read. If the provider returns nothing and no uid is known yet, null is kept and the
     * read repeats on the next call.
     */
    public UserModel getUserModel() {
        if(userModel == null) {
            userModel = UserProviderReader.getUserModel(AppContext.getContext());
        }
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }




    /**
     * Builds the common parameters as a query string with no leading '?'. Only ua, mtid, mtxid,
     * smid and logid are URL-encoded; the rest are appended as they are, so a null value shows up
     * as the text "null".
     */
    public String buildQueryString() {
        StringBuffer sb = new StringBuffer();
        // Read fresh from the system settings on every call rather than cached.
        String androidID = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            sb.append("lc=")
                    .append(ServiceInfoConfig.appKey)
                    .append("&")
                    .append("cv=")
                    .append(ServiceInfoConfig.clientVersion)
                    .append("&")
                    .append("cc=")
                    .append(ServiceInfoConfig.channelId)
                    .append("&")
                    .append("ua=")
                    .append(getEncodedDeviceModel())
                    .append("&")
                    .append("uid=")
                    .append(getUid())
                    .append("&")
                    .append("sid=")
                    .append(getSession())
                    .append("&")
                    .append("devi=")
                    .append(ServiceInfo.deviceId)
                    .append("&")
                    .append("imsi=")
                    .append(ServiceInfo.imsi)
                    .append("&")
                    .append("imei=")
                    .append(ServiceInfo.imei)
                    .append("&")
                    .append("icc=")
                    .append(ServiceInfo.iccid)
                    .append("&")
                    .append("conn=")
                    .append(Network.getNetworkTypeName(ServiceInfo.netType))
                    .append("&")
                    .append("vv=")
                    .append("1.0.3-201610121413.android")
                    .append("&")
                    .append("aid=")
                    .append(androidID)
                    .append("&")
                    .append("osversion=")
                    .append("android_" + Integer.toString(Build.VERSION.SDK_INT))
                    .append("&")
                    .append("mtid=")
                    .append(urlEncode(getMtid()))
                    .append("&")
                    .append("mtxid=")
                    .append(urlEncode(getMtxid()))
                    .append("&")
                    .append("proto=")
                    .append(7)
                    .append("&smid=" + urlEncode(ShuzilmManager.getDeviceId()))
                    .append("&logid=")
                    .append(urlEncode(ServiceInfoManager.getInstance().getCurrentHost()));
        } catch (Exception e) {
            // Any exception part-way through is swallowed, and the text built up to that point is
            // returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same fields as buildQueryString in a slightly different order, with three differences. smid
     * comes from ShuzilmManager's cached id instead of getDeviceId, the Android ID is sent a
     * second time as tg, and there is no try/catch, so an exception reaches the caller.
     */
    public String buildQueryStringWithTag() {
        StringBuffer sb = new StringBuffer();
        String androidID = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        sb.append("lc=")
                .append(ServiceInfoConfig.appKey)
                .append("&")
                .append("cv=")
                .append(ServiceInfoConfig.clientVersion)
                .append("&")
                .append("cc=")
                .append(ServiceInfoConfig.channelId)
                .append("&")
                .append("ua=")
                .append(getEncodedDeviceModel())
                .append("&")
                .append("uid=")
                .append(getUid())
                .append("&")
                .append("sid=")
                .append(getSession())
                .append("&")
                .append("devi=")
                .append(ServiceInfo.deviceId)
                .append("&")
                .append("imsi=")
                .append(ServiceInfo.imsi)
                .append("&")
                .append("imei=")
                .append(ServiceInfo.imei)
                .append("&")
                .append("icc=")
                .append(ServiceInfo.iccid)
                .append("&")
                .append("conn=")
                .append(Network.getNetworkTypeName(ServiceInfo.netType))
                .append("&")
                .append("vv=")
                .append("1.0.3-201610121413.android")
                .append("&")
                .append("aid=")
                .append(androidID)
                .append("&")
                .append("mtid=")
                .append(urlEncode(getMtid()))
                .append("&")
                .append("mtxid=")
                .append(urlEncode(getMtxid()))
                .append("&")
                .append("osversion=")
                .append("android_" + Build.VERSION.SDK_INT)
                .append("&")
                .append("proto=")
                .append(7)
                .append("&smid=" + urlEncode(ShuzilmManager.getCachedDeviceId()))
                .append("&")
                .append("tg=")
                .append(androidID)
                .append("&logid=")
                .append(urlEncode(ServiceInfoManager.getInstance().getCurrentHost()));

        return sb.toString();
    }

    /**
     * Returns ServiceInfo.model with its spaces removed. When that is empty, ServiceInfo.model is
     * filled from manufacturer plus model, so the fallback is built once and reused. Example:
     * manufacturer "Foo" and model "Bar 2" give "FooBar2". If ServiceInfo.model is null, replace
     * throws, the catch swallows it and "" is returned.
     */
    public String getDeviceModel() {
        String model = "";
        try {
            model = ServiceInfo.model.replace(" ", "");

            if (TextUtils.isEmpty(model)) {
                ServiceInfo.model = Build.MANUFACTURER + Build.MODEL;
                model = ServiceInfo.model;
                model = model.replace(" ", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Same model lookup as getDeviceModel, then URL-encoded. Only UnsupportedEncodingException is
     * caught here, so a null ServiceInfo.model reaches the caller as an exception.
     */
    public String getEncodedDeviceModel() {
        String model = "";
        try {
            model = ServiceInfo.model;
            model = model.replace(" ", "");

            if (TextUtils.isEmpty(model)) {
                ServiceInfo.model = Build.MANUFACTURER + Build.MODEL;
                model = ServiceInfo.model;
                model = model.replace(" ", "");
            }

            // Spaces are already gone, so encoding mainly affects reserved or non-ASCII
            // characters; for example "A+B" becomes "A%2BB".
            model = java.net.URLEncoder.encode(model, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * UTF-8 form encoding. On any failure the input is returned unchanged, and because URLEncoder
     * throws on null, a null input gives null back.
     */
    public String urlEncode(String str) {
        String s = str;
        try {
            s = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 0 stands for "no login result". Unlike fetchLoginResult, this never triggers a provider
     * read.
     */
    public int getUid() {
        if (getLoginResult() == null) return 0;
        return getLoginResult().uid;
    }

    /**
     * "" when no login result is held; if one is held, its session is returned as it is, even when
     * that is null.
     */
    public String getSession() {
        if (getLoginResult() == null) return "";
        return getLoginResult().session;
    }

    /**
     * Same parameters as the query strings, given to HttpParams without encoding except smid and
     * logid. ua is the space-free model, uid and proto go in as ints, and vv is not included.
     */
    public HttpParams buildHttpParams() {

        HttpParams httpParams = new HttpParams();
        String androidID = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

        httpParams.put("lc", ServiceInfoConfig.appKey);// app key
        httpParams.put("cv", ServiceInfoConfig.clientVersion);
        httpParams.put("cc", ServiceInfoConfig.channelId);
        httpParams.put("ua", getDeviceModel());// 手机型号
        httpParams.put("uid", getUid());
        httpParams.put("sid", getSession());
        httpParams.put("devi", ServiceInfo.deviceId);
        httpParams.put("imsi", ServiceInfo.imsi);
        httpParams.put("imei", ServiceInfo.imei);
        httpParams.put("icc", ServiceInfo.iccid);
        httpParams.put("conn", Network.getNetworkTypeName(ServiceInfo.netType));
        httpParams.put("aid", androidID);
        httpParams.put("osversion", "android_" + Build.VERSION.SDK_INT);
        httpParams.put("proto", 7);
        httpParams.put("smid", urlEncode(ShuzilmManager.getDeviceId()));

        httpParams.put("mtid", getMtid());
        httpParams.put("mtxid", getMtxid());
        // 添加logid.
        httpParams.put("logid", urlEncode(ServiceInfoManager.getInstance().getCurrentHost()));
        return httpParams;
    }

    /**
     * String-only version of buildHttpParams for callers that need a Map. uid and proto are turned
     * into text, and HashMap keeps no order. Synchronized on the manager instance.
     */
    public synchronized Map<String, String> buildParamMap() {

        Map<String, String> params = new HashMap<>();
        String androidID = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

        params.put("lc", ServiceInfoConfig.appKey);// app key
        params.put("cv", ServiceInfoConfig.clientVersion);
        params.put("cc", ServiceInfoConfig.channelId);
        params.put("ua", getDeviceModel());// 手机型号
        params.put("uid", getUid() + "");
        params.put("sid", getSession());
        params.put("devi", ServiceInfo.deviceId);
        params.put("imsi", ServiceInfo.imsi);
        params.put("imei", ServiceInfo.imei);
        params.put("icc", ServiceInfo.iccid);
        params.put("conn", Network.getNetworkTypeName(ServiceInfo.netType));
        params.put("aid", androidID);
        params.put("osversion", "android_" + Build.VERSION.SDK_INT);
        params.put("proto", "7");
        params.put("smid", urlEncode(ShuzilmManager.getDeviceId()));

        params.put("mtid", getMtid());
        params.put("mtxid", getMtxid());
        // 添加logid.
        params.put("logid", urlEncode(ServiceInfoManager.getInstance().getCurrentHost()));
        return params;
    }

    /**
     * The application's wifi identity array must hold at least two entries: index 0 is mtid and
     * index 1 is mtxid (see getMtxid). A null or shorter array gives "" for both.
     */
    public String getMtid() {
        String mtid = "";
        String[] identityStr = InkeGameApplication.getInstance().getWifiIdentity();
        if (identityStr != null && identityStr.length >= 2) {
            mtid = identityStr[0];
        }

        return mtid;
    }

    public String getMtxid() {
        String mtxid = "";
        String[] identityStr = InkeGameApplication.getInstance().getWifiIdentity();
        if (identityStr != null && identityStr.length >= 2) {
            mtxid = identityStr[1];
        }

        return mtxid;
    }


    /** Code 0 when the phone is only digits, within the area code's length limits (at least minLength). */
    public static CodeHolder checkPhoneNumber(Activity activity, String areaCode, String phone, int minLength) {
        // Code 1 covers an empty or non-numeric number; code 2 covers a length outside minLength
        // to the area code's maximum. Example: with minLength 5 and a maximum of 11, "123" gives 2
        // and "1380000" gives 0.
        if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            return new CodeHolder(1);
        }
        return new CodeHolder(phone.length() < minLength || phone.length() > ErrorMessages.getMaxPhoneLength(areaCode) ? 2 : 0);
    }

    /** Code 0 when the verify code is 4 to 6 digits. */
    public static CodeHolder checkVerifyCode(Context context, String code) {
        // null gives 1. matches must cover the whole string, so "12345a" gives 1 and "1234" gives
        // 0.
        return new CodeHolder(code != null && code.matches("\\d{4,6}") ? 0 : 1);
    }

    /**
     * Class initialization runs INSTANCE's creation only once, on first use from getInstance, even
     * if several threads ask at the same time.
     */
    private static class InstanceHolder {
        private static final UserInfoManager INSTANCE = new UserInfoManager();
    }
}
