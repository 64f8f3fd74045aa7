/*
 * Stand-in for the Alipay SDK's AuthTask (the SDK is not served by any registry; authorisation
 * needs the Alipay app and its server). It answers as Alipay does when no authorisation took
 * place: resultStatus 6001 (cancelled), no auth code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={6001};memo={no Alipay client};result={}";
    }
}
