/*
 * ErrorCallback reports only an integer error code; UserListener, a BaseView, receives a
 * UserResultModel when a user result arrives.
 */
package com.wellara.gamestreaming.callback;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.account.UserResultModel;

public interface UserCallbacks {

    interface ErrorCallback {

        void onErrorCode(int errCode);
    }

    interface UserListener extends BaseView {

        void onUserResult(UserResultModel model);
    }
}
