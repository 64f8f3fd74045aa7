/*
 * Splits the inbound byte stream into length-prefixed frames and turns each frame into a
 * ProtocolMessage by reading the fixed header fields in order and copying out the body. The frame
 * buffer is released once it has been parsed, so the message holds only plain byte arrays. When
 * ConnectionManager is enabled, each message is validated before it is returned.
 */
package com.wellara.conn.core.codec;

import android.support.annotation.NonNull;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;

public class FrameDecoder extends LengthFieldBasedFrameDecoder {

    public FrameDecoder() {
        // Maximum frame 1 MiB, a 2-byte length at offset 18, no adjustment and nothing stripped. A
        // frame is therefore 20 header bytes plus the body: a length of 100 waits until 120 bytes
        // are buffered.
        super(1024 * 1024, 18, 2, 0, 0);
    }

    @Override
    public Object decode(ChannelHandlerContext context, ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decode(context, in);
        // Null means not enough bytes are buffered yet; Netty calls decode again when more arrive.
        if (frame == null) return null;

        ProtocolMessage message;
        try {
            message = parseFrame(frame);
        } finally {
            // Released even if parsing throws, because super.decode hands back a retained slice
            // that this method owns.
            ReferenceCountUtil.release(frame);
        }
        if (ConnectionManager.isEnabled()) {
            message.validate();
        }
        return message;
    }

    @NonNull
    private ProtocolMessage parseFrame(ByteBuf frame) {
        ProtocolMessage message = new ProtocolMessage();

        // 解析头
        message.mark = UInt8.readFrom(frame);
        message.version = UInt16.readFrom(frame);
        message.basicType = UInt8.readFrom(frame);
        message.cmd = UInt16.readFrom(frame);
        message.seq = UInt16.readFrom(frame);
        message.uid = UInt32.readFrom(frame);
        message.session = UInt32.readFrom(frame);
        message.rescode = UInt16.readFrom(frame);
        message.bodyLength = UInt16.readFrom(frame);

        byte[] body = ProtocolMessage.EMPTY_BODY;
        if (frame.readableBytes() > 0) {
            // The slice length comes from the same header field the frame was cut by. Copying the
            // body into a new array keeps it valid after the frame is released.
            ByteBuf bodyBuf = frame.slice(frame.readerIndex(), message.bodyLength.getValue());
            body = new byte[bodyBuf.readableBytes()];
            bodyBuf.readBytes(body);
        }

        message.body = body;

        return message;
    }

}
