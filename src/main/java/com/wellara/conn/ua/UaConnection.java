/*
 * Base for user connections. It registers heartbeat, keep-alive, message and state listeners, and
 * it forwards each received message to the UaMsgCenter singleton with a filter that accepts only
 * payloads of this connection's group. The static create factory picks the handshake or the plain
 * subclass. Both subclasses dial the address from ConnectionManager.getUaProvider with the
 * configured connect timeout and add their own login steps and pipeline handlers.
 */
package com.wellara.conn.ua;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.e.ConnectionStateHandler;
import com.wellara.conn.core.e.HeartbeatHandler;
import com.wellara.conn.core.e.KeepAliveHandler;
import com.wellara.conn.core.e.c.UaMessageHandler;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;

import org.json.JSONObject;

public abstract class UaConnection extends BaseConnection {
  private final UaMessageHandler messageHandler = new UaMessageHandler(this);

  /**
   * Static bridge that lets the dispatch filter reach the private isSameGroup of a given
   * connection.
   */
  static Boolean matchGroup(UaConnection c, JSONObject protocol) {
    return c.isSameGroup(protocol);
  }

  public static UaConnection create(UInt32 uid, boolean shouldHandshake) {
    // Passing true gives a connection that handshakes before login, and false gives one that logs
    // in directly.
    return shouldHandshake ? new UaWithHandshakeConnection(uid) : new UaWithoutHandshakeConnection(uid);
  }

  protected UaConnection(UInt32 uid, UInt16 version) {
    super(uid, version);
    addListener(new HeartbeatHandler(this, ConnectionManager.getRetryCount(), Cmd.UA_HEARTBEAT));
    addListener(new KeepAliveHandler(this));
    addListener(messageHandler);
    addListener(new ConnectionListener() {
      @Override
      public void onMessage(ProtocolMessage message) {
        // The filter runs per JSON payload, so one dispatch can be accepted or skipped depending
        // on this connection's group id.
        UaMsgCenter.getInstance().dispatch(message, protocol -> matchGroup(UaConnection.this, protocol));
      }
    });
    addListener(new ConnectionStateHandler(this));
  }

  // A message matches when either group id is missing or both are equal
  private Boolean isSameGroup(JSONObject protocol) {
    // A missing gid makes optString return an empty value, which counts as a match. For example,
    // gid "7" with group "7" matches, while gid "7" with group "8" does not.
    String g = protocol.optString("gid");
    String lg = this.getGroupId();
    return TextUtils.isEmpty(g) || TextUtils.isEmpty(lg) || TextUtils.equals(g, lg);
  }

  @Override
  protected void configureBootstrap(Bootstrap bootstrap) {
    super.configureBootstrap(bootstrap);
    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnectionManager.getConnectTimeout());
  }

  @Override
  public ConnSocketAddress createConnectInfo() {
    return ConnectionManager.getUaProvider();
  }
}
