/*
 * Groups static dispatch helpers, one per ConnectionListener callback, each taking the listener
 * and that callback's arguments. Every body is empty, so a call neither invokes the listener nor
 * changes any state. BaseConnection notifies its listeners directly and does not call these
 * helpers.
 */
package com.wellara.conn.core;

import com.wellara.conn.core.address.ConnSocketAddress;

/**
 * 空实现.
 */
public abstract class ConnectionListeners {

  public static void dispatchShutdown(ConnectionListener listener) {
  }

  public static void dispatchConnected(ConnectionListener listener,
      ConnSocketAddress connectInfo, long connectedTime) {
  }

  public static void dispatchMessage(ConnectionListener listener, ProtocolMessage message) {
  }

  public static void dispatchUserEvent(ConnectionListener listener, Object event) {
  }

  public static void dispatchError(ConnectionListener listener, Throwable throwable) {
  }

  public static void dispatchConnectFailed(ConnectionListener listener,
      Throwable reason, long totalFailedTime) {
  }

  public static void dispatchStart(ConnectionListener listener) {
  }

  public static void dispatchDisconnected(ConnectionListener listener,
      ConnSocketAddress connectInfo, long totalOnlineTime) {
  }

  public static void dispatchActive(ConnectionListener listener) {
  }

  public static void dispatchInactive(ConnectionListener listener) {
  }
}
