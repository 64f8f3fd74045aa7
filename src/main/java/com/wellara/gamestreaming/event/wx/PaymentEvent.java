package com.wellara.gamestreaming.event.wx;

import com.wellara.gamestreaming.entity.wx.WxUserInfo;

/**
 * The WeChat authorisation result: the user's WeChat profile, or null when it failed.
 */
public class PaymentEvent {
    public WxUserInfo userInfo;

    public PaymentEvent(WxUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
