/*
 * Converts a parameter map into an OkHttp RequestBody in one of five shapes: a multipart form, raw
 * bytes, a single file, or a Gson JSON string typed either text/plain or application/json. The
 * media types come from OkHttpClientHolder, and RequestExecutor picks a method by the builder's
 * request type.
 */
package com.quavatro.ingkee.common.http.request2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ParamsConverter {

    /**
     * A null or empty map yields an empty form; File values become file parts named by
     * file.getName() with no media type, and every other value is sent as its toString(), so a
     * null value throws NullPointerException.
     */
    public static RequestBody mapToMultipart(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (null == params||params.size()==0) return builder.build();

        Log.d("MapParamsConverter", "map2FormData: map.size:" + params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            } else {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        return builder.build();
    }

    /**
     * Only the first byte[] value in the map's iteration order is sent, typed text/plain; with no
     * byte[] value the body is empty, and a null map throws at keySet().
     */
    public static RequestBody mapToBytes(Map<String, Object> params) {
        byte[] bytes = new byte[0];
        for (String key : params.keySet()) {
            Object o = params.get(key);
            if (o instanceof byte[]) {
                bytes = (byte[]) o;
                break;
            }
        }
        return RequestBody.create(OkHttpClientHolder.TEXT_TYPE, bytes);
    }

    /**
     * Returns the first File value in iteration order with no media type; any other entries are
     * ignored, and a null map or one without a File throws IllegalArgumentException.
     */
    public static RequestBody mapToFile(Map<String, Object> params) {
        if (null != params) {
            Log.d("MapParamsConverter", "map2FormData: map.size:" + params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    return RequestBody.create(null, (File) value);
                }
            }
        }
        throw new IllegalArgumentException("必须有File参数");
    }

    /**
     * An empty map gives an empty-string body rather than "{}"; for example {"id": 5} becomes
     * {"id":5} typed text/plain, and a null map throws at size().
     */
    public static RequestBody mapToTextJson(Map<String, Object> map) {
        String string = "";

        Log.d("MapParamsConverter", "map2FormData: map.size:" + map.size());
        Log.d("MapParamsConverter", "map2FormData: map:" + map);
        Gson gson = new GsonBuilder().create();
        if (map.size() > 0) {
            string = gson.toJson(map);
        }
        Log.d("MapParamsConverter", "map2FormData: jsonStirng:" + string);
        return RequestBody.create(OkHttpClientHolder.TEXT_TYPE, string);
    }
    /**
     * Same as mapToTextJson except the body is typed application/json.
     */
    public static RequestBody mapToJson(Map<String, Object> map) {
        String string = "";
        Log.d("MapParamsConverter", "map2FormData: map.size:" + map.size());
        Log.d("MapParamsConverter", "map2FormData: map:" + map.toString());
        Gson gson = new GsonBuilder().create();
        if (map.size() > 0) {
            string = gson.toJson(map);
        }
        Log.d("MapParamsConverter", "map2FormData: jsonStirng:" + string);
        return RequestBody.create(OkHttpClientHolder.JSON_TYPE, string);
    }
}
