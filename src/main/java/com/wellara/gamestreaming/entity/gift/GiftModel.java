package com.wellara.gamestreaming.entity.gift;

import com.wellara.gamestreaming.entity.room.ServerGiftModel;

/**
 * A gift of the gift list; the same gift as the one that room messages carry.
 */
public class GiftModel extends ServerGiftModel {

    private static final long serialVersionUID = 1L;
}
