/*
 * Process-wide entry point for service URLs, wrapping one ServiceInfoCache. A lookup tries memory
 * first, then the stored JSON, then the default JSON given through setUrls.
 * ServerConfig.isPublicServer decides whether the backup or the primary string is used. The
 * defaults come only from setUrls, so they must be set before a lookup that misses everywhere. New
 * models come in through saveServiceInfo, which applies and stores them on the computation
 * scheduler once the returned Observable is subscribed.
 */
package com.quavatro.ingkee.common.config.serviceinfo;

import android.text.TextUtils;

import com.quavatro.ingkee.common.config.ServerConfig;
import com.quavatro.ingkee.common.config.entity.ServiceInfoModel;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.JsonUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:Api的host管理类
 */
public class ServiceInfoManager{

    /**
     * 负责内存中的Service配置
     */
    private ServiceInfoCache serviceInfoCache = new ServiceInfoCache();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ServiceInfoManager instance;

    public static ServiceInfoManager getInstance() {
        if (instance == null) {
            synchronized (ServiceInfoManager.class) {
                if (instance == null) {
                    instance = new ServiceInfoManager();
                }
            }
        }
        return instance;
    }

    public void setUrls(String primaryUrl, String backupUrl) {
        serviceInfoCache.setPrimaryUrl(primaryUrl);
        serviceInfoCache.setBackupUrl(backupUrl);
    }

    /**
     * 获取Host请调用这个方法
     * 根据serverKey获取对应的Url，内存和本地缓存中都没有时从默认配置加载
     */
    public synchronized String getUrl(String serverKey) {
        String host = serviceInfoCache.getServerUrl(serverKey);
        if (TextUtils.isEmpty(host)) {
            // The default JSON is applied with isForce false, so it neither replaces an existing
            // host nor changes anything when its md5 matches; it is also stored if it has servers.
            loadServiceInfo();
            host = serviceInfoCache.getServerUrl(serverKey);
        }
        GameLogger.debug("ServiceInfoDataManager", String.format("key:%s,getUrl:%s", serverKey, host));
        // Null or empty when the key is absent from memory, storage and the defaults.
        return host;
    }

    /**
     * Parses the default JSON for the current server type and applies it, returning the parsed
     * model so callers can read its md5.
     */
    private synchronized ServiceInfoModel loadServiceInfo() {
        ServiceInfoModel model = ServerConfig.isPublicServer ?
                JsonUtils.fromJson(serviceInfoCache.getBackupUrl(), ServiceInfoModel.class) :
                JsonUtils.fromJson(serviceInfoCache.getPrimaryUrl(), ServiceInfoModel.class);
        serviceInfoCache.initWithServiceInfo(model, false);
        return model;
    }
    /**
     * 异步获取当前配置的md5，没有时从默认配置加载
     * @return 链式的rx对象
     */
    public Observable<String> observeConfigMd5() {
        // Example: with an empty in-memory md5 and nothing stored, resolveUrlAsync emits an empty
        // string, so the default JSON is loaded here and its md5 is emitted instead.
        return serviceInfoCache.resolveUrlAsync().map(new Func1<String, String>() {

            public String loadMd5(String md5) {
                if (TextUtils.isEmpty(md5)) {
                    return loadServiceInfo().md5;
                } else {
                    return md5;
                }
            }

            @Override
            public String call(String s) {
                return loadMd5(s);
            }
        });
    }

    public Observable<ServiceInfoModel> saveServiceInfo(ServiceInfoModel serviceInfoModel, final boolean isForce) {
        // The model is applied only when this Observable is subscribed; observeOn moves the
        // apply-and-store step onto the computation scheduler, and subscribers then get the same
        // model on that scheduler.
        final Observable<ServiceInfoModel> obj = Observable.just(serviceInfoModel);
        return obj.observeOn(Schedulers.computation()).doOnNext(new Action1() {

            public void saveModel(ServiceInfoModel serviceInfoModel) {
                serviceInfoCache.initWithServiceInfo(serviceInfoModel, isForce);
            }

            @Override
            public void call(Object o) {
                saveModel((ServiceInfoModel) o);
            }
        });
    }
    /**
     * 获取当前的Host
     * @return host
     */
    public String getCurrentHost() {
        // An empty string when no model with a logid has been applied.
        return serviceInfoCache.getCurrentHost();
    }
}
