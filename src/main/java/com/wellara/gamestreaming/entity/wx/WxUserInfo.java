/*
 * Serializable holder with public fields for access and refresh tokens with expiry, an error code
 * and message, and a user's profile (nickname, location, picture URL, sex, privileges, ids); it
 * has no behaviour.
 */
package com.wellara.gamestreaming.entity.wx;

import java.io.Serializable;
import java.util.ArrayList;

public class WxUserInfo implements Serializable
{
    private static final long serialVersionUID = 1;
    public String access_token;
    public String city;
    public String country;
    public String errcode;
    public String errmsg;
    public long expires_in;
    public String headimgurl;
    public String nickname;
    public String openid;
    public ArrayList<String> privilege;
    public String province;
    public String refresh_token;
    public int sex;
    public String unionid;

    public WxUserInfo()
    {
    }
}
