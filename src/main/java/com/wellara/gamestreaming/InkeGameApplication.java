/*
 * Runs the app's startup in a fixed order: logging, then a series of device, storage and tracking
 * setups and the socket connector. It installs a service-info table read from a bundled asset,
 * then starts an asynchronous request whose usable reply replaces that table and is saved. A
 * static getter exposes the instance. readAsset and getWifiIdentity return null instead of
 * throwing.
 */
package com.wellara.gamestreaming;

import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.wellara.gamestreaming.common.serviceinfo.loader.ServiceInfoRequest;
import com.wellara.gamestreaming.common.util.AppStartup;
import com.wellara.gamestreaming.common.util.DeviceUtils;
import com.wellara.gamestreaming.common.util.ScreenUtil;
import com.wellara.gamestreaming.common.util.UserUtils;
import com.wellara.gamestreaming.core.device.ShuzilmManager;
import com.wellara.gamestreaming.socketio.SocketConnector;
import com.quavatro.ingkee.common.BaseInkeApplication;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.config.entity.ServiceInfoModel;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.JsonUtils;
import com.quavatro.ingkee.track.Trackers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The application: sets up logging, images, screen metrics, channel, phone settings, storage,
 * tracking and the message connection, and loads the service-info table (the addresses of every
 * API key) from the asset config/serviceinfo.json and then from the server's LIVE_SERVICEINFO.
 */
public class InkeGameApplication extends BaseInkeApplication {

    private static final String TAG = "InkeGameApplication";
    private static final String SERVICE_INFO_ASSET = "config/serviceinfo.json";

    /**
     * Set at the start of onCreate, before super.onCreate, so getInstance is non-null for all of
     * the initialization that follows; it is null before the application is created.
     */
    private static InkeGameApplication instance;

    public static InkeGameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // The debug flag comes from isDebug, so log verbosity follows the manifest's debuggable
        // flag.
        GameLogger.init(this, isDebug(), Log.DEBUG, true);
        DeviceUtils.initFresco(this);
        ScreenUtil.init(this);
        AppStartup.initChannel();
        UserUtils.initPhoneSetting();
        StorageConfig.createDirectories();
        Trackers.init();
        // A read failure yields null, which reaches setUrls as is; the same string goes in as both
        // arguments, as it does for the server reply below.
        String json = readAsset(SERVICE_INFO_ASSET);
        ServiceInfoManager.getInstance().setUrls(json, json);
        ShuzilmManager.init(this);
        SocketConnector.init(this);
        // Runs last, so the bundled table is already installed when the request goes out.
        requestServiceInfo();
    }

    @Override
    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The built-in table (set in onCreate) answers until the server's reply has been applied; the
     * reply then replaces it and is kept.
     */
    private void requestServiceInfo() {
        // Each md5 that observeConfigMd5 emits is sent to the server, and each usable reply is
        // applied. subscribeOn moves the subscription to the io scheduler, and with no observeOn
        // the callbacks run on whichever thread emits.
        ServiceInfoManager.getInstance().observeConfigMd5()
                .flatMap(new Func1<String, Observable<GenericResponser<ServiceInfoModel>>>() {
                    @Override
                    public Observable<GenericResponser<ServiceInfoModel>> call(String md5) {
                        return ServiceInfoRequest.requestServiceInfo(md5);
                    }
                })
                .flatMap(new Func1<GenericResponser<ServiceInfoModel>, Observable<ServiceInfoModel>>() {
                    @Override
                    public Observable<ServiceInfoModel> call(GenericResponser<ServiceInfoModel> responser) {
                        ServiceInfoModel model = responser == null ? null : responser.getData();
                        // A null response, null data, or a missing or empty server list
                        // contributes no item, so the current table stays and onNext is not called
                        // for it.
                        if (model == null || model.server == null || model.server.isEmpty()) {
                            return Observable.empty();
                        }
                        // The model is serialized back to JSON, so setUrls gets the same form as
                        // the asset text; the table is applied before saving, so it takes effect
                        // even if saving fails.
                        String reply = JsonUtils.toJson(model);
                        ServiceInfoManager.getInstance().setUrls(reply, reply);
                        return ServiceInfoManager.getInstance().saveServiceInfo(model, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ServiceInfoModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the subscription; nothing here retries.
                        GameLogger.errorThrowable(TAG, "LIVE_SERVICEINFO failed", e);
                    }

                    @Override
                    public void onNext(ServiceInfoModel model) {
                        GameLogger.debug(TAG, "service info applied, md5:" + model.md5);
                    }
                });
    }

    private String readAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies in 4096-byte chunks until read returns -1 at end of stream, then decodes
                // the whole as UTF-8.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            GameLogger.errorThrowable(TAG, "asset " + name, e);
            return null;
        }
    }

    /**
     * The connected Wi-Fi's BSSID and SSID (the mtid and mtxid request parameters), or null when
     * there is none.
     */
    public String[] getWifiIdentity() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // Index 0 is the BSSID and index 1 the SSID, both exactly as WifiInfo returns them; no
            // manager, no connection info or no BSSID gives null.
            if (info == null || info.getBSSID() == null) {
                return null;
            }
            return new String[]{info.getBSSID(), info.getSSID()};
        } catch (SecurityException e) {
            return null;
        }
    }
}
