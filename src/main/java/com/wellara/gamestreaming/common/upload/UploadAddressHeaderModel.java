/*
 * Serializable wrapper around a string map that starts empty, holding HTTP headers.
 */
package com.wellara.gamestreaming.common.upload;

import java.io.Serializable;
import java.util.HashMap;

public class UploadAddressHeaderModel implements Serializable {
    
    public HashMap<String, String> map = new HashMap<String, String>();
}
