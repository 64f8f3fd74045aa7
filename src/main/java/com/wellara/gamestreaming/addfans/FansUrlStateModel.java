package com.wellara.gamestreaming.addfans;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * Parsed response for GAME_TOGETHER_GET. StateResult carries the saved link.
 */
public class FansUrlStateModel extends BaseModel {
    public StateResult result;
    public class StateResult {
        public String fans_url;
    }
}
