package com.wellara.gamestreaming.contract;

import android.support.v4.app.Fragment;

import com.wellara.gamestreaming.base.BaseView;

import java.util.List;

/**
 * The home pages: one page per tab the server lists.
 */
public interface MainPageContract {

    interface PageView extends BaseView {
        void showPages(List<Fragment> fragments, List<String> titles);
    }

    interface Presenter {
        void init();

        void loadPages();
    }
}
