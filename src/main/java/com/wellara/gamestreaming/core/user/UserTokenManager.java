/*
 * Keeps one token key per process and produces three signing headers (x-ik-time, x-ik-nonce,
 * x-ik-sec) for outgoing requests. The key, its lifetime and the server timestamp are static, and
 * saveToken fills them after a successful fetch through UserTokenFetcher. ensureTokenValid chooses
 * between a fresh fetch and the cached key. Header building reads that state: with no key,
 * buildHeaders starts a refresh and returns null, and buildHeaderMap returns an empty map. The
 * signature is an MD5 of the RC4-encrypted text "path#uid#nonce".
 */
package com.wellara.gamestreaming.core.user;

import android.net.Uri;
import android.text.TextUtils;

import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;
import com.wellara.gamestreaming.entity.account.UserAccountTokenModel;
import com.quavatro.ingkee.common.config.ServerConfig;
import com.quavatro.ingkee.common.http.entity.ModelResponse;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;
import com.quavatro.ingkee.common.util.crypto.Rc4Utils;
import com.quavatro.ingkee.seven.Secret;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import rx.Observable;
import rx.functions.Func1;

public class UserTokenManager {
    public static final String TAG = "b";

    private static final int TOKEN_REFRESH_LEAST = 3; // Token过期前提前3s刷新
    private static UserTokenManager instance;

    /**
     * An empty string means no key yet; every header builder checks this first.
     */
    private static String tokenKey = "";
    private static long expire; // 过期长度
    private static long timestamp; // 时间戳

    /**
     * Local clock, in seconds, at the moment the last token was saved; the nonce adds the time
     * elapsed since then to the server timestamp.
     */
    private long timeOffset = 0L;
    private long lastRequestTime = 0L; // 上次刷新的Token时间

    private UserTokenManager() {
    }

    public static synchronized UserTokenManager getInstance() {
        if (instance == null) {
            instance = new UserTokenManager();
        }
        return instance;
    }

