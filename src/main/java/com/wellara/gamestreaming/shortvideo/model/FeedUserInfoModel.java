/*
 * Serializable feed item that carries an author, text content, counters, live and topic references
 * and display fields, and reports feed_type through IFeed. Identity rests only on uid and feedId:
 * equals and hashCode ignore every other field, so two instances with different text or counts
 * compare equal when those two match. The inner FeedInfo copies those two ids from its enclosing
 * instance, and isDemo derives a flag from category.
 */
package com.wellara.gamestreaming.shortvideo.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.io.Serializable;

public class FeedUserInfoModel  extends BaseModel implements IFeed {

  private static final long serialVersionUID = 1L;

  public UserModel owner_info;
  public int uid = 0;
  public String nickname = "";
  public long feedId = 0;
  public String portrait = "";
  public boolean is_del = false;
  public String content = "";
  public long ctime = 0;
  public long viewCount = 0;
  public long likeCount = 0;
  public String distance;
  public int is_liked;
  public String relation = "";
  public int rotate;
  public String liveId = "";
  public String tokenId = "";
  public int verified;
  public int income = 0;
  public int feed_type;
  public int category;
  public String title = "";
  public String location = "";
  public String is_recommend = "0";// 是否推荐, 默认0
  public String topicId;
  public String topicName;
  public String color;
  public String desc = "";
  public int type = 0;
  public int commentsCount = 0;//评论数目
  /**
   * Inner (non-static) class, so it is created through an existing FeedUserInfoModel; its uid and
   * feed_id initializers copy the outer values once at construction, and later changes to the
   * outer fields are not reflected.
   */
  public class FeedInfo implements Serializable
  {

    public int uid = FeedUserInfoModel.this.uid;
    public long feed_id = FeedUserInfoModel.this.feedId;
    public String gif_url;
    public int bundle;
    public int channel;
    public int bundle_effect_id;

    public FeedInfo(String gif_url) {
      this.gif_url = gif_url;
    }
  }

  @Override
  public String toString() {
    return "FeedUserInfoModel{" +
        "owner_info=" + owner_info +
        ", uid=" + uid +
        ", nickname='" + nickname + '\'' +
        ", feedId=" + feedId +
        ", portrait='" + portrait + '\'' +
        ", is_del=" + is_del +
        ", content='" + content + '\'' +
        ", ctime=" + ctime +
        ", viewCount=" + viewCount +
        ", likeCount=" + likeCount +
        ", distance='" + distance + '\'' +
        ", is_liked=" + is_liked +
        ", relation='" + relation + '\'' +
        ", rotate=" + rotate +
        ", liveId='" + liveId + '\'' +
        ", tokenId='" + tokenId + '\'' +
        ", verified=" + verified +
        ", income=" + income +
        ", feed_type=" + feed_type +
        ", topicId=" + topicId +
        ", topicName=" + topicName +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FeedUserInfoModel)) return false;

    FeedUserInfoModel that = (FeedUserInfoModel) o;

    if (uid != that.uid) return false;
    return feedId == that.feedId;

  }

  /**
   * Folds the 64-bit feedId into 32 bits by xoring its halves, then mixes in uid; e.g. uid 5 and
   * feedId 7 give 31*5 + 7 = 162. It uses the same two fields as equals, so equal objects share a
   * hash.
   */
  @Override
  public int hashCode() {
    int result = uid;
    result = 31 * result + (int) (feedId ^ (feedId >>> 32));
    return result;
  }

  @Override
  public int getFeedType() {
    return feed_type;
  }

  /**
   * True only when category is exactly 10; every other value gives false.
   */
  public boolean isDemo(){
    return 10 == category;
  }
}
