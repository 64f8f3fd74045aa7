/*
 * Runs one HTTP request described by an IParamEntity and feeds the outcome into a caller-supplied
 * BaseParser and an optional HttpCallback. request builds a cold Observable. On subscription the
 * entity becomes a URLBuilder on the computation scheduler, and applyCachePolicy combines
 * createNetworkCall and loadCache according to the policy. createResultTransformer parses each
 * RequestConfig into the single response object and may store it through saveCache, and
 * dispatchResult runs on the main thread. The HTTP method, cache policy and upload listener live
 * in instance fields that are read only when the chain runs, so a later call on the same instance
 * changes what an earlier, not yet subscribed Observable does.
 */
package com.quavatro.ingkee.common.http.request2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.common.cache.CacheManager;
import com.quavatro.ingkee.common.http.builder.RequestBuilderFactory;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.builder.UrlParams;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.param.IParamEntity;
import com.quavatro.ingkee.common.http.parser.BaseParser;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.http.listener.ProgressListener;
import com.quavatro.ingkee.common.http.request.RequestConfig;
import com.quavatro.ingkee.common.http.upload.UploadBodyFactory;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RequestExecutor {


    private final String logTag = RequestExecutor.class.getName();
    /**
     * These three constants mirror the cachePolicy values 0, 1 and 2 passed by callers.
     */
    private final byte TYPE_NONE = 0;
    private final byte TYPE_LOCAL = 1;
    private final byte TYPE_REMOTE = 2;

    private byte cachePolicy; // 本地缓存策略  0:不缓存 1:本地优先 2:远端优先的本地缓存
    /**
     * Read only inside createNetworkCall; request() itself never sets it, so calling request()
     * directly reuses the last method set, starting as 0 (GET).
     */
    private byte requestMethod; // 0:GET 1:POST 2:PUT

    /**
     * When non-null, createNetworkCall wraps POST and PUT bodies with UploadBodyFactory; get and
     * post pass null, which clears any listener left from an earlier request() call.
     */
    private ProgressListener uploadInfo;

    /**
     * Passed to CacheManager on every cache read and write.
     */
    private Context context;

    private RequestExecutor(Context context) {
        this.context = context;
    }

    // 每次调用都返回一个新实例
    public synchronized static RequestExecutor getInstance(Context context) {
        return new RequestExecutor(context);
    }

    // ========= GET
    public <E> Observable<GenericResponser<E>> get(IParamEntity entity, GenericResponser<E> response, HttpCallback<GenericResponser<E>> callback, byte cachePolicy) {
        // Set before request() so createNetworkCall sees it when the chain runs.
        requestMethod = 0; // GET
        return request(entity, response, callback, null, cachePolicy);
    }

    public <T extends BaseParser> Observable<T> get(IParamEntity entity, T response, HttpCallback<T> callback, byte cachePolicy) {
        requestMethod = 0; // GET
        return request(entity, response, callback, null, cachePolicy);
    }


    // ========= POST
    public <E> Observable<GenericResponser<E>> post(IParamEntity entity, GenericResponser<E> response, HttpCallback<GenericResponser<E>> callback, byte cachePolicy) {
        requestMethod = 1; // POST
        return request(entity, response, callback, null, cachePolicy);
    }

    public <T extends BaseParser> Observable<T> post(IParamEntity entity, T response, HttpCallback<T> callback, byte cachePolicy) {
        requestMethod = 1; // POST
        return request(entity, response, callback, null, cachePolicy);
    }


    /**
     * @param entity      请求参数封装类
     * @param response    返回参数封装类
     * @param callback    回调
     * @param uploadInfo  进度回调
     * @param cachePolicy 本地缓存策略  0:不缓存 1:本地优先 2:远端优先的本地缓存
     */
    public <T extends BaseParser> Observable<T> request(IParamEntity entity, T response, HttpCallback<T> callback, ProgressListener uploadInfo, byte cachePolicy) {
        this.cachePolicy = cachePolicy;
        this.uploadInfo = uploadInfo;
        // The parser learns its entity here, before anything is subscribed.
        response.setParamEntity(entity);

        return Observable.just(entity)
                .observeOn(Schedulers.computation())
                .map(new Func1<IParamEntity, URLBuilder>() {
                    @Override
                    public URLBuilder call(IParamEntity paramEntity) {
                        return RequestBuilderFactory.create(paramEntity);
                    }
                })
                .flatMap(new Func1<URLBuilder, Observable<T>>() {
                    @Override
                    public Observable<T> call(URLBuilder builder) {
                        return applyCachePolicy(builder, response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T reason) {
                        // Locks the same response object that the transformer locks while parsing,
                        // so a second emission in local-first mode cannot rewrite it mid-dispatch.
                        synchronized (reason) {
                            dispatchResult(reason);
                        }
                    }

                    // Valid results go to onSuccess; an invalid result goes to onError only if it
                    // came from the network, so an invalid cached result is dropped silently; in
                    // local-first mode the callback can fire once per source.
                    public void dispatchResult(T reason) {
                        if (null != callback) {
                            if (reason.isValid()) {
                                callback.onSuccess(reason);
                            } else if (!reason.isCached()) {
                                callback.onError(reason.getCode(), reason.message);
                            }
                        }
                    }
                });
    }


    /**
     * 缓存策略  0:不缓存 1:本地优先 2:远端优先的本地缓存
     */
    private <T extends BaseParser> Observable<T> applyCachePolicy(URLBuilder builder, T response) {
        // merge subscribes to cache and network together, so either can emit first and both may
        // emit; an empty cache emits nothing because loadCache filters it out.
        if (TYPE_LOCAL == cachePolicy) { // 本地优先
            return Observable.merge(
                    loadCache(builder),
                    createNetworkCall(builder)
            ).compose(createResultTransformer(response, builder));
        } else if (TYPE_REMOTE == cachePolicy) { // 远端优先
            // concat reads the cache only after the network call completes; firstOrDefault keeps
            // the first item that is valid or cache-sourced, so a valid network reply wins, an
            // invalid one falls through to the cache, and with neither the shared response object
            // is emitted as it stands.
            return Observable.concat(
                    createNetworkCall(builder),
                    loadCache(builder)
            ).compose(createResultTransformer(response, builder)).firstOrDefault(response, new Func1<T, Boolean>() {
                @Override
                public Boolean call(T t) {
                    return t.isValid() || t.isCached();
                }
            });
        } else { // 不缓存
            // No cache read here, and the transformer skips saving because the policy is
            // TYPE_NONE.
            return createNetworkCall(builder)
                    .compose(createResultTransformer(response, builder));
        }
    }

    /**
     * 缓存结果的转换器
     */
    private <T extends BaseParser> Observable.Transformer<RequestConfig, T> createResultTransformer(final T response,
                                                                                                final URLBuilder builder) {
        return new Observable.Transformer<RequestConfig, T>() {
            @Override
            public Observable<T> call(Observable<RequestConfig> observable) {
                return observable.map(new Func1<RequestConfig, T>() {
                    @Override
                    public T call(RequestConfig config) {
                        // Every emission parses into the same response instance, and in merge mode
                        // cache and network can arrive on different threads, hence the lock.
                        synchronized (response) {
                            // The config.url string that is parsed here is the same string
                            // saveCache stores, and readCache rebuilds a RequestConfig from that
                            // stored text.
                            response.parse(config.url);
                            if (!config.cacheEnabled) { // 网络失败: 错误信息在 body 中
                                response.setValid(false);
                                response.setMessage(config.body);
                            }
                            // forceRefresh is true only on configs built by readCache, so the
                            // cached flag marks cache-sourced results and keeps them from being
                            // saved again.
                            response.setCached(config.forceRefresh);
                            // 只缓存网络返回的有效数据, 且缓存策略不为不缓存
                            if (!config.forceRefresh
                                    && response.isValid()
                                    && TYPE_NONE != cachePolicy) {
                                saveCache(response, builder, config.url);
                            }
                            return response;
                        }
                    }
                });
            }
        };
    }


    /**
     * GET carries both common and request params in the query string; POST and PUT put only the
     * common params in the URL and send the request params as a body chosen by getReqType.
     */
    private <T extends BaseParser> Observable<RequestConfig> createNetworkCall(final URLBuilder builder) {
        Observable<RequestConfig> call = null;
        if (requestMethod == 0) { // GET
            String url = builder.getUrl();
            String encodedUrl = UrlParams.appendParams(url, builder.getCommonParams(), builder.getParams());
            // Encryption is applied last, after all params are appended.
            String resUrl = builder.urlEncryption(encodedUrl);
            // Moves the downstream parsing onto the computation scheduler.
            call = OkHttpClientHolder.get(resUrl, builder.getHeaderMap(), builder.isReTry()).observeOn(Schedulers.computation());
        } else {
            RequestBody body = null;
            if (1 == builder.getReqType()) { // 1:json
                body = ParamsConverter.mapToJson(builder.getParams());
            } else if (builder.getReqType() == 0) { // 0:text/plain 的 json
                body = ParamsConverter.mapToTextJson(builder.getParams());
            } else if (2 == builder.getReqType()) { // 2:multipart 表单
                body = ParamsConverter.mapToMultipart(builder.getParams());
            } else if (3 == builder.getReqType()) { // 3:File
                body = ParamsConverter.mapToFile(builder.getParams());
            } else if (4 == builder.getReqType()) { // 4:byte[]
                body = ParamsConverter.mapToBytes(builder.getParams());
            }
            // Wrapping happens after the body is chosen, so progress covers the final encoded
            // body.
            if (null != uploadInfo) {
                body = UploadBodyFactory.create(body, uploadInfo);
            }
            if (1 == requestMethod) { // POST
                String url = builder.getUrl();
                final String encodedUrl = UrlParams.appendParams(url, builder.getCommonParams());
                Log.d(logTag, "call: body" + body.toString());
                String resUrl = builder.urlEncryption(encodedUrl);
                call = OkHttpClientHolder.post(resUrl, body, builder.getHeaderMap(), builder.isReTry()).observeOn(Schedulers.computation());
            } else if (2 == requestMethod) { // PUT
                String url = builder.getUrl();
                final String encodedUrl = UrlParams.appendParams(url, builder.getCommonParams());
                Log.d(logTag, "call: body" + body.toString());
                String resUrl = builder.urlEncryption(encodedUrl);
                call = OkHttpClientHolder.put(resUrl, body, builder.getHeaderMap(), builder.isReTry()).observeOn(Schedulers.computation());
            } else {
                // Thrown inside flatMap while the chain runs, so RxJava delivers it to the
                // subscriber as onError rather than to the caller of request().
                throw new IllegalArgumentException("不能识别的请求类型");
            }
        }
        return call;
    }


    // 缓存数据
    private <T extends BaseParser> void saveCache(T response, URLBuilder builder, String url){
        // Entries with an empty payload are skipped; write failures are only logged, so the parsed
        // result is still returned to the chain.
        if (!TextUtils.isEmpty(url)) {
            try {
                if (response.isValid()) {
                    // This key is the one loadCache reads back, so a request's read and write meet
                    // in the same cache entry.
                    String key = builder.getCacheKey();
                    CacheManager.getHttpCache().put(context, key, url);
                }
            } catch (Exception e) {
                Log.e(logTag, "saveCache: " + e.getMessage());
            }
        }
    }


    private Observable<RequestConfig> loadCache(final URLBuilder builder) {
        // fromCallable defers the cache read until subscription, which matters for remote-first
        // where concat subscribes here only after the network finishes.
        return Observable
                .fromCallable(new Callable<RequestConfig>() {

                    @Override
                    public RequestConfig call() throws Exception {
                        return loadCached();
                    }

                    public RequestConfig loadCached() throws Exception {
                        final String key = builder.getCacheKey();
                        return readCache(key);
                    }
                })
                .filter(new Func1<RequestConfig, Boolean>() {
                    @Override
                    public Boolean call(RequestConfig config) {
                        // Drops a missing or empty entry, so a cache miss completes without
                        // emitting anything.
                        return null != config && !TextUtils.isEmpty(config.url);
                    }
                });
    }

    private  RequestConfig readCache(final String key) {
        final String cacheString = CacheManager.getHttpCache().get(context, key);
        RequestConfig config = new RequestConfig(cacheString);
        // Marks the config as cache-sourced; the transformer turns this into setCached(true) and
        // uses it to skip re-saving.
        config.forceRefresh = true;
        return config;
    }

    /**
     * Exposes the same shared client OkHttpClientHolder uses for every request.
     */
    public static OkHttpClient getClient(){
        return OkHttpClientHolder.client;
    }
}
