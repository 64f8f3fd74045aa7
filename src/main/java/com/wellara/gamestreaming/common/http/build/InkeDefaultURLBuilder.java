/*
 * Supplies the base request builder with common query parameters from the user-info singleton and
 * headers from the token singleton, and reports request type 0.
 */
package com.wellara.gamestreaming.common.http.build;

import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class InkeDefaultURLBuilder extends BaseInkeURLBuilder {
    public byte getReqType() {
        return 0;
    }

    protected Map<String, String> getAtomParamsMap() {
        return UserInfoManager.getInstance().buildParamMap();
    }

    /**
     * The model argument is passed unchanged to the token manager.
     */
    protected LinkedHashMap<String, String> getAtomHeaderMap(String model) {
        return UserTokenManager.getInstance().getHeaderMap(model);
    }
}
