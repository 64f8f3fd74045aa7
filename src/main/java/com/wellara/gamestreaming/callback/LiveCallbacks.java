/*
 * Live-page contracts: Listener reports success, failure with a message, and completion, while
 * Presenter, a BaseView, adds start and stop and displays user info and live info for a room id,
 * plus a device defect model.
 */
package com.wellara.gamestreaming.callback;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.device.DeviceDefectModel;

public interface LiveCallbacks {

    interface Listener {

        void onSuccess();

        void onFailure(String errMessage);

        void onComplete();
    }

    interface Presenter extends BaseView {

        void start();

        void showUserInfo(GameBusinessUserInfoModel model, int roomId);

        void showLiveInfo(LiveModel model, int roomId);

        void showDefect(DeviceDefectModel model);

        void stop();
    }
}
