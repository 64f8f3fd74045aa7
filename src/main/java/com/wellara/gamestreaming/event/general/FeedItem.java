/*
 * Pairs an int position with a FeedUserInfoModel in public mutable fields, both set by the
 * constructor.
 */
package com.wellara.gamestreaming.event.general;

import com.wellara.gamestreaming.shortvideo.model.FeedUserInfoModel;

public class FeedItem {
    public int position;
    public FeedUserInfoModel feed;

    public FeedItem(int position, FeedUserInfoModel feed) {
        this.position = position;
        this.feed = feed;
    }
}
