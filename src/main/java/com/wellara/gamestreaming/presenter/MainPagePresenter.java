/*
 * Builds the home screen's tab pages from a tab list fetched through SecureRequest. init creates
 * the request parameter, and loadPages sends it. On success, each tab becomes a MainFragmentAgo
 * page keyed by its tab_key, with a title list built alongside. Pages and titles reach the view
 * together, so index i of one list matches index i of the other.
 */
package com.wellara.gamestreaming.presenter;

import android.support.v4.app.Fragment;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.MainPageContract;
import com.wellara.gamestreaming.entity.tab.TabInfoModel;
import com.wellara.gamestreaming.entity.tab.TabModel;
import com.wellara.gamestreaming.fragment.MainFragmentAgo;
import com.wellara.gamestreaming.model.mainpage.request.ReqTabListParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pages: one hall page per tab of the tab list, each searching with its tab key.
 */
public class MainPagePresenter implements MainPageContract.Presenter {
    private final MainPageContract.PageView view;
    /**
     * Created in init and reused by every loadPages call, so init has to run before loadPages.
     */
    private ReqTabListParam param;

    public MainPagePresenter(MainPageContract.PageView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void init() {
        param = new ReqTabListParam();
    }

    @Override
    public void loadPages() {
        SecureRequest.request(param, new GenericResponser<>(TabModel.class), new HttpCallback<GenericResponser<TabModel>>() {
            @Override
            public void onSuccess(GenericResponser<TabModel> result) {
                List<Fragment> pages = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                TabModel tabs = result.getData();
                // A reply with no data or no tab list still reaches the view, as two empty lists.
                if (tabs != null && tabs.tabs != null) {
                    for (TabInfoModel tab : tabs.tabs) {
                        pages.add(new MainFragmentAgo(tab.tab_key));
                        titles.add(tab.tab_title);
                    }
                }
                view.showPages(pages, titles);
            }

            // A failed request makes no showPages call, so the view keeps whatever pages it had.
            @Override
            public void onError(int errType, String error) {
            }
        }, (byte) 0).subscribe();
    }
}
