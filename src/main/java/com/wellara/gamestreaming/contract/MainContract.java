package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.entity.live.LiveModel;

import java.util.ArrayList;

/**
 * The hall: the list of running lives, loaded (and pulled again) by the presenter.
 */
public interface MainContract {

    interface View2 extends RecordContract.View {
        void onRefreshBegin();

        void onRefreshComplete();

        void onRoomsLoaded(ArrayList<LiveModel> lives);
    }

    interface Presenter {
        void setApi(String api);

        void loadLives();
    }
}
