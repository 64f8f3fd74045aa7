/*
 * Carries one AlipayAuthInfo object in a public mutable field set at construction.
 */
package com.wellara.gamestreaming.event.pay;

import com.wellara.gamestreaming.entity.alipay.AlipayAuthInfo;

public class PayAuthRequest {
    public AlipayAuthInfo authInfo;

    public PayAuthRequest(AlipayAuthInfo auth) {
        this.authInfo = auth;
    }
}
