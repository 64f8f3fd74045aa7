/*
 * Receives the payment result that the WeChat SDK delivers through this activity's intent and
 * turns it into app events. onCreate and onNewIntent both pass the current intent to
 * IWXAPI.handleIntent, which calls back onResp. onResp reads the result code, posts PayResultEvent
 * with the static pendingOrderId, shows a toast and then finishes the activity whatever the
 * response was. onResp only reads pendingOrderId, so it must hold the order id before the result
 * arrives, or the events carry its initial empty value.
 */
package com.wellara.gamestreaming.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.event.pay.PaySuccessEvent;
import com.wellara.gamestreaming.event.pay.PayResultEvent;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.model.pay.manager.PaymentManager;
import com.quavatro.ingkee.common.log.GameLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付返回的结果.需要处理后才能告知业务层
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * This order id goes into every PayResultEvent and into the success notice. Being static, it
     * can be set before this activity is created and keeps its value across instances; nothing in
     * this class resets it.
     */
    public static String pendingOrderId = "";
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Hands the launching intent to the SDK, which calls back onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest intent when the activity is
        // reused; handleIntent then dispatches that new result.
        setIntent(intent);
        wxApi.handleIntent(intent, this);

    }

    /**
     * Requests from the SDK are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        GameLogger.debug("WXPayEntryActivity", "onResp:resp:" + resp);
        // A response of any other type posts no events and shows no toast; it only reaches
        // finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // errCode 0 is success. PayResultEvent(true, id) is posted before the server
                // notice, the toast and PaySuccessEvent, so its listeners run first.
                case 0:
                    //支付结果
                    EventBus.getDefault().post(new PayResultEvent(true, pendingOrderId));
                    // Reports the order to PaymentManager with the status string "0", the same 0
                    // as the matched errCode, and an empty third argument.
                    PaymentManager.getInstance().notifyPaymentStatus(String.valueOf(pendingOrderId), String.valueOf(0), "");
                    ToastUtils.show(ResUtil.getString2(R.string.charge_success));
                    EventBus.getDefault().post(new PaySuccessEvent());
                    break;

                default:
                    // Every non-zero code, cancel included, first posts a failed PayResultEvent
                    // with the same order id and only then picks a toast.
                    EventBus.getDefault().post(new PayResultEvent(false, pendingOrderId));
                    //支付结果
                    //支付取消
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        ToastUtils.show(ResUtil.getString2(R.string.charge_user_cancel_pay));
                    } else {
                        ToastUtils.show(ResUtil.getString2(R.string.charge_failure_retry));
                        // For these failures the user always sees the same retry toast; this inner
                        // switch only chooses which debug line is logged.
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                GameLogger.debug("WXPayEntryActivity", "sdk_err_auth_denied");
                                break;
                            case BaseResp.ErrCode.ERR_COMM:
                                GameLogger.debug("WXPayEntryActivity", "sdk_err_comm");
                                break;
                            case BaseResp.ErrCode.ERR_SENT_FAILED:
                                GameLogger.debug("WXPayEntryActivity", "sdk_err_sent_failed");
                                break;
                            case BaseResp.ErrCode.ERR_UNSUPPORT:
                                GameLogger.debug("WXPayEntryActivity", "sdk_err_unsupport");
                                break;
                            default:
                                GameLogger.debug("WXPayEntryActivity", "sdk_err_unsupport");
                                break;
                        }
                    }
                    break;
            }
        }
        // Runs for every response, paid or not, so the activity closes once the SDK result has
        // been handled.
        finish();
    }
}
