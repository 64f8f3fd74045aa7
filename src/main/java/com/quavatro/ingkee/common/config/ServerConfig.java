/*
 * Holds process-wide server flags; isPublicServer is read once from application metadata when the
 * class first loads.
 */
package com.quavatro.ingkee.common.config;

import com.quavatro.ingkee.common.context.AppContext;

/**
 * Server environment control
 */
public class ServerConfig {

    public static boolean enabled = false;

    public static boolean isPublicServer = false;

    static {
        isPublicServer = ServerTypeConfig.isPublicServer(AppContext.getContext());
    }

}
