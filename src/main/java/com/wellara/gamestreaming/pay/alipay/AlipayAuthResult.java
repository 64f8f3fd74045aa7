/*
 * Parses the text once in the constructor; the getters only return what it found, with null for
 * any part that was absent or when the text was empty.
 */
package com.wellara.gamestreaming.pay.alipay;

import android.text.TextUtils;

/**
 * The text an Alipay authorisation returns, "resultStatus={...};memo={...};result={...}", split
 * into its parts.
 */
public class AlipayAuthResult {

    private String resultStatus;
    private String result;

    public AlipayAuthResult(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            // resultStatus is tested first because it also starts with result; in the other order
            // the status would be stored as the result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    // key={value} -> value
    private static String valueOf(String part, String key) {
        // For example result={ok} drops the key, then the =, then the braces, giving ok; a value
        // without braces is kept as it is.
        String value = part.substring(key.length());
        if (value.startsWith("=")) {
            value = value.substring(1);
        }
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
