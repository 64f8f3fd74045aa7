/*
 * Runs a user connection with no handshake. Login starts as soon as the channel is active, and a
 * successful LoginResponse event is only logged. Incoming bodies go through a DecompressHandler
 * added after the decoder, where the handshake variant uses a decrypt handler.
 */
package com.wellara.conn.ua;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import com.wellara.conn.core.codec.DecompressHandler;
import com.wellara.conn.core.constants.VersionConstants;
import com.wellara.conn.core.e.b.LoginHandler;
import com.wellara.conn.core.e.b.LoginResponse;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.uint.UInt32;

public class UaWithoutHandshakeConnection extends UaConnection {
  private final LoginHandler loginHandler = new LoginHandler(this);

  UaWithoutHandshakeConnection(UInt32 uid) {
    // Uses the no-handshake version constant, the same one BroadcastConnection passes to the base
    // class.
    super(uid, VersionConstants.NO_HANDSHAKE);
    addListener(loginHandler);
  }

  @Override
  protected void onChannelActive(ChannelHandlerContext ctx) {
    super.onChannelActive(ctx);
    Logger.info("UaWithoutHandshake", "1. channel active, start login");
    loginHandler.startLogin();
  }

  @Override
  protected void notifyUserEvent(Object evt) {
    super.notifyUserEvent(evt);
    boolean loginSuccess = evt instanceof LoginResponse && ((LoginResponse) evt).success;
    if (loginSuccess) {
      Logger.info("UaWithoutHandshake", "2. login success, prepared for business msg. Oh Ye!");
    }
  }

  @Override
  protected void addHandlersAfterDecoder(ChannelPipeline pipeline) {
    super.addHandlersAfterDecoder(pipeline);
    // Decompression takes the place the handshake variant gives to decryption; no encrypt handler
    // is added.
    pipeline.addLast("inke-decode-body", new DecompressHandler(this));
  }
}
