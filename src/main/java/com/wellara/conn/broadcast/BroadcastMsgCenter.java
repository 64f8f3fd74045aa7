/*
 * Holds the single eagerly created broadcast message center that BroadcastConnection dispatches
 * every received message to.
 */
package com.wellara.conn.broadcast;

import com.wellara.conn.core.f.MsgCenter;

public class BroadcastMsgCenter extends MsgCenter {
  private static final BroadcastMsgCenter INSTANCE = new BroadcastMsgCenter();

  private BroadcastMsgCenter() {
    // prevent init
  }

  public static BroadcastMsgCenter getInstance() {
    return INSTANCE;
  }
}
