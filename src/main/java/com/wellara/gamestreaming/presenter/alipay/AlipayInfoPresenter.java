/*
 * Fetches order info from the server and hands it to the Alipay SDK's AuthTask on a new thread. It
 * then parses the `key="value"` pairs that come back and posts the outcome as a PayAuthRequest on
 * the default EventBus. fetchAlipayInfo starts this chain, and startAuth can also be called
 * directly with an order string. parseAuthResult only reads the AlipayAuthResult it is given.
 */
package com.wellara.gamestreaming.presenter.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.wellara.gamestreaming.entity.alipay.AlipayAuthInfo;
import com.wellara.gamestreaming.entity.alipay.AlipayInfoModel;
import com.wellara.gamestreaming.event.pay.PayAuthRequest;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.alipay.AlipayInfoLoader;
import com.wellara.gamestreaming.pay.alipay.AlipayAuthResult;

import de.greenrobot.event.EventBus;

public class AlipayInfoPresenter {

    public static final String TAG = "AlipayInfoPresenter";
    private Context context;
    private AlipayInfoLoader infoApi;
    public AlipayInfoPresenter(Context context) {
        this.context = context;
        infoApi = new AlipayInfoLoader();
    }

    /**
     * Only errorCode 0 goes on to startAuth with result.data; any other code ends the flow without
     * posting an event.
     */
    public void fetchAlipayInfo() {
        infoApi.loadAlipayInfo(new ResultCallback<AlipayInfoModel>() {
            @Override
            public void onResult(AlipayInfoModel result, int errorCode) {
                if (errorCode == 0) {
                    startAuth(result.data);
                }
            }
        });
    }

    /**
     * auth blocks until the SDK returns, so it runs on its own thread, and the event is posted
     * from that thread. The context must be an Activity because it is cast for AuthTask.
     */
    public void startAuth(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask((Activity)context);
                String result = authTask.auth(orderInfo,true);

                //这里进行解析
                AlipayAuthResult authResult = new AlipayAuthResult(result);
                AlipayAuthInfo authInfo = parseAuthResult(authResult);

                //发送事件.
                EventBus.getDefault().post(new PayAuthRequest(authInfo));
            }
        };
        Thread authThread = new Thread(payRunnable);
        authThread.start();
    }

    /**
     * resultStatus is always copied; auth_code and result_code stay unset when the result text is
     * empty. For example, result_code="200"&auth_code="abc" gives result_code 200 and auth_code
     * abc.
     */
    public AlipayAuthInfo parseAuthResult(AlipayAuthResult authResult) {
        AlipayAuthInfo info = new AlipayAuthInfo();
        info.resultStatus = authResult.getResultStatus();
        if (TextUtils.isEmpty(authResult.getResult()))
            return info;
        String[] resultStrs = authResult.getResult().split("&");

        for(String str : resultStrs){
            if (str.startsWith("auth_code")) {
                info.auth_code = extractField(str, "auth_code");
            }
            if (str.startsWith("result_code")) {
                info.result_code = extractField(str, "result_code");
            }
        }
        return info;
    }

    /**
     * Takes the text after `field="` up to the last double quote in the segment, so
     * auth_code="a"b" gives a"b.
     */
    private String extractField(String str, String field) {
        String prefix = field + "=\"";
        String result = str.substring(str.indexOf(prefix) + prefix.length(), str.lastIndexOf("\""));
        return result;
    }

}
