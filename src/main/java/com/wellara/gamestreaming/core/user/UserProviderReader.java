/*
 * Reads the login result and user profile from a content provider at a fixed URI, and falls back
 * on locally cached objects when the provider gives nothing. Each provider read calls a named
 * method on that URI and takes the "data" byte array from the returned Bundle. It then decodes the
 * bytes from Base64 into UTF-8 JSON and parses that into the model class. Any failure along the
 * way gives null.
 */
package com.wellara.gamestreaming.core.user;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.wellara.gamestreaming.common.util.CacheUtils;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.common.util.JsonUtils;
import com.quavatro.ingkee.entity.account.LoginResultModel;

import java.nio.charset.Charset;

public class UserProviderReader {
    private static final Uri USER_PROVIDER_URI = Uri.parse("content://com.quavatro.ingkee.EXPOSE.UserProvider");

    /**
     * Visitor logins are turned into null whether they came from the provider or from the cache,
     * so callers only ever see non-visitor accounts or null.
     */
    public static LoginResultModel getLoginResult(Context context) {
        LoginResultModel loginResult = readLoginResultFromProvider(context);
        if (null == loginResult) {
            loginResult = (LoginResultModel) CacheUtils.readObject(CacheUtils.getLoginResultPath());
        }
        if (null != loginResult) {
            if (loginResult.isVisitor) loginResult = null;
        }
        return loginResult;
    }

    @Nullable
    private static LoginResultModel readLoginResultFromProvider(Context context) {

        try {
            // A missing Bundle or an empty byte array is treated as "no result" rather than
            // parsed.
            Bundle response = context.getContentResolver().call(USER_PROVIDER_URI, "GET_LOGIN_RESULT", null, null);
            if (null == response) return null;
            byte[] dataBytes = response.getByteArray("data");
            if (null == dataBytes || dataBytes.length < 1) return null;
            String data = decodeBase64Utf8(dataBytes);
            LoginResultModel loginResult = JsonUtils.fromJson(data, LoginResultModel.class);
            return loginResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The cache is keyed by uid, taken from UserInfoManager's current login result. With no uid
     * above zero there is no fallback and null is returned.
     */
    public static UserModel getUserModel(Context context) {
        UserModel userModel = readUserModelFromProvider(context);
        if (null == userModel) {
            int uid = UserInfoManager.getInstance().getUid();
            if (uid > 0) {
                userModel = (UserModel) CacheUtils.readObject(CacheUtils.getUserPath(uid));
            }
        }
        return userModel;
    }

    @Nullable
    private static UserModel readUserModelFromProvider(Context context) {
        try {
            // Same read sequence as readLoginResultFromProvider, using the GET_USER method
            // instead.
            Bundle response = context.getContentResolver().call(USER_PROVIDER_URI, "GET_USER", null, null);
            if (null == response) return null;
            byte[] dataBytes = response.getByteArray("data");
            if (null == dataBytes || dataBytes.length < 1) return null;
            String data = decodeBase64Utf8(dataBytes);
            UserModel loginResult = JsonUtils.fromJson(data, UserModel.class);
            return loginResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64.DEFAULT tolerates line breaks in the input. Malformed Base64 throws
     * IllegalArgumentException, which both provider readers catch.
     */
    private static String decodeBase64Utf8(byte[] data) {
        String text = new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
        return text;
    }

}
