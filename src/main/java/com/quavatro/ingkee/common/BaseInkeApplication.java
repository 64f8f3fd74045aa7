/*
 * On creation, stores the application context in AppContext and sets ServerConfig.enabled from the
 * subclass's isDebug result.
 */
package com.quavatro.ingkee.common;

import android.app.Application;

import com.quavatro.ingkee.common.config.ServerConfig;
import com.quavatro.ingkee.common.context.AppContext;

public abstract class BaseInkeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(getApplicationContext());
        ServerConfig.enabled = this.isDebug();
    }

    abstract protected boolean isDebug();

}
