/*
 * Holds a login response: user id, secret and session strings, first-login and newly-added flags,
 * phone number and a visitor flag.
 */
package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class LoginResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int uid = 0;
    public String secret;
    public String session = "";
    public boolean first_login = false;
    public boolean new_add = false;
    public String phone;

    @Override
    public String toString() {
        // secret, new_add and isVisitor are left out of the string form, so toString does not
        // print the secret.
        return "LoginResultModel [uid=" + uid + ", session=" + session + ", first_login="
                + first_login + ", phone=" + phone + "]";
    }

    public boolean isVisitor = false;
}
