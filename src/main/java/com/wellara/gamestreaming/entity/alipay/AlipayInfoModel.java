package com.wellara.gamestreaming.entity.alipay;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * CERTIF_GET_SIGNATURE reply: the signed authorisation request handed to Alipay.
 */
public class AlipayInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public String data;
}
