/*
 * Declares four asynchronous live operations: fetching live info, fetching the game list, and
 * sending a cover or a screenshot for a live. Each operation delivers its outcome through a
 * ResultCallback instead of returning a value.
 */
package com.wellara.gamestreaming.model.live;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.GameListModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;

public abstract interface LiveApi {
    public abstract void loadLiveInfo(ResultCallback<LiveModel> callback);

    public abstract void loadGameList(ResultCallback<GameListModel> callback);

    public abstract void uploadCover(LiveModel live, String imageUrl, ResultCallback<BaseModel> callback);

    public abstract void uploadScreenshot(LiveModel live, String imageUrl, ResultCallback<BaseModel> callback);
}
