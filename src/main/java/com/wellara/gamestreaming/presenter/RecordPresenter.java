package com.wellara.gamestreaming.presenter;

import com.wellara.gamestreaming.contract.MainContract;
import com.wellara.gamestreaming.contract.RecordContract;

/**
 * The record tab's presenter: its page is the hall list, loaded as MainPresenter loads it.
 */
public class RecordPresenter extends MainPresenter {

    public RecordPresenter(RecordContract.View view) {
        super((MainContract.View2) view);
    }
}
