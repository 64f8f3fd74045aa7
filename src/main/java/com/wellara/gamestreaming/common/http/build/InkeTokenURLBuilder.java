/*
 * Gives the base builder exactly what the default builder in this package gives: user-info
 * parameters, token-manager headers keyed by model, and request type 0.
 */
package com.wellara.gamestreaming.common.http.build;

import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class InkeTokenURLBuilder extends BaseInkeURLBuilder {

    protected Map<String, String> getAtomParamsMap() {

        return UserInfoManager.getInstance().buildParamMap();
    }

    protected LinkedHashMap<String, String> getAtomHeaderMap(String model) {

        return UserTokenManager.getInstance().getHeaderMap(model);
    }

    @Override
    public byte getReqType() {
        return 0;
    }
}
