/*
 * Describes one HTTP request: its base URL, GET or POST method, the class the response is meant to
 * become, cache settings, connect timeout and a bag of parameters held in HttpParams. For GET,
 * getUrl appends the parameters as a query string. buildUrl first appends the shared user
 * parameters from UserInfoManager when the atom flag is set, then the request parameters. For POST
 * the URL stays as given and the parameters are read as JSON through transParamsToJson.
 * getCacheFileName derives a cache key from the GET URL or from the URL plus the JSON body.
 */
package com.wellara.gamestreaming.common.http;

import android.text.TextUtils;

import com.wellara.gamestreaming.core.user.UserInfoManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams implements Serializable {

    public static final int POST = 1;
    public static final int GET = 0;
    private static final String UTF_8 = "UTF-8";

    private static final long serialVersionUID = 6363324205016433945L;

    /**
     * Defaults to GET; getCacheFileName treats any value other than POST as GET.
     */
    private int mMethod = GET;
    private final String mUrl;
    private final Class<?> mEntityClass;
    private final boolean mIsNeedCache;
    private final long mCacheTime;
    /**
     * Stays 0 unless setConnectTimeout is called.
     */
    private int mConnectTimeout;
    private final boolean mIsNeedAtomParams;
    private HttpParams mHttpParams = new HttpParams();

    /**
     * The only constructor that can enable caching; it also turns the shared user parameters on.
     */
    public RequestParams(String url, Class<?> entityClass, boolean isNeedCache, long cacheTime) {
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = isNeedCache;
        mCacheTime = cacheTime;
        mIsNeedAtomParams = true;
    }

    public RequestParams(String url, Class<?> entityClass) {
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = false;
        mCacheTime = 0;
        mIsNeedAtomParams = true;
    }

    public RequestParams(String url) {
        mUrl = url;
        mEntityClass = null;
        mIsNeedCache = false;
        mCacheTime = 0;
        mIsNeedAtomParams = true;
    }

    /**
     * Lets a caller turn off the shared user parameters that buildUrl would otherwise append.
     */
    public RequestParams(String url, boolean isNeedAtomParams) {
        mUrl = url;
        mEntityClass = null;
        mIsNeedCache = false;
        mCacheTime = 0;
        mIsNeedAtomParams = isNeedAtomParams;
    }

    public RequestParams(String url, Class<?> entityClass, boolean isNeedAtomParams) {
        mUrl = url;
        mEntityClass = entityClass;
        mIsNeedCache = false;
        mCacheTime = 0;
        mIsNeedAtomParams = isNeedAtomParams;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    public Class<?> getEntityClass() {
        return mEntityClass;
    }

    public boolean isNeedCache() {
        return mIsNeedCache;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public boolean isNeedAtomParams() {
        return mIsNeedAtomParams;
    }

    public HttpParams getHttpParams() {
        return mHttpParams;
    }

    public RequestParams addParam(HttpParams params) {
        try {
            // Copies each entry as a string through optString, so numbers, booleans and nested
            // JSON arrive as text, for example the int 5 becomes "5"; any failure is printed and
            // the rest of the copy is skipped.
            JSONObject jsonObj = params.getJsonObj();
            if (jsonObj != null) {
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    addParam(key, jsonObj.optString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void addParam(String key, String value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, int value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, long value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, boolean value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, JSONArray value) {
        mHttpParams.put(key, value);
    }

    public void addParam(String key, JSONObject value) {
        mHttpParams.put(key, value);
    }

    public String get(String key) {
        try {
            // A missing key gives null from HttpParams.get, whose toString then throws; the catch
            // turns that into a null return, and a present value comes back in string form.
            return mHttpParams.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void replace(String key, String value) {
        try {
            Iterator<String> it = getIterator();
            while (it.hasNext()) {
                String p = it.next();
                // Only keys already present are overwritten; an absent key is not added, and a
                // null value leaves the entry unchanged because HttpParams.put drops it.
                if (p.equals(key)) {
                    mHttpParams.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean contain(String key) {
        try {
            boolean boo = false;
            Iterator<String> it = getIterator();
            while (it.hasNext()) {
                String p = it.next();
                // Linear scan over the keys; a null key never matches because equals returns false
                // for null.
                if (p.equals(key)) {
                    boo = true;
                    return boo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Iterator<String> getIterator() {
        if (getJSONObject() != null) {
            return getJSONObject().keys();
        } else {
            return null;
        }

    }

    public JSONObject getJSONObject() {
        return mHttpParams.getJsonObj();
    }

    public String getUrl() {
        // Only GET requests get a query string here, and the shared user parameters are not added,
        // unlike in buildUrl.
        if (getIterator() != null && getMethod() == GET) {
            JSONObject json = getJSONObject();
            Iterator<String> it = getIterator();
            StringBuilder stringBuilder = new StringBuilder(mUrl);
            if (!mUrl.contains("?")) {
                stringBuilder.append("?");
            }

            while (it.hasNext()) {
                String key = it.next();
                String value = json.optString(key);
                if (value == null) {
                    continue;
                }
                char lastChar = stringBuilder.charAt(stringBuilder.length() - 1);
                if (lastChar != '?' && lastChar != '&') {
                    stringBuilder.append("&");
                }

                stringBuilder.append(key);
                stringBuilder.append("=");
                try {
                    stringBuilder.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException e) {
                    stringBuilder.append(value);
                    e.getMessage();
                }
            }
            return stringBuilder.toString();
        } else {
            return mUrl;
        }

    }

    public String getOriginUrl() {
        return mUrl;
    }

    // Appends the shared user parameters to the base URL.
    private String buildAtomParamsUrl() {
        // Returns mUrl untouched when it is empty or the atom flag is off.
        if (!TextUtils.isEmpty(mUrl) && isNeedAtomParams() && isNeedAtomParams()) {
            StringBuilder stringBuilder = new StringBuilder(mUrl);
            if (!mUrl.contains("?")) {
                stringBuilder.append("?");
            } else {
                URI uri = URI.create(mUrl);
                String urlQuery = uri.getQuery();
                String lastURLLetter = mUrl.substring(mUrl.length() - 1, mUrl.length());
                if (!TextUtils.isEmpty(urlQuery) && !lastURLLetter.equals("&")) {
                    stringBuilder.append("&");
                }
            }
            HttpParams atomParams = UserInfoManager.getInstance().buildHttpParams();
            JSONObject params = atomParams.getJsonObj();
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.optString(key);
                if (value == null) {
                    continue;
                }
                stringBuilder.append(key);
                stringBuilder.append("=");
                try {
                    stringBuilder.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException e) {
                    stringBuilder.append(value);
                    e.getMessage();
                }
                // Separators go only between entries, so no & follows the last one.
                if (it.hasNext()) {
                    stringBuilder.append("&");
                }
            }
            return stringBuilder.toString();
        } else {
            return mUrl;
        }

    }

    public String buildUrl() {
        // Starts from the URL that already carries the shared user parameters, then adds the
        // request parameters when the method is GET.
        String url = buildAtomParamsUrl();
        if (!TextUtils.isEmpty(url) && getIterator() != null && getMethod() == GET) {
            JSONObject json = getJSONObject();
            Iterator<String> it = getIterator();
            StringBuilder stringBuilder = new StringBuilder(url);
            if (!url.contains("?")) {
                stringBuilder.append("?");
            } else {
                URI uri = URI.create(url);
                String urlQuery = uri.getQuery();
                String lastURLLetter = url.substring(url.length() - 1, url.length());
                if (!TextUtils.isEmpty(urlQuery) && !lastURLLetter.equals("&")) {
                    stringBuilder.append("&");
                }
            }
            while (it.hasNext()) {
                String key = it.next();
                String value = json.optString(key);
                if (value == null) {
                    continue;
                }
                stringBuilder.append(key);
                stringBuilder.append("=");
                try {
                    stringBuilder.append(URLEncoder.encode(value, UTF_8));
                } catch (UnsupportedEncodingException e) {
                    stringBuilder.append(value);
                    e.getMessage();
                }
                if (it.hasNext()) {
                    stringBuilder.append("&");
                }
            }
            String tempUrl = stringBuilder.toString();
            // Drops a single trailing & so the result does not end with a separator.
            if (tempUrl.endsWith("&")) {
                tempUrl = tempUrl.substring(0, tempUrl.length() - 1);
            }
            return tempUrl;
        } else {
            return url;
        }
    }

    public String transParamsToJson() {
        return mHttpParams.toJsonString();
    }

    public JSONObject transToJson() {
        return mHttpParams.toJson();
    }

    public String getCacheFileName() {
        // The default label falls through to GET, so any method other than POST keys the cache on
        // getUrl, which carries the request parameters but not the shared user ones; POST keys it
        // on the base URL joined with the JSON body.
        switch (getMethod()) {
            default:
            case GET:
                return FileCache.toFileName(getUrl());
            case POST:
                return FileCache.toFileName(mUrl + transParamsToJson());
        }
    }

    public static String getDomain(String urlPath) {
        String host = "";
        try {
            URL url = new URL(urlPath);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    @Override
    public String toString() {
        // Parameters appear as JSON rather than as the query form that HttpParams.toString would
        // give.
        return "RequestParams{" +
                "mMethod=" + mMethod +
                ", mConnectTimeout=" + mConnectTimeout +
                ", mUrl='" + mUrl + '\'' +
                ", mEntityClass=" + mEntityClass +
                ", mIsNeedCache=" + mIsNeedCache +
                ", mCacheTime=" + mCacheTime +
                ", mIsNeedAtomParams=" + mIsNeedAtomParams +
                ", mHttpParams=" + transParamsToJson() +
                '}';
    }
}
