package com.wellara.gamestreaming.entity.alipay;

import java.io.Serializable;

/**
 * What an Alipay authorisation gave back: its status and, on success, the auth code.
 */
public class AlipayAuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String resultStatus;
    public String auth_code;
    public String result_code;
}
