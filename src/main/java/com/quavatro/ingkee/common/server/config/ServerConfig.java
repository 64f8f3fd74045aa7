/*
 * Holds server settings. The nested SslConfig carries an SSLSocketFactory for TLS connections.
 */
package com.quavatro.ingkee.common.server.config;

import javax.net.ssl.SSLSocketFactory;

public class ServerConfig {
    private static final String TAG = "a";

    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
    }
}
