/*
 * Each view callback carries a status beside its model, and the view is tied to this Presenter
 * type through BaseView. getAmount and getOrderId supply the amount and order id that requestToken
 * and requestWithdraw both take.
 */
package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.conversion.ConversionMoneyModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.entity.conversion.ConversionTokenModel;

/**
 * Withdraw: the rate, a token for the order, then the withdrawal itself.
 */
public interface ConversionContract {

    interface View extends BaseView<Presenter> {
        void onMoneyLoaded(ConversionMoneyModel model, int status);

        void onTokenLoaded(ConversionTokenModel model, int status);

        void onRateLoaded(ConversionRateModel model, int status);
    }

    interface Presenter {
        void loadConversionRate();

        int getAmount();

        long getOrderId();

        void requestToken(int amount, long orderId, String sign);

        void requestWithdraw(int amount, long orderId, String secret);
    }
}
