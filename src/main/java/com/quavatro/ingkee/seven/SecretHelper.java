/*
 * Thin facade over one Secret instance. initSecret or presetSecret set it up for a user, and
 * encrypt and decrypt pass URLs through it with an empty second argument.
 */
package com.quavatro.ingkee.seven;

import android.content.Context;

public class SecretHelper {
    Secret secret = new Secret();

    public boolean initSecret(Context context, long time, String uid, String url) {
        return secret.set(context, time, uid, url);
    }

    public boolean presetSecret(Context context, String uid) {
        return secret.preset(context, uid);
    }

    public String encrypt(String url) {
        return secret.encryUrl(url, "");
    }

    public String decrypt(String url) {
        String result = secret.preencryUrl(url, "");
        // If the Secret call returns null or empty, the input URL is returned unchanged.
        if (result == null || result.length() == 0) {
            return url;
        }
        return result;
    }
}
