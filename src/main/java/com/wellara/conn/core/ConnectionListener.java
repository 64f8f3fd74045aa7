package com.wellara.conn.core;

import com.wellara.conn.core.address.ConnSocketAddress;

/**
 * Every method has an empty default, so a listener overrides only what it handles.
 * BaseConnection calls every method here while holding its own monitor. A listener that blocks
 * therefore stalls every other caller on that connection.
 */
public interface ConnectionListener {

  default void onStart() {
  }

  default void onActive() {
  }

  default void onError(Throwable throwable) {
  }

  default void onInactive() {
  }

  default void onMessage(ProtocolMessage message) {
  }

  default void onUserEvent2(Object event) {
  }

  /**
   * 通知连接断开，必须所有的的连接都断开后，才能回调这个方法.
   * 不允许在这个方法内调用{@link BaseConnection#connect(String)}
   */
  default void onShutdown2() {
  }

  default void onConnected(ConnSocketAddress connectInfo, long connectedTime) {
  }

  default void onDisconnected(ConnSocketAddress connectInfo, long totalOnlineTime) {
  }

  /**
   * 连接失败回调.
   *
   * @param reason 具体的连接失败信息.
   * @param totalFailedTime 总的连接时间
   */
  default void onConnectFailed2(Throwable reason, long totalFailedTime) {
  }
}
