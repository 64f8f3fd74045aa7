/*
 * The view's three callbacks line up with the presenter's load call and its two create calls. Each
 * startPay overload takes the model type that one create callback delivers, so an Alipay order and
 * a WeChat order each go to their own overload.
 */
package com.wellara.gamestreaming.contract;

import android.app.Activity;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.pay.PaymentCreateModel;
import com.wellara.gamestreaming.entity.pay.PaymentInfoListModel;
import com.wellara.gamestreaming.entity.pay.WxPaymentCreateModel;

/**
 * Charge: the products, an order for one of them, and its payment through Alipay or WeChat.
 */
public interface ChargeContract {

    interface View2 extends BaseView {
        void onPaymentInfosLoaded(PaymentInfoListModel model);

        void onPaymentCreated(PaymentCreateModel model, int paymentId);

        void onWxPaymentCreated(WxPaymentCreateModel model, int paymentId);
    }

    interface Presenter {
        void loadPayments();

        void createPayment(int chargeId, String manner);

        /**
         * Only the WeChat create call also takes the activity.
         */
        void createWxPayment(Activity activity, int chargeId, String manner);

        void startPay(Activity activity, PaymentCreateModel model);

        void startPay(Activity activity, WxPaymentCreateModel model);
    }
}
