/*
 * Inbound Netty handler that runs each message body through the injected decryptor and stores the
 * plaintext, as a string, in the message's text field. Empty bodies and the three plaintext
 * command codes are skipped. On failure the error is logged and a DecryptError goes to the
 * connection, and in every case the message is passed down the pipeline.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.util.Transformer;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class DecryptHandler extends SimpleChannelInboundHandler<ProtocolMessage> {

    private static final List<UInt16> ignoredCommands = Arrays.asList(
            Cmd.SECONDARY_PLAINTEXT_CMD, Cmd.PLAINTEXT_CMD, Cmd.INBOUND_PLAINTEXT_CMD
    );

    private final BaseConnection listener;
    /**
     * Supplied by the caller; this handler only calls transform on the raw body and never replaces
     * the body itself.
     */
    private final Transformer<byte[], byte[]> decryptor;

    public DecryptHandler(BaseConnection listener, Transformer<byte[], byte[]> decryptor) {
        super(ProtocolMessage.class);
        this.listener = listener;
        this.decryptor = decryptor;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, ProtocolMessage msg) throws Exception {
        onRead(context, msg);
    }

    protected void onRead(ChannelHandlerContext context, ProtocolMessage message) {
        decrypt(message);
        // Runs even after a failed decrypt, so downstream code cannot assume text was filled.
        context.fireChannelRead(message);
    }

    /**
     * 解密消息体
     */
    private void decrypt(ProtocolMessage message) {
        if (Assertions.isEmpty(message.body)) {
            return;
        }

        // 部分Cmd不需要解密
        if (ignoredCommands.contains(message.cmd)) {
            return;
        }
        try {
            // After success, body still holds the encrypted bytes and only text holds the
            // plaintext.
            byte[] plainText = decryptor.transform(message.body);
            message.text = Assertions.bytesToString(plainText);
        } catch (Exception e) {
            Logger.error("MsgDecrypt", "decrypt failed", e);
            listener.onUserEvent2(new DecryptError(e, message));
        }
    }

    /**
     * Holds the cause as a Throwable, although decrypt only catches Exceptions.
     */
    public static class DecryptError {

        public final Throwable cause;
        public final ProtocolMessage packet;

        DecryptError(Throwable cause, ProtocolMessage packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }

}
