/*
 * Drives the home screen by registering itself with the view in the constructor and then answering
 * the view's callbacks. A success loads live info, a failure checks whether the session has
 * expired, and completion fetches the current user's business info; each result is passed to the
 * view. Device defects load only when loadDeviceDefect is called explicitly. A volatile flag stops
 * a second live-info load from starting while one is still pending.
 */
package com.wellara.gamestreaming.presenter;

import android.support.annotation.NonNull;

import com.wellara.gamestreaming.callback.LiveCallbacks;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.GameBusinessUserInfoModel;
import com.wellara.gamestreaming.entity.account.UserCheckSessionResultModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.account.AccountDataSource;
import com.wellara.gamestreaming.model.account.AccountModelImpl;
import com.wellara.gamestreaming.model.device.DeviceDefectCallback;
import com.wellara.gamestreaming.model.device.DeviceDefectLoader;
import com.wellara.gamestreaming.model.device.DeviceDefectModel;
import com.wellara.gamestreaming.model.live.LiveApi;
import com.wellara.gamestreaming.model.live.LiveApiImpl;

public class HomePresenter implements LiveCallbacks.Listener {

    private static final String TAG = "a";
    private LiveApi liveRepository = new LiveApiImpl();
    private DeviceDefectCallback deviceRepository = new DeviceDefectLoader();
    private AccountDataSource accountRepository = new AccountModelImpl();

    private final LiveCallbacks.Presenter view;
    /**
     * Set just before the live-info request starts and cleared when its result arrives, whatever
     * that result is.
     */
    private volatile boolean isLoadingLive = false;

    public HomePresenter(@NonNull LiveCallbacks.Presenter presenter) {
        this.view = presenter;
        // Registers this presenter with the view so the view can call back into it.
        presenter.setPresenter(this);
    }

    @Override
    public void onSuccess() {
        if (!isLoadingLive) {
            isLoadingLive = true;
            liveRepository.loadLiveInfo(new ResultCallback<LiveModel>() {
                @Override
                public void onResult(LiveModel liveModel, int result) {
                    isLoadingLive = false;
                    // The view receives the model, which may be null, together with the result
                    // code.
                    view.showLiveInfo(liveModel, result);
                }
            });
        }
    }

    public void loadDeviceDefect() {
        deviceRepository.loadDeviceDefects(new ResultCallback<DeviceDefectModel>() {
            @Override
            public void onResult(DeviceDefectModel models, int result) {
                view.showDefect(models);
            }
        });
    }

    @Override
    public void onFailure(String sessionID) {
        accountRepository.checkSession(sessionID, new ResultCallback<UserCheckSessionResultModel>() {
            @Override
            public void onResult(UserCheckSessionResultModel objModel, int result) {
                // Only an explicit expired flag stops the view; a null model, such as one from a
                // failed check, falls through to start.
                if (objModel != null && objModel.is_expire) {
                    if (HomePresenter.this.view != null)
                        HomePresenter.this.view.stop();
                } else {
                    if (HomePresenter.this.view != null)
                        HomePresenter.this.view.start();
                }
            }
        });
    }

    @Override
    public void onComplete() {
        // A uid of 0 skips the request entirely.
        if(UserInfoManager.getInstance().getUid()==0){
            return;
        }
        // The current uid fills both id arguments.
        accountRepository.fetchBusinessUserInfo(UserInfoManager.getInstance().getUid(),UserInfoManager.getInstance().getUid(), new ResultCallback<GameBusinessUserInfoModel>() {
                    @Override
                    public void onResult(GameBusinessUserInfoModel objModel, int result) {
                    if (null != view) {
                        HomePresenter.this.view.showUserInfo(objModel, result);
                    }
                }
        });
    }
}
