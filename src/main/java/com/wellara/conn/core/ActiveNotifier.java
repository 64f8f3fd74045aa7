/*
 * Wraps one ConnectionListener in a Runnable whose run calls onActive, so BaseConnection can pass
 * this notification through runSafely.
 */
package com.wellara.conn.core;

final class ActiveNotifier implements Runnable {

  private final ConnectionListener listener;

  private ActiveNotifier(ConnectionListener listener) {
    this.listener = listener;
  }

  static Runnable of(ConnectionListener listener) {
    return new ActiveNotifier(listener);
  }

  @Override
  public void run() {
    listener.onActive();
  }
}
