/*
 * Fills the profile page in two steps. start first shows the user info the app already holds, then
 * fetches the account statistics and passes the reply's data to the view as it is, even when null.
 * A failed request is ignored, so only the local profile stays shown.
 */
package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.MineInfoContract;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.model.account.request.ReqUserStatisticInfoParam;

/**
 * The profile page: shows the profile kept by the app, then the account (USER_STATISTIC_INFO).
 */
public class MineInfoPresenter implements MineInfoContract.Presenter {
    private final MineInfoContract.View view;

    public MineInfoPresenter(MineInfoContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Runs before the request so the page has content while the statistics load.
        view.showUserInfo();
        SecureRequest.request(new ReqUserStatisticInfoParam(), new GenericResponser<>(UserAccountResultModel.class),
                new HttpCallback<GenericResponser<UserAccountResultModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<UserAccountResultModel> result) {
                        view.onAccountResult(result.getData());
                    }

                    @Override
                    public void onError(int errType, String error) {
                    }
                }, (byte) 0).subscribe();
    }
}
