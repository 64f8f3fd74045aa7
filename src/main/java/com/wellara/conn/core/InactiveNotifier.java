/*
 * Wraps one ConnectionListener in a Runnable whose run calls onInactive;
 * BaseConnection.onChannelInactive runs one through runSafely for each listener.
 */
package com.wellara.conn.core;

final class InactiveNotifier implements Runnable {

  private final ConnectionListener listener;

  private InactiveNotifier(ConnectionListener listener) {
    this.listener = listener;
  }

  static Runnable of(ConnectionListener listener) {
    return new InactiveNotifier(listener);
  }

  @Override
  public void run() {
    listener.onInactive();
  }
}
