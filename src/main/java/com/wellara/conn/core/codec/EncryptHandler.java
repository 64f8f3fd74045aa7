/*
 * Outbound Netty handler that encrypts the body of each ProtocolMessage being written and then
 * passes the write on; other message types go through as they are. A message with no body first
 * gets one built from its text, so text-only messages are encrypted too. Only two plaintext
 * command codes are exempt here. A failure is logged and reported as an EncryptError.
 */
package com.wellara.conn.core.codec;

import android.text.TextUtils;

import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.util.Transformer;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.Arrays;
import java.util.List;

public class EncryptHandler extends ChannelOutboundHandlerAdapter {

    /**
     * INBOUND_PLAINTEXT_CMD is not in this list, so an outgoing message with that command is
     * encrypted.
     */
    private static final List<UInt16> ignoredCommands = Arrays.asList(
            Cmd.PLAINTEXT_CMD, Cmd.SECONDARY_PLAINTEXT_CMD
    );

    private final BaseConnection listener;
    private final Transformer<byte[], byte[]> encryptor;

    public EncryptHandler(BaseConnection listener, Transformer<byte[], byte[]> encryptor) {
        this.listener = listener;
        this.encryptor = encryptor;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ProtocolMessage) {
            encrypt((ProtocolMessage) msg);
        }
        // Called in every case, after encrypt has either replaced the body or left it as it was.
        super.write(ctx, msg, promise);
    }

    /**
     * 加密消息体
     */
    private void encrypt(ProtocolMessage message) {
        // 部分Cmd不需要加密
        if (ignoredCommands.contains(message.cmd)) {
            return;
        }

        boolean emptyBody = Assertions.isEmpty(message.body);
        // A non-empty body wins over text. When an encoder later turns text into a body only if
        // the body is empty, filling it here means that encoder sends the encrypted bytes.
        if (emptyBody && !TextUtils.isEmpty(message.text)) {
            message.body = Assertions.stringToBytes(message.text);
        }

        // Body and text both empty: there is nothing to encrypt, and the message is written with
        // an empty body.
        if (Assertions.isEmpty(message.body)) {
            return;
        }

        try {
            // The body is replaced in place, so writing the same message object again would
            // encrypt the already-encrypted bytes a second time.
            message.body = encryptor.transform(message.body);
        } catch (Exception e) {
            Logger.error("MsgEncrypt", "encrypt", e);
            listener.onUserEvent2(new EncryptError(e, message));
        }

    }

    public static class EncryptError {

        public final Throwable cause;
        public final ProtocolMessage packet;

        EncryptError(Throwable cause, ProtocolMessage packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }

}
