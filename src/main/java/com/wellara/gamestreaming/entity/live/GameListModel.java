package com.wellara.gamestreaming.entity.live;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * LIVE_GAMELIST reply: the games that can be streamed.
 */
public class GameListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public ArrayList<GameModel> games;
}
