/*
 * Serializes an outgoing ProtocolMessage into one buffer: the header fields in the order
 * FrameDecoder reads them, then the body length, then the body. If the body is empty, the text is
 * converted to bytes and used as the body. The finished buffer is passed to the next outbound
 * handler.
 */
package com.wellara.conn.core.codec;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<ProtocolMessage> {

    public PacketEncoder() {
        super(ProtocolMessage.class);
    }

    @Override
    protected void encode(ChannelHandlerContext context, ProtocolMessage msg, List out) throws Exception {
        encodePacket(context, msg, out);
    }

    protected void encodePacket(ChannelHandlerContext context, ProtocolMessage message, List<Object> out) {
        // This sets only the initial capacity; the buffer grows if the computed length turns out
        // too small.
        ByteBuf data = Unpooled.buffer(message.getPacketLength());
        message.mark.writeTo(data);
        message.version.writeTo(data);
        message.basicType.writeTo(data);
        message.cmd.writeTo(data);
        message.seq.writeTo(data);
        message.uid.writeTo(data);
        message.session.writeTo(data);
        message.rescode.writeTo(data);

        boolean emptyBody = message.body == null || message.body.length == 0;
        if (emptyBody && !TextUtils.isEmpty(message.text)) {
            message.body = Assertions.stringToBytes(message.text);
        }
        // bodyLength is always recomputed from the final body, overwriting any value the message
        // already carried.
        message.bodyLength = UInt16.valueOf(message.body.length);
        message.bodyLength.writeTo(data);

        data.writeBytes(message.body);

        if (ConnectionManager.isEnabled()) {
            // With checks on, the number of bytes written must equal getPacketLength, which ties
            // that method to this exact layout.
            Assertions.check(data.writerIndex() == message.getPacketLength());
        }

        out.add(data);
    }
}
