/*
 * Keeps a connection without handshake that subscribes to one live id on the server chosen by a
 * slot index. The caller must set the live id and slot before connect. Once the channel is active,
 * closeChannel sends a subscribe for the stored live id through the shared SubscribeHandler. Every
 * received message is passed to the BroadcastMsgCenter singleton.
 */
package com.wellara.conn.broadcast;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.codec.DecompressHandler;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.VersionConstants;
import com.wellara.conn.core.e.ConnectionStateHandler;
import com.wellara.conn.core.e.HeartbeatHandler;
import com.wellara.conn.core.e.d.SubscribeHandler;
import com.wellara.conn.core.e.d.SubscribeResponse;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;

public class BroadcastConnection extends BaseConnection {
  /**
   * The same instance is registered as a listener and used by closeChannel to send each subscribe.
   */
  private final SubscribeHandler subscriber = new SubscribeHandler(this);
  private String liveId;
  /**
   * -1 marks the slot as unset. connect refuses to run until it is 0 or more, and
   * createConnectInfo uses it as the address index.
   */
  private int slot = -1;

  public BroadcastConnection(UInt32 uid) {
    super(uid, VersionConstants.NO_HANDSHAKE);
    addListener(
        new HeartbeatHandler(this, ConnectionManager.getRetryCount(), Cmd.BROADCAST_HEARTBEAT));
    addListener(subscriber);
    addListener(
        new ConnectionListener() {

          @Override
          public void onMessage(ProtocolMessage message) {
            BroadcastMsgCenter.getInstance().dispatch(message);
          }
        });
    addListener(new ConnectionStateHandler(this));
  }

  @Override
  protected void onChannelActive(ChannelHandlerContext ctx) {
    super.onChannelActive(ctx);
    Logger.info("BroadcastConnection", "1. channel active, start subscribe");
    // Starts the subscribe as soon as the channel is up, using the live id stored before connect.
    closeChannel();
  }

  @Override
  protected void notifyUserEvent(Object evt) {
    super.notifyUserEvent(evt);
    boolean success = evt instanceof SubscribeResponse && ((SubscribeResponse) evt).success;
    if (success) {
      Logger.info("BroadcastConnection", "2. subscribe success, prepared for business. Oh Ye!");
    }
  }

  /**
   * Returns only the stored slot. BroadcastConnectionManager compares it with a requested slot to
   * decide whether to replace the connection.
   */
  public int createBackoffPolicy() {
    return slot;
  }

  /**
   * Calling this again on a running connection changes what the next closeChannel subscribes to
   * and which address the next createConnectInfo returns.
   */
  public void setLiveIdAndSlot(String liveId, int slot) {
    this.liveId = liveId;
    this.slot = slot;
  }

  @Override
  public void connect(String reason) {
    // A null or empty liveId, or the default slot of -1, throws here, so a connection never starts
    // without both values.
    if (TextUtils.isEmpty(liveId) || slot < 0) {
      throw new IllegalStateException("还没有设置liveId 和 slot");
    }
    super.connect(reason);
  }

  // Subscribes to the current live id, only while the channel is active
  public void closeChannel() {
    if (!isChannelActive()) {
      return;
    }
    subscriber.subscribe(liveId);
  }

  @Override
  public ConnSocketAddress createConnectInfo() {
    // The slot picks the address to dial. For example, slot 2 asks ConnectionManager for the
    // address at index 2.
    return ConnectionManager.getAddrByIndex(slot);
  }

  @Override
  protected void configureBootstrap(Bootstrap bootstrap) {
    super.configureBootstrap(bootstrap);
    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnectionManager.getReadTimeout());
  }

  @Override
  protected void addHandlersAfterDecoder(ChannelPipeline pipeline) {
    super.addHandlersAfterDecoder(pipeline);
    // Adds a DecompressHandler at the tail of the pipeline, after the handlers the base class adds
    // after its decoder.
    pipeline.addLast("inke-decode-body", new DecompressHandler(this));
  }
}
