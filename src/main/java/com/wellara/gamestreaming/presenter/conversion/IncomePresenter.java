/*
 * Three stateless calls, each sending one request through ConversionRequests and passing the model
 * and code on unchanged. refreshBindInfo and requestBindInfo send the same bind-state request.
 * They differ only in the view callback, onBindInfoChanged versus onBindLoaded, which lets the
 * view tell a plain refresh from the answer to a withdraw tap.
 */
package com.wellara.gamestreaming.presenter.conversion;

import com.wellara.gamestreaming.contract.IncomeContract;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionIsBindParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionRateParam;

/**
 * Income: the bind state of the withdraw account (CONVERSION_IS_BIND) and the rate
 * (CONVERSION_RATE). requestBindInfo answers a withdraw tap, refreshBindInfo only refreshes.
 */
public class IncomePresenter implements IncomeContract.Presenter {
    private final IncomeContract.View view;

    public IncomePresenter(IncomeContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refreshBindInfo() {
        // Same request as requestBindInfo; the answer goes to onBindInfoChanged.
        ConversionRequests.send(new ReqConversionIsBindParam(), ConversionIsBindModel.class, new ResultCallback<ConversionIsBindModel>() {
            @Override
            public void onResult(ConversionIsBindModel result, int code) {
                view.onBindInfoChanged(result, code);
            }
        });
    }

    @Override
    public void loadConversionRate() {
        ConversionRequests.send(new ReqConversionRateParam(), ConversionRateModel.class, new ResultCallback<ConversionRateModel>() {
            @Override
            public void onResult(ConversionRateModel result, int code) {
                // The rate is passed on unchanged; no amount is derived from it here.
                view.onRateLoaded(result, code);
            }
        });
    }

    @Override
    public void requestBindInfo() {
        // Same request as refreshBindInfo; the answer goes to onBindLoaded for the withdraw tap.
        ConversionRequests.send(new ReqConversionIsBindParam(), ConversionIsBindModel.class, new ResultCallback<ConversionIsBindModel>() {
            @Override
            public void onResult(ConversionIsBindModel result, int code) {
                view.onBindLoaded(result, code);
            }
        });
    }
}
