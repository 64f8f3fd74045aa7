/*
 * Two-argument counterpart of Transformer that combines A and B into R.
 */
package com.wellara.conn.core.util;

public interface BiTransformer<A, B, R> {

    R transform(A first, B second);
}
