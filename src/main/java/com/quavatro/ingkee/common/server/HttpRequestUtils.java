/*
 * Helpers that turn the module's header and parameter models into OkHttp request parts, append
 * encoded query parameters to a URL, and reset a download task by deleting its file and zeroing
 * its counters. The methods keep no state. Encoding and header failures are logged and then
 * swallowed instead of thrown.
 */
package com.quavatro.ingkee.common.server;

import android.text.TextUtils;

import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.model.HttpHeaders;
import com.quavatro.ingkee.common.server.model.HttpParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestUtils {
    private static final String TAG = "b";

    public static String buildUrl(String url, Map<String, List<String>> params) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            for (Map.Entry<String, List<String>> urlParam : params.entrySet()) {
                for (String str : urlParam.getValue()) {
                    String encodedValue = URLEncoder.encode(str, "UTF-8");
                    stringBuilder.append(urlParam.getKey()).append("=").append(encodedValue).append("&");
                }
            }
            // Drops the trailing separator. With no parameter values, this removes the '?' or '&'
            // appended above, so the URL comes back exactly as given.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            GameLogger.error(TAG, e.getMessage());
            // If encoding fails, the original URL is returned without any parameters.
            return url;
        }
    }

    /**
     * Returns a new Request.Builder that carries the given headers, not a Headers object. With an
     * empty map, no headers are set on it.
     */
    public static Request.Builder toOkHttpHeaders(HttpHeaders headers) {
        Request.Builder okHeader = new Request.Builder();
        if (headers.headersMap.isEmpty()) {
            return okHeader;
        }
        Headers.Builder builder = new Headers.Builder();
        // An entry that OkHttp refuses is logged and skipped; the others are still applied.
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            try {
                builder.add(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                GameLogger.error(TAG, e.getMessage());
            }
        }
        okHeader.headers(builder.build());
        return okHeader;
    }

    public static RequestBody toRequestBody(HttpParams params, boolean ignore) {
        // A URL-encoded form is used only when there are no files and ignore is false. Otherwise a
        // multipart form holds the text fields and every file part. For example, no files with
        // ignore true still gives a multipart body with only text fields.
        if (params.fileParamsMap.isEmpty() && !ignore) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                // A key with several values adds one form field per value, in list order.
                for (String value : params.urlParamsMap.get(key)) {
                    bodyBuilder.add(key, value);
                }
            }
            return bodyBuilder.build();
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!params.urlParamsMap.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value2 : entry.getValue()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), value2);
                }
            }
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> puts : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper fileWrapper : puts.getValue()) {
                // Each file becomes a part named by its map key, with the wrapper's file name and
                // content type. Several files under one key produce several parts with the same
                // name.
                RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                multipartBuilder.addFormDataPart(puts.getKey(), fileWrapper.fileName, fileBody);
            }
        }
        return multipartBuilder.build();
    }

    /**
     * Returns true when there is nothing to delete (an empty path or no such file) and the delete
     * result for a regular file. It returns false for a directory or any other entry that is not a
     * file.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return true;
            }
            if (file.isFile()) {
                boolean result = file.delete();
                GameLogger.error(TAG, "deleteFile:" + result + " path:" + path);
                return result;
            }
            return false;
        }
        return true;
    }

    /**
     * Removes the partial file and sets downloaded size, progress, total size and speed back to
     * zero, so the task's counters restart from nothing. A null task is ignored.
     */
    public static void resetDownloadTask(DownloadTask task) {
        if (task != null) {
            deleteFile(task.getFilePath());
            task.setDownloadedSize(0L);
            task.setProgress(0.0f);
            task.setTotalSize(0L);
            task.setSpeed(0L);
        }
    }
}
