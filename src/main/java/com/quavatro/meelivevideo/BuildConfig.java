package com.quavatro.meelivevideo;

/**
 * Build flags of the media library.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
