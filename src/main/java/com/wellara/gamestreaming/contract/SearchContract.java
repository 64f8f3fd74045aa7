package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Search: each text typed is searched; the results are rows of named values.
 */
public interface SearchContract {

    interface View2 extends BaseView {
        void onResultsLoaded(List<HashMap<String, String>> results);

        void showLabel(String hint);
    }

    interface Presenter {
        void search(String text);
    }
}
