/*
 * Runs the motor feature of a live room. It loads menu info, per-menu user lists and passenger
 * lists through MotorRepository and passes them to the view, and it sends room commands through
 * RoomManager keyed by the current live id. Each of the three loads keeps its own Subscription,
 * and starting a new one unsubscribes the previous one, so only the latest result reaches the
 * view. EventBus events feed back into the same flow, but only after close() has registered this
 * object with the default bus.
 */
package com.wellara.gamestreaming.presenter.motor;

import android.app.Activity;
import android.content.Context;

import com.wellara.gamestreaming.motor.MotorContract;
import com.wellara.gamestreaming.common.util.ShareHelper;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.wellara.gamestreaming.core.room.RoomManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorMenuExtra;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.event.text.EmptyToken;
import com.wellara.gamestreaming.event.text.LabelHolder;
import com.wellara.gamestreaming.event.text.MarkerItem;
import com.wellara.gamestreaming.event.text.TextHolder;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.model.motor.MotorRepository;
import com.wellara.gamestreaming.model.motor.MotorRepositoryImpl;
import com.wellara.gamestreaming.param.CardKeyParam;
import com.wellara.gamestreaming.service.floatwindow.FloatWindowManager;
import com.quavatro.ingkee.common.log.GameLogger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class MotorPresenter implements MotorContract.View2 {

    private MotorRepository motorRepository = new MotorRepositoryImpl();
    private Context context;
    private MotorContract.Presenter view;
    private ShareHelper shareHelper;
    /**
     * The first loaded menu whose show_nums is "true"; its player count can be refreshed without
     * changing the selected menu.
     */
    private MotorMenuModel autoMenu;
    /**
     * The menu whose users were last shown, set only after a non-auto user load succeeds;
     * hideLoading and showErrorCode dereference it, so a menu must be selected before they run.
     */
    private MotorMenuModel currentMenu;

    /**
     * One subscription per request kind; a newer request replaces the older one rather than
     * queuing behind it.
     */
    private Subscription passengersSubscription;
    private Subscription usersSubscription;
    private Subscription infoSubscription;


    public MotorPresenter(Activity activity, MotorContract.Presenter presenter) {
        this.context = activity;
        this.view = presenter;
        shareHelper = new ShareHelper(activity);
    }

    @Override
    public void shareMenuItem(SHARE_MEDIA share_media, MotorMenuExtra extra) {
        // A null extra shares nothing and logs nothing.
        if (extra != null) {
            shareHelper.share2(share_media,
                    LiveNetManager.getInstance().getLiveModel(),
                    LiveSession.getInstance().getLiveName(),
                    extra.title,
                    extra.content ,
                    extra.share_url);

            // The share detail is logged only when a live model exists, with fixed "0" and "end"
            // values and the current time in milliseconds, all as strings.
            if(LiveNetManager.getInstance().liveModel != null){
                GameLogManager.getInstance().sendShareDetail(LiveNetManager.getInstance().liveModel.id,
                        UserInfoManager.getInstance().getUid()+"",
                        share_media.name(),
                        "0",
                        "end",
                        System.currentTimeMillis()+"");
            }
        }
    }

    @Override
    public void hideLoading() {
        if(LiveNetManager.getInstance().liveModel != null){
            RoomManager.clearMotor(LiveNetManager.getInstance().liveModel.id,currentMenu.listid);
        }

    }

    @Override
    public void showErrorCode(int code) {
        if(LiveNetManager.getInstance().liveModel != null){
            RoomManager.inviteOnMotor(LiveNetManager.getInstance().liveModel.id,currentMenu.listid,code);
        }

    }

    @Override
    public synchronized void showMessage(String listId) {
        // Cancelling the earlier info request first means a slow earlier response cannot overwrite
        // a newer one.
        if (infoSubscription != null && !infoSubscription.isUnsubscribed()) {
            infoSubscription.unsubscribe();
        }
        infoSubscription = motorRepository.getMotorInfo(listId, new ResultCallback<MotorInfoModel>() {
            @Override
            public void onResult(MotorInfoModel objModel, int result) {
                if (objModel != null && objModel.isSuccess()) {
                    view.onMotorInfoLoaded(objModel);
                    // Only the first menu with show_nums "true" becomes autoMenu; if no menu
                    // matches, autoMenu keeps its earlier value.
                    for (MotorMenuModel menu:objModel.motor_info.menu_list) {
                        if (menu.show_nums.equals("true")) {
                            autoMenu = menu;
                            break;
                        }
                    }
                } else {
                    GameLogger.error("PlayTogetherPresenter", "getMotorInfo network request failed!!!");
                }
            }
        });
    }

    /**
     * EventBus finds these handlers by their onEventMainThread name and runs them on the main
     * thread once this object is registered.
     */
    public void onEventMainThread(MarkerItem markerItem) {
        view.closePage();
    }

    public void onEventMainThread(TextHolder textHolder) {
        FloatWindowManager.getInstance().showFloatFlashToast(context, textHolder.text);
    }

    public void onEventMainThread(LabelHolder event) {
        if (event == null) {
            return;
        }

        // Either autoMenu or currentMenu may still be unset. A label matching autoMenu but not the
        // selected menu refreshes it as auto, which only updates the player count. A label
        // matching the selected menu reloads that menu fully.
        if (autoMenu != null && autoMenu.listid.equals(event.label)
                && (currentMenu == null || !currentMenu.listid.equals(event.label))) {
            // For example, with autoMenu "a" and currentMenu "b", label "a" refreshes the count of
            // "a" while "b" stays selected, and label "b" reloads "b".
            updateMenuItem(autoMenu, true);
        } else {
            // When autoMenu is also the selected menu, its label fails the first test and lands
            // here, so it is fully reloaded.
            if (currentMenu != null && currentMenu.listid.equals(event.label)) {
                updateMenuItem(currentMenu, false);
            }
        }
    }

    public void onEventMainThread(EmptyToken emptyToken) {
        dismissDialog();
    }

    public void onEventMainThread(CardKeyParam cardKeyParam) {
        GameLogger.debug("PlayTogetherPresenter", String.format("onEventMainThread event.action:%s", cardKeyParam.keyCode));
        // Each recognized key code maps to one view action; any other code is only logged by the
        // debug line above.
        if (cardKeyParam.keyCode.equals("liver_close_car")) {
            view.onMotorClosed();
        } else if (cardKeyParam.keyCode.equals("liver_open_car")) {
            view.stopStream();
        } else if (cardKeyParam.keyCode.equals("liver_modify_car")) {
            GameLogger.debug("PlayTogetherPresenter", "LIVER_MODIFY_CAR");
            view.loadMotorInfo();
        } else if (cardKeyParam.keyCode.equals("liver_kick_car")) {
            GameLogger.debug("PlayTogetherPresenter", "LIVER_KICK_CAR");
            view.refreshMotorData();
        }
    }


    @Override
    public synchronized void updateMenuItem(final MotorMenuModel menu, final boolean isAuto) {
        // Only "motor_users" menus fetch users; "motor_share" menus pass their extra to the view,
        // and other types do nothing.
        if (menu.info_type.equals("motor_users")) {
            view.startStream();
            if (usersSubscription != null && !usersSubscription.isUnsubscribed()) {
                usersSubscription.unsubscribe();
            }
            // Reads liveModel.id directly, so a live model must be set before a users menu is
            // updated.
            usersSubscription = motorRepository.getMotorUsers(LiveNetManager.getInstance().liveModel.id, menu.listid, new ResultCallback<MotorUserModel>() {
                @Override
                public void onResult(MotorUserModel objModel, int result) {
                    if (objModel != null && objModel.isSuccess()) {
                        // An auto refresh of a menu that shows counts only updates its player
                        // number and leaves currentMenu and the shown list alone; for example, 3
                        // users returned for auto menu "a" reports ("a", 3) and returns.
                        if (isAuto && "true".equals(menu.show_nums)) {
                            view.onPlayerStateChanged(menu.listid, objModel.infos.size());
                            return;
                        }
                        // Any other success, including an auto call on a menu without counts,
                        // selects this menu and shows its users; the count is also reported when
                        // show_nums is "true".
                        currentMenu = menu;
                        view.onUserMenuSelected(objModel, menu);
                        if ("true".equals(menu.show_nums)) {
                            view.onPlayerStateChanged(menu.listid, objModel.infos.size());
                        }
                    } else {
                        GameLogger.error("PlayTogetherPresenter", "getListByMenuModel network request failed!!!");
                    }
                }
            });
        } else if (menu.info_type.equals("motor_share")) {
            view.onMenusLoaded(menu.extra);
        }
    }

    @Override
    public void showAlert(String listid, String car_status) {
        if(LiveNetManager.getInstance().liveModel != null){
            RoomManager.openPublicMotor(LiveNetManager.getInstance().liveModel.id,UserInfoManager.getInstance().getUid()+"",listid,car_status);
        }

    }

    @Override
    public void showShareContent(String liveId,String title,String subtitle,String text) {
        // Unlike the other room commands, this one does not check for a live model and takes the
        // live id from the caller.
        RoomManager.kickOffMotor(liveId,title,subtitle,text);

    }

    @Override
    public void showMenu() {
        if(LiveNetManager.getInstance().liveModel != null){
            RoomManager.turnOffMotor(LiveNetManager.getInstance().liveModel.id,UserInfoManager.getInstance().getUid()+"");
        }

    }

    @Override
    public void showConfirm(String action,String mood) {
        if(LiveNetManager.getInstance().liveModel != null){
            RoomManager.updateMotor(LiveNetManager.getInstance().liveModel.id,UserInfoManager.getInstance().getUid()+"",action,mood);
        }

    }

    @Override
    public void dismissDialog() {
        // Without a live model there is no id to ask for, so no request is made and the earlier
        // subscription is left running.
        if (LiveNetManager.getInstance().liveModel == null) {
            return;
        }
        if (passengersSubscription != null && !passengersSubscription.isUnsubscribed()) {
            passengersSubscription.unsubscribe();
        }
        passengersSubscription = motorRepository.getMotorPassengers(LiveNetManager.getInstance().liveModel.id, new ResultCallback<MotorPassengerMode>() {
            @Override
            public void onResult(MotorPassengerMode objModel, int result) {
                // Only a null model counts as a failure here; a model that reports no success is
                // still passed to the view.
                if (objModel == null) {
                    GameLogger.error("PlayTogetherPresenter", "getMotorPassengers network request failed!!!");
                    return;
                }
                view.onUsersLoaded(objModel.infos.passengers);
            }
        });
    }

    @Override
    public void close() {
        // Registration happens here rather than in the constructor, so no event reaches the
        // handlers above until close has run.
        EventBus.getDefault().register(this);
    }
}
