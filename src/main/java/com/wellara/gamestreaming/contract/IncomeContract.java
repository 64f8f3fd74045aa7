/*
 * Pairs the income view, tied to this Presenter type through BaseView, with a presenter of three
 * request calls. Each view callback gets a model and a status, and two of the callbacks take the
 * same bind model.
 */
package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;

/**
 * Income: the bind state of the withdraw account and the conversion rate.
 */
public interface IncomeContract {

    interface View extends BaseView<Presenter> {
        void onRateLoaded(ConversionRateModel model, int status);

        void onBindLoaded(ConversionIsBindModel model, int status);

        void onBindInfoChanged(ConversionIsBindModel model, int status);
    }

    interface Presenter {
        void refreshBindInfo();

        void loadConversionRate();

        void requestBindInfo();
    }
}
