/*
 * Lazily created singleton; getInstance is synchronized so concurrent callers share one instance.
 * notifyPaymentStatus sends a request with no callback, so its reply and any failure never reach
 * the caller.
 */
package com.wellara.gamestreaming.model.pay.manager;

import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.pay.request.ReqPaymentStatusParam;

/**
 * Tells the server how a payment ended (PAYMENT_STATUS_NOTIFY).
 */
public class PaymentManager {
    private static PaymentManager instance;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public void notifyPaymentStatus(String order, String result, String status) {
        ReqPaymentStatusParam param = new ReqPaymentStatusParam();
        param.order = order;
        param.result = result;
        param.status = status;
        // ChargePresenter passes result 0 for paid and 1 otherwise, with the raw status alongside.
        SecureRequest.request(param, new GenericResponser<>(BaseModel.class), null, (byte) 0).subscribe();
    }
}
