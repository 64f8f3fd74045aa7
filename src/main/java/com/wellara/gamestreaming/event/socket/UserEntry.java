/*
 * Keeps a UserModel and an int retry count in private fields, both set by the constructor.
 */
package com.wellara.gamestreaming.event.socket;

import com.quavatro.ingkee.common.plugin.model.UserModel;

public class UserEntry {
    private UserModel user;
    private int retryCount;

    public UserEntry(UserModel user, int retryCount) {
        this.user = user;
        this.retryCount = retryCount;
    }
}
