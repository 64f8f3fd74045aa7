/*
 * Pairs a motor screen's view with its presenter. View2 holds what the presenter can ask the
 * screen to do: show menu items, share content, confirm and alert dialogs, error codes and
 * messages, hide loading, and close. Presenter loads motor info, starts and stops the stream,
 * reacts to menu choices and player state changes, and receives the loaded info, menus and users.
 */
package com.wellara.gamestreaming.motor;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.motor.MotorInfoModel;
import com.wellara.gamestreaming.entity.motor.MotorMenuExtra;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public interface MotorContract {

    interface View2 {

        void updateMenuItem(MotorMenuModel menuModel, boolean refresh);
        void showShareContent(String title, String description, String imgUrl, String linkUrl);
        void shareMenuItem(SHARE_MEDIA type, MotorMenuExtra func);
        void showConfirm(String content, String tag);
        void showErrorCode(int errorcode);
        void showAlert(String content,String tag);
        void hideLoading();
        void showMessage(String content);
        void dismissDialog();
        void showMenu();
        void close();

    }

    /**
     * Because Presenter extends BaseView<View2>, its setPresenter method receives the View2 it
     * drives.
     */
    interface Presenter extends BaseView<View2> {

        void loadMotorInfo();
        void startStream();

        void onUserMenuSelected(MotorUserModel motorUserModel, MotorMenuModel menuModel);
        void onPlayerStateChanged(String what, int percent);
        void onMotorInfoLoaded(MotorInfoModel motorInfoModel);
        void refreshMotorData();
        void onMenusLoaded(List<MotorMenuExtra> menuModels);
        void onUsersLoaded(List<UserModel> userModels);
        void onMotorClosed();
        void stopStream();
        void closePage();
    }

}
