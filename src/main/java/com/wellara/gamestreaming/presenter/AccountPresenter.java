/*
 * Turns an error code into a user result: each error starts a fresh AccountModelImpl lookup, and
 * the outcome goes to a view held only through a weak reference, so this presenter does not keep a
 * discarded view alive.
 */
package com.wellara.gamestreaming.presenter;

import com.wellara.gamestreaming.callback.UserCallbacks;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.account.AccountModelImpl;

import java.lang.ref.WeakReference;

public class AccountPresenter implements UserCallbacks.ErrorCallback {

    private WeakReference<UserCallbacks.UserListener> viewRef;

    public AccountPresenter(UserCallbacks.UserListener view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onErrorCode(int errorCode) {
        AccountModelImpl accountModel = new AccountModelImpl();
        accountModel.fetchUserResult(errorCode, new ResultCallback<UserResultModel>() {
            @Override
            public void onResult(UserResultModel objModel, int result) {
                // A null model is still passed to the view as null; nothing is delivered once the
                // view has been collected.
                if (objModel != null && viewRef.get() != null) {
                    viewRef.get().onUserResult(objModel);
                } else if (objModel == null && viewRef.get() != null) {
                    viewRef.get().onUserResult(null);
                }
            }
        });
    }
}
