/*
 * Keeps one shared OkHttp client, built once when the class loads, with a 10 s connect timeout, 20
 * s read and write timeouts and a Stetho network interceptor. It turns GET, POST and PUT requests
 * into Observables of RequestConfig. Each request method copies the headers into a fresh
 * Request.Builder through addHeaders and sets the URL and any body. It then creates a Call on the
 * shared client and hands it to OkHttpObservableBuilder with the retry-on-timeout flag. The three
 * request methods are static synchronized, so they lock on the class.
 */
package com.quavatro.ingkee.common.http.request2;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.quavatro.ingkee.common.http.observable.OkHttpObservableBuilder;
import com.quavatro.ingkee.common.http.request.RequestConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;

class OkHttpClientHolder {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS);

    static {
        // Static initializers run in source order, so this interceptor is registered before the
        // builder is turned into the client below.
        clientBuilder.addNetworkInterceptor(new StethoInterceptor());
    }


    /**
     * Built after the static block, so it includes the Stetho interceptor; every request in this
     * package and RequestExecutor.getClient share this instance.
     */
    public static OkHttpClient client = clientBuilder.build();

    static synchronized Observable<RequestConfig> get(String url, Map<String, String> headers, boolean isReTry) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).build();
        Call call = client.newCall(request);
        // Only wraps the Call here; OkHttpObservableBuilder decides when it actually runs.
        return OkHttpObservableBuilder.create(client, call).retryOnTimeout(isReTry).toObservable();
    }

    static synchronized Observable<RequestConfig> post(String url, RequestBody body, Map<String, String> headers, boolean isReTry) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).post(body).build();
        Call call = client.newCall(request);
        return OkHttpObservableBuilder.create(client, call).retryOnTimeout(isReTry).toObservable();
    }

    static synchronized Observable<RequestConfig> put(String url, RequestBody body, Map<String, String> headers, boolean isReTry) {
        Request request = addHeaders(new Request.Builder(), headers).url(url).put(body).build();
        Call call = client.newCall(request);
        return OkHttpObservableBuilder.create(client, call).retryOnTimeout(isReTry).toObservable();
    }


    /**
     * A null map returns the builder untouched; addHeader appends rather than replaces, so a name
     * already set on the builder ends up sent twice.
     */
    static Request.Builder addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (null != headers) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder;
    }
}
