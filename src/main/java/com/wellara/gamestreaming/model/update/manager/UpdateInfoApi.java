/*
 * Builds the upgrade-info request from the running app's version name and version code, then sends
 * it through SecureRequest with a parser for UpdateModel and returns the resulting Observable.
 */
package com.wellara.gamestreaming.model.update.manager;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.util.AppUtils;
import com.wellara.gamestreaming.model.update.UpdateModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class UpdateInfoApi {


    public static Observable<GenericResponser<UpdateModel>> fetchUpdateInfo() {

        ReqUpdateInfoParam param = new ReqUpdateInfoParam();
        GenericResponser<UpdateModel> responser = new GenericResponser<>(UpdateModel.class);
        param.vn = AppUtils.getVersionName(InkeGameApplication.getInstance().getApplicationContext());
        // The version code is turned into a string by concatenation because the request field is a
        // String.
        param.vc = AppUtils.getVersionCode(InkeGameApplication.getInstance().getApplicationContext()) + "";
        return SecureRequest.request(param, responser, null, (byte) 0);
    }
}
