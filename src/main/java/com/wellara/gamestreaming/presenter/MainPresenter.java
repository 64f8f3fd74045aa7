/*
 * Loads the hall's live list for a list view, adding the keyword from setApi when one is set. The
 * loading flag allows one request at a time: loadLives returns at once while the flag is set, and
 * both callbacks clear it before telling the view the refresh is complete. A reply without data is
 * shown as an empty list.
 */
package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.MainContract;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.live.request.ReqHallParam;

import java.util.ArrayList;

/**
 * The hall: the running lives (THEME_SEARCH), searched with the api's keyword when one is given.
 */
public class MainPresenter implements MainContract.Presenter {

    /** THEME_SEARCH reply. */
    public static class HallModel extends BaseModel {
        public ArrayList<LiveModel> lives;
    }

    private final MainContract.View2 view;
    /**
     * Null until setApi runs; while null, the request keeps whatever keyword ReqHallParam starts
     * with.
     */
    private String api;
    /** A load is on its way: the spinner that loadLives starts asks for a load too. */
    private boolean loading;

    public MainPresenter(MainContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setApi(String api) {
        this.api = api;
    }

    @Override
    public void loadLives() {
        if (loading) {
            return;
        }
        // Set before onRefreshBegin, so the load that the spinner asks for comes back here and
        // returns at once.
        loading = true;
        view.onRefreshBegin();
        ReqHallParam param = new ReqHallParam();
        if (api != null) {
            param.keyword = api;
        }
        SecureRequest.request(param, new GenericResponser<>(HallModel.class), new HttpCallback<GenericResponser<HallModel>>() {
            @Override
            public void onSuccess(GenericResponser<HallModel> result) {
                loading = false;
                HallModel hall = result.getData();
                // Missing data or a missing lives list gives an empty list, so onRoomsLoaded
                // always gets a non-null list.
                view.onRoomsLoaded(hall == null || hall.lives == null ? new ArrayList<LiveModel>() : hall.lives);
                view.onRefreshComplete();
            }

            @Override
            public void onError(int errType, String error) {
                // Cleared on failure as well; without this, every later loadLives call would
                // return early.
                loading = false;
                view.onRefreshComplete();
            }
        }, (byte) 0).subscribe();
    }
}
