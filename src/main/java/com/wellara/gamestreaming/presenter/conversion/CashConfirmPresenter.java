/*
 * Keeps two values that the withdrawal requests reuse. amount is set from the rate reply. orderId
 * is the construction time in milliseconds, fixed for the presenter's life. The view reads both
 * through getAmount and getOrderId and passes them back to requestToken and then requestWithdraw,
 * so both requests carry the same timestamp and nonce. The rate has to load first, since amount
 * stays 0 until a rate reply with dm_error 0 arrives.
 */
package com.wellara.gamestreaming.presenter.conversion;

import com.wellara.gamestreaming.contract.ConversionContract;
import com.wellara.gamestreaming.entity.conversion.ConversionMoneyModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.entity.conversion.ConversionTokenModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionMoneyParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionRateParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionTokenParam;

/**
 * Confirms a withdrawal: the amount follows the loaded rate (today's limit when the money reaches
 * it, else the minimum), the order id is the time the order was made; a token for the order
 * (CONVERSION_TOKEN) comes first, then the withdrawal (CONVERSION_MONEY). Both carry the order id
 * as timestamp and the amount as nonce.
 */
public class CashConfirmPresenter implements ConversionContract.Presenter {
    private final ConversionContract.View view;
    /**
     * 0 until a rate reply with dm_error 0; a failed or erroring reply leaves the previous value.
     */
    private int amount;
    /**
     * Fixed once when the presenter is built; a new order id needs a new presenter.
     */
    private final long orderId = System.currentTimeMillis();

    public CashConfirmPresenter(ConversionContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadConversionRate() {
        ConversionRequests.send(new ReqConversionRateParam(), ConversionRateModel.class, new ResultCallback<ConversionRateModel>() {
            @Override
            public void onResult(ConversionRateModel result, int code) {
                if (result != null && result.dm_error == 0) {
                    // Equal counts as reaching the limit. Example: money 500 and today_money 300
                    // give 300; money 200, today_money 300 and min_money 100 give 100.
                    amount = result.money >= result.today_money ? result.today_money : result.min_money;
                }
                // The view is told even when the reply failed, possibly with a null result.
                view.onRateLoaded(result, code);
            }
        });
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public long getOrderId() {
        return orderId;
    }

    @Override
    public void requestToken(int amount, long orderId, String sign) {
        ReqConversionTokenParam param = new ReqConversionTokenParam();
        // The sign goes in the secret field; amount and orderId come from the arguments, not from
        // this presenter's fields.
        param.secret = sign;
        param.timestamp = orderId;
        param.nonce = amount;
        ConversionRequests.send(param, ConversionTokenModel.class, new ResultCallback<ConversionTokenModel>() {
            @Override
            public void onResult(ConversionTokenModel result, int code) {
                view.onTokenLoaded(result, code);
            }
        });
    }

    @Override
    public void requestWithdraw(int amount, long orderId, String secret) {
        ReqConversionMoneyParam param = new ReqConversionMoneyParam();
        // Same field mapping as the token request, with the withdrawal secret in place of the
        // sign.
        param.secret = secret;
        param.timestamp = orderId;
        param.nonce = amount;
        ConversionRequests.send(param, ConversionMoneyModel.class, new ResultCallback<ConversionMoneyModel>() {
            @Override
            public void onResult(ConversionMoneyModel result, int code) {
                view.onMoneyLoaded(result, code);
            }
        });
    }
}
