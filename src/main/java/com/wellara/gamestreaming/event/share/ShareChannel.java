/*
 * Wraps one SHARE_MEDIA value from the social sharing library in a public field.
 */
package com.wellara.gamestreaming.event.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareChannel {
    public SHARE_MEDIA shareMedia;

    public ShareChannel(SHARE_MEDIA medial) {
        this.shareMedia = medial;
    }
}
