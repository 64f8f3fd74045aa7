package com.wellara.gamestreaming.addfans;

import com.wellara.gamestreaming.entity.BaseModel;

/**
 * Parsed response for GAME_TOGETHER_GET. StateResult declares no fields of its own.
 */
public class FansUrlStateModel extends BaseModel {
    public StateResult result;
    public class StateResult {
    }
}
