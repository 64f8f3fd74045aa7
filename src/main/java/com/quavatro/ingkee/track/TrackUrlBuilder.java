/*
 * Builds tracking upload requests, taking headers from the user token manager and common
 * parameters from the user info manager, and reports request type 4 to the base URL builder.
 */
package com.quavatro.ingkee.track;

import com.wellara.gamestreaming.common.http.build.BaseInkeURLBuilder;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackUrlBuilder extends BaseInkeURLBuilder {
    @Override
    protected LinkedHashMap<String, String> getAtomHeaderMap(String requestType) {
        return UserTokenManager.getInstance().getHeaderMap(requestType);
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return UserInfoManager.getInstance().buildParamMap();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
