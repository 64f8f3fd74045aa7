package com.wellara.conn.core;

import com.wellara.conn.core.address.ConnSocketAddress;

/**
 * BaseConnection calls every method here while holding its own monitor. A listener that blocks
 * therefore stalls every other caller on that connection.
 */
public interface ConnectionListener {

  void onStart();

  void onActive();

  void onError(Throwable throwable);

  void onInactive();

  void onMessage(ProtocolMessage message);

  void onUserEvent2(Object event);

  /**
   * 通知连接断开，必须所有的的连接都断开后，才能回调这个方法.
   * 不允许在这个方法内调用{@link BaseConnection#connect(String)}
   */
  void onShutdown2();

  void onConnected(ConnSocketAddress connectInfo, long connectedTime);

  void onDisconnected(ConnSocketAddress connectInfo, long totalOnlineTime);

  /**
   * 连接失败回调.
   *
   * @param reason 具体的连接失败信息.
   * @param totalFailedTime 总的连接时间
   */
  void onConnectFailed2(Throwable reason, long totalFailedTime);
}
