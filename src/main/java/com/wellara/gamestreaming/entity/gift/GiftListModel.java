package com.wellara.gamestreaming.entity.gift;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * GIFT_INFO reply: the gifts viewers can send and the one selected at first.
 */
public class GiftListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public ArrayList<GiftModel> gifts;
    public int dft_select;
}
