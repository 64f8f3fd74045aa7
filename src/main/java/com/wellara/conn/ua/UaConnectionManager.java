package com.wellara.conn.ua;

import android.support.annotation.GuardedBy;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.uint.UInt32;

public class UaConnectionManager {

  private static final Object lock = new Object();

  @GuardedBy("this")
  private static UaConnection c;

  /*
   * 开始处理, 实际上是初始化了连接并尝试连接
   */
  public static void start(UInt32 uid, boolean auth) {
    synchronized (lock) {

      if (UaConnectionManager.c == null) {
        UaConnectionManager.c = ConnectionManager.createUa(uid, auth);
      }

      // connect is called on every start, including when the connection already exists.
      UaConnectionManager.c.connect("process start");
    }
  }

  public static UaConnection getConnection() {
    synchronized (lock) {
      return c;
    }
  }

  /**
   * Shuts down the current connection and drops it, so the next start builds a new one.
   */
  public static void stop() {
    synchronized (lock) {
      if (c != null) {
        c.shutdown();
      }

      c = null;
    }
  }
}
