/*
 * Holds one protocol packet as public mutable fields: unsigned header values, raw body bytes and a
 * text string. The defaults pass validate with an empty body, and BaseConnection.newMessage fills
 * cmd, seq, uid, session and the other header values before sending.
 */
package com.wellara.conn.core;

import com.wellara.conn.core.constants.BasicType;
import com.wellara.conn.core.constants.VersionConstants;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class ProtocolMessage {

  public static final Charset CHARSET = Charset.forName("UTF-8");
  public static final UInt8 MARK = UInt8.valueOf(0x09);
  /**
   * Shared by every message with no body; being zero-length, it has no elements that could be
   * changed.
   */
  public static final byte[] EMPTY_BODY = new byte[0];

  /* 消息标识符 */
  public UInt8 mark = MARK;
  public UInt16 version = VersionConstants.DEFAULT;
  public UInt8 basicType = BasicType.DEFAULT;
  public UInt16 cmd = null;
  public UInt16 seq = null;
  public UInt32 uid = null;
  public UInt32 session = null;
  public UInt16 rescode = UInt16.valueOf(0);
  public UInt16 bodyLength = UInt16.valueOf(0);
  public byte[] body = EMPTY_BODY;

  /**
   * BaseConnection.sendRequest puts its JSON here, leaving body and bodyLength at their empty
   * defaults.
   */
  public String text = "";

  /**
   * Checks three things: the mark matches, bodyLength is non-negative, and body.length equals
   * bodyLength, so a body set without updating bodyLength fails.
   */
  public void validate() {
    Assertions.checkTrue(MARK.equals(mark));
    Assertions.checkTrue(bodyLength.getValue() >= 0);
    Assertions.checkTrue(body.length == bodyLength.getValue());
  }

  /**
   * Adds a fixed 20 to the declared bodyLength, not to body.length; bodyLength 12 gives 32.
   */
  public int getPacketLength() {
    return bodyLength.getValue() + 20;
  }

  @Override
  public String toString() {
    return "InkeProtocolMessage{"
        + "mark=" + mark
        + ", seq=" + seq
        + ", cmd=" + cmd
        + ", uid=" + uid
        + ", text=" + text
        + ", bodyLength=" + bodyLength
        + ", rescode=" + rescode
        + ", version=" + version
        + ", basic=" + basicType
        + ", session=" + session
        + ", body=" + Arrays.toString(body)
        + "}";
  }
}
