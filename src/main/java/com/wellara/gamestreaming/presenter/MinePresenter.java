/*
 * Backs the user's own page with two independent calls. loadUserInfo shows the profile the app
 * already holds. loadAccount fetches the account statistics and calls showAccount only when the
 * reply has both data and an account, so the view never gets a null model or one without an
 * account. A failed request leaves the page unchanged.
 */
package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.MineContract;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.model.account.request.ReqUserStatisticInfoParam;

/**
 * The user's own page: the profile kept by the app, and the account counts (USER_STATISTIC_INFO).
 */
public class MinePresenter implements MineContract.Presenter {
    private final MineContract.MineView view;

    public MinePresenter(MineContract.MineView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadUserInfo() {
        view.showUserInfo();
    }

    @Override
    public void loadAccount() {
        SecureRequest.request(new ReqUserStatisticInfoParam(), new GenericResponser<>(UserAccountResultModel.class),
                new HttpCallback<GenericResponser<UserAccountResultModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<UserAccountResultModel> result) {
                        // Both checks must pass; a reply with data but a null account is dropped
                        // like a reply with no data.
                        if (result.getData() != null && result.getData().account != null) {
                            view.showAccount(result.getData());
                        }
                    }

                    @Override
                    public void onError(int errType, String error) {
                    }
                }, (byte) 0).subscribe();
    }
}
