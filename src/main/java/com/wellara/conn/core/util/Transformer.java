/*
 * One-argument function; MsgCenter uses it as a message filter that returns Boolean.
 */
package com.wellara.conn.core.util;

public interface Transformer<I, O> {

    O transform(I input);
}
