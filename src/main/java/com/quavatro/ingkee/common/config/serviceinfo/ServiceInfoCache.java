/*
 * Keeps the service configuration in memory and in storage through SpCacheManager, so server URLs
 * can be looked up by key. A model passed to initWithServiceInfo is first applied to the in-memory
 * maps and then written as JSON under one fixed key. A lookup that misses in memory parses that
 * stored JSON and applies it again. applyModel is the one place that changes the maps, md5 and
 * host; it runs under the instance lock and skips a model whose md5 equals the one already
 * applied. resolveUrlAsync reports the md5 in effect and falls back to the stored copy.
 */
package com.quavatro.ingkee.common.config.serviceinfo;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.quavatro.ingkee.common.config.entity.ServerModel;
import com.quavatro.ingkee.common.config.entity.ServiceInfoModel;
import com.quavatro.ingkee.common.config.entity.ServiceInfoSwitchModel;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.server.cache.SpCacheManager;
import com.quavatro.ingkee.common.util.JsonUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Host信息缓存类
 */
class ServiceInfoCache {

    /** 非公网服务器时使用的默认配置json */
    private String primaryUrl;

    /** 公网服务器时使用的默认配置json */
    private String backupUrl;

    /** "HOST_INFO_SP_CACHE_KEY"缓存在Sp中的key */
    private final String cacheKey = "HOST_INFO_SP_CACHE_KEY";
    /**
     * Host taken from an applied model's logid; it is set once and replaced only by a forced
     * apply.
     */
    private String currentHost = "";
    /** 配置信息的md5值，md5相同时不重复解析 */
    private volatile String configMd5 = "";
    /** 服务地址 */
    private ConcurrentHashMap<String, String> serverUrls = new ConcurrentHashMap<>();
    /**
     * Like serverUrls, entries are only added or overwritten and never removed, so a name dropped
     * from a newer model keeps its old entry.
     */
    private ConcurrentHashMap<String, ServiceInfoSwitchModel> switchMap = new ConcurrentHashMap<>();

    String getPrimaryUrl() {
        return primaryUrl;
    }

    void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    String getBackupUrl() {
        return backupUrl;
    }

    void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    /**
     * 获取serverKey对应的Url
     * 1.从内存中获取
     * 2.内存中没有时从本地缓存读取数据。如果没有加载成功，则为null
     *
     * @param serverKey 缓存在内存中的key
     * @return url
     */
    String getServerUrl(String serverKey) {
        // A missing value and an empty one both count as a miss, so a key mapped to an empty URL
        // also triggers a reload from storage.
        String url = serverUrls.get(serverKey);
        if (TextUtils.isEmpty(url)) {
            // The reload changes the maps only if the stored md5 differs from the current one;
            // otherwise the second lookup gets the same miss.
            loadFromCache();
            url = serverUrls.get(serverKey);
        }
        // May be null when neither memory nor storage has the key.
        return url;
    }

    @WorkerThread
    private void loadFromCache() {
        String json = readFromCache();
        // With nothing stored, readFromCache gives an empty string and memory is left as it is.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ServiceInfoModel model = JsonUtils.fromJson(json, ServiceInfoModel.class);
        // isForce is false here, so a stored model never replaces a host that is already set.
        applyModel(model, false);
    }

    /**
     * Emits one md5 string: the in-memory md5 if it is non-empty, otherwise the md5 after loading
     * from storage, otherwise an empty string. concat subscribes to the second callable only when
     * first() rejects the first value, so storage is read only on an in-memory miss. When both
     * values are empty, first() ends with no matching element and onErrorReturn turns that into an
     * empty string. The work runs on the computation scheduler.
     */
    Observable<String> resolveUrlAsync() {
        return Observable.concat(
                Observable.fromCallable(new Callable<String>(){
                    public String getConfigMd5() throws Exception {
                        return configMd5;
                    }

                    @Override
                    public String call() throws Exception {
                        return getConfigMd5();
                    }
                }),
                Observable.fromCallable(new Callable<String>(){
                    public String loadAndGetConfigMd5() throws Exception {
                        loadFromCache();
                        return configMd5;
                    }

                    @Override
                    public String call() throws Exception {
                       return loadAndGetConfigMd5();
                    }
                })
        ).subscribeOn(Schedulers.computation()).first(new Func1<String, Boolean>() {
            // Accepts the first non-empty md5, and concat stops at that point.
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).onErrorReturn(new Func1(){

            public String emptyString(Object o) {
                return "";
            }

            // Any error, including the no-match case from first() and failures while loading,
            // becomes an empty string.
            @Override
            public Object call(Object o) {
                return emptyString(o);
            }
        });
    }

    /**
     * Only a model whose md5 differs from the applied one changes state; an equal md5, including
     * two null values, leaves everything as it is. For example, with "a" applied, an incoming "a"
     * is ignored, while "b" merges its servers and switches and then offers logid as the host. The
     * lock keeps md5, map and host updates from interleaving between callers.
     */
    private synchronized void applyModel(ServiceInfoModel model, boolean isForce) {
        if (model == null) {
            return;
        }
        if (!TextUtils.equals(configMd5, model.md5)) {
            // The md5 is set first, and because the field is volatile, resolveUrlAsync can see the
            // new md5 while the maps are still being filled.
            configMd5 = model.md5;
            if (model.server != null) {
                for (ServerModel server : model.server) {
                    serverUrls.put(server.key, server.url);
                }
            }
            if (model.switchs != null) {
                for (ServiceInfoSwitchModel serviceInfoSwitchModel : model.switchs) {
                    switchMap.put(serviceInfoSwitchModel.name, serviceInfoSwitchModel);
                }
            }
            // logid becomes the host only when no host is set yet or isForce is true.
            setCurrentHost(model.logid, isForce);
        }
    }


    @WorkerThread
    private synchronized void saveToCache(ServiceInfoModel model) {
        // A model without servers is not stored, so storage keeps the last model that had at least
        // one server entry.
        if (model == null || model.server == null || model.server.size() == 0) {
            return;
        }
        String json = JsonUtils.toJson(model);
        SpCacheManager.getInstance().putString(cacheKey, json);
        SpCacheManager.getInstance().save();
    }

    /**
     * The model is applied first and then stored. It is stored even when applyModel skipped it for
     * an unchanged md5, and it is not stored when it has no servers.
     */
    @WorkerThread
    public void initWithServiceInfo(ServiceInfoModel model, boolean isForce) {
        GameLogger.debug("ConfigDataCenter", "initConfigWithServiceInfo:model:" + model);
        applyModel(model, isForce);
        saveToCache(model);
    }

    @WorkerThread
    private String readFromCache() {
        // Gives an empty string when nothing is stored under cacheKey.
        return SpCacheManager.getInstance().getString(cacheKey, "");
    }

    public String getCurrentHost() {
        // A model without logid can leave the host null; it is turned into an empty string so
        // callers never get null.
        if (currentHost == null) {
            currentHost = "";
        }
        return currentHost;
    }

    public void setCurrentHost(String currentHost, boolean isForce) {
        // An empty host counts as unset, so a later non-forced call can still fill it; isForce
        // overwrites it, even with null or empty.
        if (TextUtils.isEmpty(this.currentHost) || isForce) {
            this.currentHost = currentHost;
        }
    }
}
