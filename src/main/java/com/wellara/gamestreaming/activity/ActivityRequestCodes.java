package com.wellara.gamestreaming.activity;

/**
 * Request codes of the screens started for a result. Fragments keep them below 0x10000.
 */
public final class ActivityRequestCodes {

    public static final int REQUEST_SCREEN_CAPTURE = 2001;
    public static final int REQUEST_OVERLAY_PERMISSION = 2002;
    public static final int REQUEST_SELECT_GAME = 2003;
    public static final int REQUEST_ADD_FANS = 2004;
    public static final int REQUEST_SHORT_VIDEO = 2005;
    public static final int REQUEST_PICK_IMAGE = 2006;

    private ActivityRequestCodes() {
    }
}
