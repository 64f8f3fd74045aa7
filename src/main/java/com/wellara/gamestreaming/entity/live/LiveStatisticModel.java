package com.wellara.gamestreaming.entity.live;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * LIVE_STATISTIC reply: what a finished live earned and how many watched it.
 */
public class LiveStatisticModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int gold_num;
    public int viewd_num;
}
