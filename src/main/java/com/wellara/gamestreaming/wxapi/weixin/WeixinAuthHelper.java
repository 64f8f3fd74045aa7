package com.wellara.gamestreaming.wxapi.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat (through its open SDK) to authorise this app for the user's profile; WeChat answers
 * the app's WeChat entry, which posts the profile as a PaymentEvent.
 */
public class WeixinAuthHelper {
    static final String APP_ID = "YOUR_WX_APP_ID";
    private static WeixinAuthHelper instance;
    private final IWXAPI api;

    private WeixinAuthHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeixinAuthHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeixinAuthHelper(activity);
        }
        return instance;
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    public void requestAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "withdraw_bind";
        api.sendReq(req);
    }
}
