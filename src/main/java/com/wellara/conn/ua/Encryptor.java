/*
 * Adapts a HandshakeHandler to Transformer for outgoing data, so each byte array passed in is
 * encrypted by that handler. Non-byte[] input throws ClassCastException.
 */
package com.wellara.conn.ua;

import com.wellara.conn.core.e.a.HandshakeHandler;
import com.wellara.conn.core.util.Transformer;

final class Encryptor implements Transformer {
  private final HandshakeHandler cipher;

  private Encryptor(HandshakeHandler cipher) {
    this.cipher = cipher;
  }

  static Transformer create(HandshakeHandler cipher) {
    return new Encryptor(cipher);
  }

  @Override
  public Object transform(Object origin) {
    byte[] data = (byte[]) origin;
    return cipher.encrypt(data);
  }
}
