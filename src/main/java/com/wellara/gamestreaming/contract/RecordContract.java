package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;

/**
 * The record tab: its page is the hall list (MainContract.View2 is this view).
 */
public interface RecordContract {

    interface View extends BaseView {
    }
}
