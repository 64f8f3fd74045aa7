/*
 * Parsed reply of the card-config request: three lists of selectable items plus the card's state
 * and text. The lists are initialised empty rather than left null.
 */
package com.wellara.gamestreaming.kingcard.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class KingCardModel extends BaseModel {
    public static class KingCardItem {
        public String card_key;//类型
        public String key_code;//状态
        public String isSelected;//是否选中 0:未选中 1:选中
    }

    public List<KingCardItem> dan_grading  = new ArrayList<>();//段位状态数组
    public List<KingCardItem> purpose      = new ArrayList<>();//目标状态数组
    public List<KingCardItem> game_area    = new ArrayList<>();//大区状态数组
    public String card_state;//0:无王卡
    public String discrib;//秀语
}
