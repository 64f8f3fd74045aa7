package com.quavatro.ingkee.common.security.crypto;

/**
 * The same RSA helpers as com.quavatro.ingkee.common.util.crypto.RsaUtil, under this package.
 */
public class RsaUtil extends com.quavatro.ingkee.common.util.crypto.RsaUtil {
}
