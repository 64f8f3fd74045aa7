package com.quavatro.inke.base.track;

/**
 * One track line as sent to the server: the business event in info plus the fields that place it
 * (session, time, user, sequence, checksum).
 */
public class TrackData {

  public Object info;
  public String session;
  public String when;
  public String mod;
  public String eventId;
  public String type;
  public String logId;
  public String path;
  public String userId;
  public String seq;
  public String chk;

  /**
   * Clears every field before the object goes back to the pool.
   */
  public void recycle() {
    info = null;
    session = null;
    when = null;
    mod = null;
    eventId = null;
    type = null;
    logId = null;
    path = null;
    userId = null;
    seq = null;
    chk = null;
  }

  @Override public String toString() {
    return "TrackData{eventId=" + eventId + ", type=" + type + ", when=" + when + ", seq=" + seq + "}";
  }
}
