/*
 * Asynchronous account lookups whose results arrive through ResultCallback instead of a return
 * value. AccountModelImpl reports a failure as null data with code -1.
 */
package com.wellara.gamestreaming.model.account;

import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.account.UserCheckSessionResultModel;
import com.wellara.gamestreaming.model.ResultCallback;

public interface AccountDataSource {
    void checkSession(String session, ResultCallback<UserCheckSessionResultModel> callback);

    void fetchBusinessUserInfo(int businessId, int gameId, ResultCallback<GameBusinessUserInfoModel> callback);
}
