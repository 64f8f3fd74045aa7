/*
 * Inbound Netty handler that inflates each message's body and stores the result, as a string, in
 * the message's text field before passing the message on. Messages with an empty body or one of
 * three plaintext command codes go through untouched. If decompression fails, the error is logged
 * and reported to the connection as a DecompressError, and the message is still forwarded with its
 * text unchanged.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Decompressor;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class DecompressHandler extends SimpleChannelInboundHandler<ProtocolMessage> {

    /**
     * Commands whose bodies arrive uncompressed; contains matches them against message.cmd with
     * UInt16.equals.
     */
    private static final List<UInt16> ignoredCommands = Arrays.asList(
            Cmd.SECONDARY_PLAINTEXT_CMD, Cmd.PLAINTEXT_CMD, Cmd.INBOUND_PLAINTEXT_CMD
    );

    private final BaseConnection listener;

    public DecompressHandler(BaseConnection listener) {
        super(ProtocolMessage.class);
        this.listener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, ProtocolMessage msg) throws Exception {
        onRead(context, msg);
    }

    protected void onRead(ChannelHandlerContext context, ProtocolMessage message) {
        decompress(message);
        // Fired whether or not decompression succeeded, so later handlers may get a message whose
        // text was not set here.
        context.fireChannelRead(message);
    }

    /**
     * 解压缩消息体
     */
    private void decompress(ProtocolMessage message) {
        if (Assertions.isEmpty(message.body)) {
            return;
        }
        // 部分Cmd不需要解压缩
        if (ignoredCommands.contains(message.cmd)) {
            return;
        }
        try {
            byte[] compressedText = message.body;
            byte[] plainText = Decompressor.decompress(compressedText);
            message.text = Assertions.bytesToString(plainText);
        } catch (Exception e) {
            Logger.error("MsgBodyDecoder", "解压消息体失败: " + message, e);
            // 解压异常，分发通知
            listener.onUserEvent2(new DecompressError(e, message));
        }
    }

    /**
     * Event passed to onUserEvent2 that pairs the failure with the message that caused it.
     */
    public static class DecompressError {

        public final Exception cause;
        public final ProtocolMessage packet;

        DecompressError(Exception cause, ProtocolMessage packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }

}
