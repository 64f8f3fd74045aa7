package com.quavatro.ingkee.common.security.crypto;

/**
 * The same digests as com.quavatro.ingkee.common.util.crypto.DigestUtil, under this package.
 */
public class DigestUtil extends com.quavatro.ingkee.common.util.crypto.DigestUtil {
}
