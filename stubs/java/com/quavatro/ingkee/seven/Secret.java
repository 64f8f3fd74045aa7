/*
 * Stand-in for the maker's native URL-secret library behind com.quavatro.ingkee.seven.Secret
 * (a closed JNI library that no registry serves). It enables no URL encryption: set/preset answer
 * false and the URL methods answer "", so callers keep plain URLs; the token key is the token.
 */
package com.quavatro.ingkee.seven;

import android.content.Context;

public class Secret {

    public boolean set(Context context, long time, String start, String run) {
        return false;
    }

    public boolean preset(Context context, String uid) {
        return false;
    }

    public String encryUrl(String url, String key) {
        return "";
    }

    public String preencryUrl(String url, String key) {
        return "";
    }

    public String a(String token, String key) {
        return token;
    }

    public String a(String token) {
        return token;
    }
}
