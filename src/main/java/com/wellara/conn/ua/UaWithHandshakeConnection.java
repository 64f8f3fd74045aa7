/*
 * Runs a user connection that handshakes first and then logs in. The handshake starts when the
 * channel becomes active, and a successful HandshakeResult event starts login. A successful
 * LoginResponse is only logged. The same HandshakeHandler also serves as the cipher: pipeline
 * handlers wrapping it encrypt outgoing data and decrypt incoming data.
 */
package com.wellara.conn.ua;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import com.wellara.conn.core.codec.DecryptHandler;
import com.wellara.conn.core.codec.EncryptHandler;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.VersionConstants;
import com.wellara.conn.core.e.a.HandshakeHandler;
import com.wellara.conn.core.e.a.HandshakeResult;
import com.wellara.conn.core.e.b.LoginHandler;
import com.wellara.conn.core.e.b.LoginResponse;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.util.Transformer;
import com.wellara.conn.core.uint.UInt32;

public class UaWithHandshakeConnection extends UaConnection {
  private final LoginHandler loginHandler = new LoginHandler(this);
  /**
   * Shared by the handshake flow and by both cipher transformers, so the pipeline handlers depend
   * on this one instance.
   */
  private final HandshakeHandler handshakeHandler = new HandshakeHandler(this, Cmd.HANDSHAKE);

  UaWithHandshakeConnection(UInt32 uid) {
    super(uid, VersionConstants.HANDSHAKE);
    addListener(handshakeHandler);
    addListener(loginHandler);
  }

  @Override
  protected void onChannelActive(ChannelHandlerContext ctx) {
    super.onChannelActive(ctx);
    Logger.info("UaWithHandshake", "1. channelActive, start handshake");
    handshakeHandler.startHandshake();
  }

  @Override
  protected void notifyUserEvent(Object evt) {
    super.notifyUserEvent(evt);
    // On handshake success the method returns early, so the same event is not also tested as a
    // login response. A failed handshake starts nothing here.
    boolean handshakeSuccess = evt instanceof HandshakeResult && ((HandshakeResult) evt).success;
    if (handshakeSuccess) {
      Logger.info("UaWithHandshake", "2. handshake success, start login");
      loginHandler.startLogin();
      return;
    }

    if (evt instanceof LoginResponse && ((LoginResponse) evt).success) {
      Logger.info("UaWithHandshake", "3. login success, prepared for business msg. Oh Ye!");
    }
  }

  @Override
  protected void addHandlersAfterDecoder(ChannelPipeline pipeline) {
    super.addHandlersAfterDecoder(pipeline);
    Transformer decrypt = Decryptor.create(handshakeHandler);
    // Appended after the base decoder handlers, so incoming data is decrypted by the same
    // HandshakeHandler that ran the handshake.
    pipeline.addLast("inke-decrypt", new DecryptHandler(this, decrypt));
  }

  @Override
  protected void addHandlersBeforeDecoder(ChannelPipeline pipeline) {
    super.addHandlersBeforeDecoder(pipeline);
    Transformer encrypt = Encryptor.create(handshakeHandler);
    // Appended in the before-decoder slot, encrypting outgoing data with that same
    // HandshakeHandler.
    pipeline.addLast("inke-encrypt", new EncryptHandler(this, encrypt));
  }
}
