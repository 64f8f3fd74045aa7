package com.wellara.conn.broadcast;

import android.support.annotation.GuardedBy;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.uint.UInt32;

public class BroadcastConnectionManager {
  private static final Object lock = new Object();

  @GuardedBy("lock")
  private static BroadcastConnection connection;

  /**
   * Keeps one shared connection. A different slot replaces it; the same slot reuses it and only
   * resubscribes.
   */
  public static void subscribe(UInt32 uid, String liveId, int slot) {
    BroadcastConnection c;
    synchronized (lock) {
      if (connection == null) {
        connection = ConnectionManager.createSa(uid);
        connection.setLiveIdAndSlot(liveId, slot);
        connection.connect("broadcast conn first subscribe");
      } else if (slot != connection.createBackoffPolicy()) {
        // The old connection is shut down before it is replaced.
        connection.shutdown();
        connection = ConnectionManager.createSa(uid);
        connection.setLiveIdAndSlot(liveId, slot);
        connection.connect("broadcast conn subscribe for another slot");
      }
      c = connection;
    }
    // Runs under the lock so each live id is paired with its own subscribe. If the channel is
    // not active yet, subscribing waits for onChannelActive.
    synchronized (lock) {
      c.setLiveIdAndSlot(liveId, slot);
      c.closeChannel();
    }
  }
}
