/*
 * Adapts a HandshakeHandler to Transformer for incoming data, so each byte array passed in is
 * decrypted by that handler. Non-byte[] input throws ClassCastException.
 */
package com.wellara.conn.ua;

import com.wellara.conn.core.e.a.HandshakeHandler;
import com.wellara.conn.core.util.Transformer;

final class Decryptor implements Transformer {
  private final HandshakeHandler cipher;

  private Decryptor(HandshakeHandler cipher) {
    this.cipher = cipher;
  }

  static Transformer create(HandshakeHandler cipher) {
    return new Decryptor(cipher);
  }

  @Override
  public Object transform(Object origin) {
    byte[] data = (byte[]) origin;
    return cipher.decrypt(data);
  }
}
