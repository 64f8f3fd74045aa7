/*
 * Every server call goes through SecureRequest with a typed GenericResponser and reports to the
 * single view passed to the constructor. The two create methods share createParam and hand the new
 * order to the view together with the chargeId it was for. The startPay overloads then pay such an
 * order. Each outcome decided here passes through finishPayment, while a WeChat request that was
 * sent reports back through WXPayEntryActivity instead.
 */
package com.wellara.gamestreaming.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.contract.ChargeContract;
import com.wellara.gamestreaming.entity.pay.PaymentCreateModel;
import com.wellara.gamestreaming.entity.pay.PaymentInfoListModel;
import com.wellara.gamestreaming.entity.pay.WxPaymentCreateModel;
import com.wellara.gamestreaming.event.pay.PayResultEvent;
import com.wellara.gamestreaming.event.pay.PaySuccessEvent;
import com.wellara.gamestreaming.model.pay.manager.PaymentManager;
import com.wellara.gamestreaming.model.pay.request.ReqCreatePaymentParam;
import com.wellara.gamestreaming.model.pay.request.ReqPaymentInfoParam;
import com.wellara.gamestreaming.pay.alipay.AlipayAuthResult;
import com.wellara.gamestreaming.pay.wxpay.WXPayEntryActivity;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Charge: lists the products (PAYMENT_INFO), creates an order (PAYMENT_CREATE) and pays it through
 * Alipay or WeChat. The outcome goes to the server (PAYMENT_STATUS_NOTIFY) and to the screens as
 * PayResultEvent with the order it was for.
 */
public class ChargePresenter implements ChargeContract.Presenter {
    private static final String TAG = "ChargePresenter";
    /** Alipay's status of a paid order. */
    private static final String ALIPAY_PAID = "9000";
    /** The app id the WeChat entry registers with. */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Fixed at construction; every request callback reports to this view.
     */
    private final ChargeContract.View2 view;

    public ChargePresenter(ChargeContract.View2 view) {
        this.view = view;
        // Registers this presenter with the view as soon as it exists, so the view can call back
        // into it.
        view.setPresenter(this);
    }

    @Override
    public void loadPayments() {
        SecureRequest.request(new ReqPaymentInfoParam(), new GenericResponser<>(PaymentInfoListModel.class),
                new HttpCallback<GenericResponser<PaymentInfoListModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<PaymentInfoListModel> result) {
                        view.onPaymentInfosLoaded(result.getData());
                    }

                    @Override
                    public void onError(int errType, String error) {
                        // A failed request reaches the view through the same call as success, as
                        // null, so the view must treat null as no products.
                        view.onPaymentInfosLoaded(null);
                    }
                }, (byte) 0).subscribe();
    }

    @Override
    public void createPayment(final int chargeId, String manner) {
        SecureRequest.request(createParam(chargeId, manner), new GenericResponser<>(PaymentCreateModel.class),
                new HttpCallback<GenericResponser<PaymentCreateModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<PaymentCreateModel> result) {
                        view.onPaymentCreated(result.getData(), chargeId);
                    }

                    @Override
                    public void onError(int errType, String error) {
                        // A failure is turned into a model carrying the error type and message, so
                        // the view handles success and failure in one callback and can tell them
                        // apart by dm_error.
                        PaymentCreateModel failed = new PaymentCreateModel();
                        failed.dm_error = errType;
                        failed.error_msg = error;
                        view.onPaymentCreated(failed, chargeId);
                    }
                }, (byte) 0).subscribe();
    }

    @Override
    public void createWxPayment(Activity activity, final int chargeId, String manner) {
        SecureRequest.request(createParam(chargeId, manner), new GenericResponser<>(WxPaymentCreateModel.class),
                new HttpCallback<GenericResponser<WxPaymentCreateModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<WxPaymentCreateModel> result) {
                        view.onWxPaymentCreated(result.getData(), chargeId);
                    }

                    @Override
                    public void onError(int errType, String error) {
                        // Unlike createPayment, a failure here only shows a toast, and the view is
                        // not called.
                        ToastUtils.show(ResUtil.getString2(R.string.charge_pay_failure));
                    }
                }, (byte) 0).subscribe();
    }

    /** Pays an Alipay order on a worker thread; the answer is handled on the main thread. */
    @Override
    public void startPay(final Activity activity, final PaymentCreateModel model) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until Alipay returns its answer, which is why this runs on
                // its own thread.
                final String raw = new PayTask(activity).pay(model.data, true);
                // The raw answer is parsed and reported on the main thread, where finishPayment
                // shows its toasts and posts its events.
                AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AlipayAuthResult result = new AlipayAuthResult(raw);
                        // The constant sits on the left so a missing status, which an empty answer
                        // leaves as null, counts as unpaid instead of throwing.
                        finishPayment(model.order, ALIPAY_PAID.equals(result.getResultStatus()), result.getResultStatus());
                    }
                });
            }
        }).start();
    }

    /**
     * Hands a WeChat order to the WeChat app; its answer comes back through WXPayEntryActivity,
     * which reports it for the order remembered here. Without WeChat the order stays unpaid.
     */
    @Override
    public void startPay(Activity activity, WxPaymentCreateModel model) {
        if (model == null) {
            ToastUtils.show(ResUtil.getString2(R.string.charge_pay_failure));
            return;
        }
        // Remembered before anything else so WXPayEntryActivity can name this order when WeChat
        // answers.
        WXPayEntryActivity.pendingOrderId = model.order;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        // Without the app, the order is reported as failed at once with status -1.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(ResUtil.getString2(R.string.charge_wx_not_installed));
            finishPayment(model.order, false, "-1");
            return;
        }
        // The app is registered before sending, and the request is built by copying the prepay
        // fields of the order reply one for one.
        api.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = model.partnerid;
        req.prepayId = model.prepayid;
        req.packageValue = model.packageValue;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        // When sendReq returns false the request never reached WeChat, so it is failed here; when
        // it returns true nothing more happens in this method.
        if (!api.sendReq(req)) {
            finishPayment(model.order, false, "-1");
        }
    }

    private void finishPayment(String order, boolean paid, String status) {
        GameLogger.debug(TAG, "payment " + order + " paid:" + paid + " status:" + status);
        // The server gets result 0 for paid and 1 otherwise, together with the raw status.
        PaymentManager.getInstance().notifyPaymentStatus(order, paid ? "0" : "1", status);
        // PayResultEvent goes out for every outcome, but PaySuccessEvent only when paid, so
        // balance screens refresh only then.
        EventBus.getDefault().post(new PayResultEvent(paid, order));
        if (paid) {
            ToastUtils.show(ResUtil.getString2(R.string.charge_success));
            EventBus.getDefault().post(new PaySuccessEvent());
        } else {
            ToastUtils.show(ResUtil.getString2(R.string.charge_failure_retry));
        }
    }

    /**
     * Both order requests use the same parameters; only the reply type differs between the Alipay
     * and WeChat paths.
     */
    private static ReqCreatePaymentParam createParam(int chargeId, String manner) {
        ReqCreatePaymentParam param = new ReqCreatePaymentParam();
        param.charge_id = chargeId;
        param.manner = manner;
        return param;
    }
}
