package com.quavatro.ingkee.base.utils.android;

import android.app.Application;

public class Processes {

    /**
     * Name of the process this code runs in.
     */
    public static String getProcessName() {
        return Application.getProcessName();
    }
}
