/*
 * Gives the base builder no common parameters or headers, returning null for both maps, and
 * reports request type 0.
 */
package com.wellara.gamestreaming.common.http.build;

import java.util.LinkedHashMap;
import java.util.Map;

public class NoAtomURLBuilder extends BaseInkeURLBuilder {

    protected Map<String, String> getAtomParamsMap() {
        return null;
    }

    protected LinkedHashMap<String, String> getAtomHeaderMap(String model) {
        return null;
    }

    @Override
    public byte getReqType() {
        return 0;
    }
}