    /**
     * client true means no headers at all. With an empty key, subscribe starts a refresh without
     * waiting for it, so this request goes out unsigned and later ones can use the new key.
     */
    public Header[] buildHeaders(String urlStr, boolean client) {
        GameLogger.verbose(TAG, "addHeaders:TOKEN_KEY:" + (TextUtils.isEmpty(tokenKey) ? "empty" : "***"));
        if (client) {
            return null;
        }

        if (TextUtils.isEmpty(tokenKey)) { // 如果TokenKey为null 需要重新刷新下
            ensureTokenValid().subscribe();
            return null;
        }

        Header[] tokenHeaders = null;
        long timeStamp = timestamp;
        GameLogger.verbose(TAG, "addHeaders:time:" + String.valueOf(timeStamp));

        tokenHeaders = new Header[3];
        tokenHeaders[0] = new BasicHeader("x-ik-time", String.valueOf(timeStamp));
        // Example: server timestamp 1000 saved when the local clock read 5000; at local time 5030
        // the nonce is 1000 + 30 = 1030. The nonce follows server time even when the two clocks
        // differ.
        long nonceOffset = currentTimeSeconds() - timeOffset;
        String nonce = String.valueOf(timeStamp + nonceOffset);
        GameLogger.verbose(TAG, "addHeaders:nonce:" + nonce);
        tokenHeaders[1] = new BasicHeader("x-ik-nonce", nonce);

        Uri uri = Uri.parse(urlStr);
        String path = uri.getPath();
        GameLogger.verbose(TAG, "rc4加密的Str=" + path + "#" + UserInfoManager.getInstance().getUid() + "#" + nonce);
        // tokenKey is the RC4 key, and the encrypted chars become a String before hashing.
        // Uri.getPath excludes the query, so URLs that differ only in their query get the same
        // signature for the same nonce.
        String targetStr = new String(Rc4Utils.crypt((path + "#" + UserInfoManager.getInstance().getUid() + "#" + nonce).toCharArray(), tokenKey));
        String md5 = Md5Utils.md5(targetStr);
        tokenHeaders[2] = new BasicHeader("x-ik-sec", md5);

        return tokenHeaders;
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Synchronized entry point that always asks for non-client headers.
     */
    public synchronized LinkedHashMap<String, String> getHeaderMap(String urlStr) {
        return buildHeaderMap(urlStr, false);
    }

    /**
     * Map version of buildHeaders, in insertion order. Unlike buildHeaders it starts no refresh
     * when the key is empty; it just returns an empty map.
     */
    public LinkedHashMap<String, String> buildHeaderMap(String urlStr, boolean client) {
        GameLogger.verbose(TAG, "addHeaders:TOKEN_KEY:" + (TextUtils.isEmpty(tokenKey) ? "empty" : "***"));
        if (client) {
            return null;
        }

        boolean isEmpty = TextUtils.isEmpty(tokenKey);

        long timeStamp = timestamp;
        GameLogger.verbose(TAG, "addHeaders:time:" + String.valueOf(timeStamp));

        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (isEmpty) {
            return result;
        }

        result.put("x-ik-time", String.valueOf(timeStamp));
        long nonceOffset = currentTimeSeconds() - timeOffset;
        String nonce = String.valueOf(timeStamp + nonceOffset);
        GameLogger.verbose(TAG, "addHeaders:nonce:" + nonce);
        result.put("x-ik-nonce", nonce);

        Uri uri = Uri.parse(urlStr);
        String path = uri.getPath();
        GameLogger.verbose(TAG, "rc4加密的Str=" + path + "#" + UserInfoManager.getInstance().getUid() + "#" + nonce);
        String targetStr = new String(Rc4Utils.crypt((path + "#" + UserInfoManager.getInstance().getUid() + "#" + nonce).toCharArray(), tokenKey));
        String md5 = Md5Utils.md5(targetStr);
        result.put("x-ik-sec", md5);

        return result;
    }

    /**
     * The key is derived from model.token through Secret, and the call is chosen by server type
     * and client version. A null token leaves the previous key in place, but expire, timestamp and
     * timeOffset are still overwritten.
     */
    private void saveToken(UserAccountTokenModel model) {
        Md5Utils.md5("s");
        if (model.token != null) {
            Secret secert = new Secret();
            if (!ServerConfig.isPublicServer) {
                tokenKey = secert.a(model.token, "default");
            } else if ("IK2.8.09_Android".equals(ServiceInfoConfig.clientVersion)) {
                tokenKey = secert.a(model.token, "SECRET_KEY_PLACEHOLDER");
            } else {
                tokenKey = secert.a(model.token);
            }

            GameLogger.verbose(TAG, "userAccountTokenListener:onSuccess:TOKEN_KEY:" + (TextUtils.isEmpty(tokenKey) ? "empty" : "***"));
        }

        expire = model.expire;
        timestamp = model.timestamp;
        timeOffset = currentTimeSeconds();
    }

    /**
     * Refreshes when nothing has been saved yet or when the token is within TOKEN_REFRESH_LEAST
     * seconds of expiring. Example: timestamp 1000 and expire 60 trigger a refresh once the local
     * clock passes 1057 seconds. Otherwise the cached key is read when the returned Observable is
     * subscribed.
     */
    public Observable<String> ensureTokenValid() {
        boolean needRefresh = false;
        // 尚未获取过Token，或Token即将过期
        if (expire == 0 || timestamp == 0 || currentTimeSeconds() - timestamp > expire - TOKEN_REFRESH_LEAST) {
            needRefresh = true;
        }

        if (needRefresh) {
            lastRequestTime = System.currentTimeMillis();
            Observable<ModelResponse<UserAccountTokenModel>> tokenReq = UserTokenFetcher.fetchUserAccountToken();
            return tokenReq.compose(createTokenRefreshTransformer());
        }
        Observable<String> getFromCacheReq = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return tokenKey;
            }
        });
        return getFromCacheReq;
    }

    /**
     * Maps each response to the current key. A failed or model-less response skips saveToken and
     * emits whatever key was held before, possibly the empty string.
     */
    private Observable.Transformer<ModelResponse<UserAccountTokenModel>, String> createTokenRefreshTransformer() {
        return new Observable.Transformer<ModelResponse<UserAccountTokenModel>, String>() {
            @Override
            public Observable<String> call(Observable<ModelResponse<UserAccountTokenModel>> tokenReq) {
                return tokenReq.map(new Func1<ModelResponse<UserAccountTokenModel>, String>() {
                    @Override
                    public String call(ModelResponse<UserAccountTokenModel> resp) {
                        if (resp.isSuccess()) {
                            if (resp.getModel() != null) {
                                saveToken(resp.getModel());
                            }
                        }
                        return tokenKey;
                    }
                });
            }
        };
    }
}
