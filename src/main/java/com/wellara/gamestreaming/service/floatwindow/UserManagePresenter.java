/*
 * Runs the network requests behind a user management dialog and reports the outcomes to the
 * MessageContractPresenter it was given. It checks whether a user is a room admin or followed,
 * toggles follow and admin status, and forbids chat through RoomManager. Each request goes through
 * a manager singleton with an HttpCallback and is started by subscribe(). Results therefore arrive
 * later, through callbacks that carry the user id they concern. Most failed or unsuccessful
 * responses are reported as false, and error codes 1502 and 1201 get their own handling.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.text.TextUtils;

import com.wellara.gamestreaming.logic.user.UserInfoCtrlMananger;
import com.wellara.gamestreaming.logic.user.UserRelationModel;
import com.wellara.gamestreaming.model.room.manager.room.AdminListMode;
import com.wellara.gamestreaming.model.room.manager.room.RoomAdminManager;
import com.wellara.gamestreaming.core.room.RoomManager;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.service.floatwindow.FloatMessageContract.MessageContractPresenter;
import com.wellara.gamestreaming.service.floatwindow.FloatMessageContract.MessageContractView;

import java.util.ArrayList;
import java.util.List;

public class UserManagePresenter implements MessageContractView {
    private static final String TAG = "";
    /**
     * Receives the result callbacks for every request.
     */
    private MessageContractPresenter view;
    private RoomAdminManager adminManager;
    /**
     * Appended to when an admin check succeeds; nothing in this class clears it.
     */
    private List<UserModel> adminList = new ArrayList();

    public UserManagePresenter(MessageContractPresenter messageContractPresenter) {
        this.view = messageContractPresenter;
        this.adminManager = RoomAdminManager.getInstance();
    }

    @Override
    public void showError(final String str) {
        GameLogger.debug(TAG, String.format("doGetIsAdminstration userId:%s", new Object[]{str}));
        RoomAdminManager.getInstance().listAdmins(new HttpCallback<GenericResponser<AdminListMode>>() {
            @Override
            public void onSuccess(GenericResponser<AdminListMode> genericResponser) {
                AdminListMode adminListMode = genericResponser.getData();
                // Missing data or an id not in the list counts as not admin; the result is
                // reported as false and nothing is stored.
                if (adminListMode == null || adminListMode.manager == null || !RoomAdminManager.isAdmin(str, adminListMode.manager)) {
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doGetIsAdminstration onSucessed isAdmin:%b userId:%s", new Object[]{Boolean.valueOf(false), str}));
                    UserManagePresenter.this.view.onManagerChecked(false, str);
                    return;
                }
                GameLogger.debug(UserManagePresenter.TAG, String.format("doGetIsAdminstration onSucessed isAdmin:%b userId:%s", new Object[]{Boolean.valueOf(true), str}));
                UserManagePresenter.this.view.onManagerChecked(true, str);
                // The admin list is stored only after the positive result has been reported.
                UserManagePresenter.this.adminList.addAll(adminListMode.manager);
            }

            @Override
            public void onError(int i, String msg) {
                GameLogger.debug(UserManagePresenter.TAG, String.format("doGetIsAdminstration onFailed msg:%s", new Object[]{msg}));
            }
        }).subscribe();
    }

    @Override
    public void showText(final String str) {
        GameLogger.debug(TAG, String.format("doGetUserRelation userId:%s", new Object[]{str}));
        UserInfoCtrlMananger.getInstance().getUserRelation(str, new HttpCallback<GenericResponser<UserRelationModel>>() {
            @Override
            public void onSuccess(GenericResponser<UserRelationModel> genericResponser) {
                UserRelationModel userRelationModel = genericResponser.getData();
                if (userRelationModel != null) {
                    GameLogger.debug(UserManagePresenter.TAG, "relation:" + userRelationModel.relation);
                }
                // A user counts as followed only for a successful response whose relation is not
                // empty, "null" or "befollow"; e.g. "befollow" reports false, while any other
                // non-empty value reports true.
                if (userRelationModel == null || !userRelationModel.isSuccess() || TextUtils.isEmpty(userRelationModel.relation) || userRelationModel.relation.equals("null") || userRelationModel.relation.equals("befollow")) {
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doGetUserRelation onSucessed isFollow:%b userId:%s", new Object[]{Boolean.valueOf(false), str}));
                    UserManagePresenter.this.view.onFollowChecked(false, str);
                    return;
                }
                GameLogger.debug(UserManagePresenter.TAG, String.format("doGetUserRelation onSucessed isFollow:%b userId:%s", new Object[]{Boolean.valueOf(true), str}));
                UserManagePresenter.this.view.onFollowChecked(true, str);
            }

            @Override
            public void onError(int i, String msg) {
                // A network error is reported as not followed.
                UserManagePresenter.this.view.onFollowChecked(false, str);
                GameLogger.debug(UserManagePresenter.TAG, String.format("doGetUserRelation onFailed msg:%s", new Object[]{msg}));
            }
        }).subscribe();
    }

    @Override
    public void showStatus(final boolean z, final String str) {
        GameLogger.debug(TAG, String.format("doFollow isFollow:%b,userId:%s", new Object[]{Boolean.valueOf(z), str}));
        if (z) {
            UserInfoCtrlMananger.getInstance().unfollow(str, new HttpCallback<GenericResponser<BaseModel>>() {
                @Override
                public void onSuccess(GenericResponser<BaseModel> genericResponser) {
                    BaseModel baseModel = genericResponser.getData();
                    if (baseModel == null || !baseModel.isSuccess()) {
                        GameLogger.debug(UserManagePresenter.TAG, String.format("doFollow isSuccess isFollow:%b  userId:%s", new Object[]{Boolean.valueOf(false), str}));
                        UserManagePresenter.this.view.onFollowSwitched(false, str);
                        return;
                    }
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doFollow isSuccess isFollow:%b  userId:%s", new Object[]{Boolean.valueOf(true), str}));
                    UserManagePresenter.this.view.onFollowSwitched(true, str);
                }

                @Override
                public void onError(int i, String msg) {
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doUnFollow onFailed msg:%s, code:%s", new Object[]{msg, Integer.valueOf(i)}));
                    // Error 1502 is reported the same way as a successful unfollow; any other code
                    // is reported as failure.
                    if (i == 1502) {
                        UserManagePresenter.this.view.onFollowSwitched(true, str);
                    } else {
                        UserManagePresenter.this.view.onFollowSwitched(false, str);
                    }
                }
            }).subscribe();
        } else {
            UserInfoCtrlMananger.getInstance().follow(str, new HttpCallback<GenericResponser<BaseModel>>() {
                @Override
                public void onSuccess(GenericResponser<BaseModel> genericResponser) {
                    BaseModel baseModel = genericResponser.getData();
                    if (baseModel == null || !baseModel.isSuccess()) {
                        GameLogger.debug(UserManagePresenter.TAG, String.format("doFollow  isFollow:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(true), Boolean.valueOf(false), str}));
                        UserManagePresenter.this.view.onFollowUpdated(false, str);
                        return;
                    }
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doFollow  isFollow:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(true), Boolean.valueOf(true), str}));
                    UserManagePresenter.this.view.onFollowUpdated(true, str);
                }

                @Override
                public void onError(int i, String msg) {
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doFollow onFailed msg:%s, code:%s", new Object[]{msg, Integer.valueOf(i)}));
                    // Every follow error is reported as failure, with no special codes.
                    UserManagePresenter.this.view.onFollowUpdated(false, str);
                }
            }).subscribe();
        }
    }

    @Override
    public void showDetailedText(boolean z, final String str, final String str2) {
        GameLogger.debug(TAG, String.format("doSetAdminstration isSet:%b,userId:%s,liveId:%s", new Object[]{Boolean.valueOf(z), str, str2}));
        if (z) {
            this.adminManager.deleteAdmin(str, str2, new HttpCallback<GenericResponser<BaseModel>>() {
                @Override
                public void onSuccess(GenericResponser<BaseModel> genericResponser) {
                    BaseModel baseModel = genericResponser.getData();
                    if (baseModel == null || !baseModel.isSuccess()) {
                        GameLogger.debug(UserManagePresenter.TAG, String.format("doSetAdminstration  isSet:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(false), Boolean.valueOf(false), str}));
                        UserManagePresenter.this.view.onManagerSwitched(false, str);
                        return;
                    }
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doSetAdminstration  isSet:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(false), Boolean.valueOf(true), str}));
                    UserManagePresenter.this.view.onManagerSwitched(true, str);
                }

                @Override
                public void onError(int i, String msg) {
                    // Any delete error is reported as failure before being logged.
                    UserManagePresenter.this.view.onManagerSwitched(false, str);
                    GameLogger.debug(UserManagePresenter.TAG, String.format("delAdmin onFailed msg:%s, code:%s", new Object[]{msg, Integer.valueOf(i)}));
                }
            }).subscribe();
        } else {
            this.adminManager.addAdmin(str, str2, new HttpCallback<GenericResponser<BaseModel>>() {
                @Override
                public void onSuccess(GenericResponser<BaseModel> genericResponser) {
                    BaseModel baseModel = genericResponser.getData();
                    if (baseModel == null || !baseModel.isSuccess()) {
                        GameLogger.debug(UserManagePresenter.TAG, String.format("doSetAdminstration isSet:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(true), Boolean.valueOf(false), str}));
                        UserManagePresenter.this.view.onManagerUpdated(false, str);
                        return;
                    }
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doSetAdminstration isSet:%b isSuccess:%b userId:%s", new Object[]{Boolean.valueOf(true), Boolean.valueOf(true), str}));
                    UserManagePresenter.this.view.onManagerUpdated(true, str);
                }

                @Override
                public void onError(int i, String msg) {
                    GameLogger.debug(UserManagePresenter.TAG, String.format("doSetAdmin onFailed msg:%s, code:%s", new Object[]{msg, Integer.valueOf(i)}));
                    // Add errors reach no view callback; only code 1201 shows the server's message
                    // as a toast.
                    if (i == 1201) {
                        ToastUtils.show(msg);
                    }
                }
            }).subscribe();
        }
    }

    @Override
    public void showTextWithState(boolean z, String str) {
        GameLogger.debug(TAG, String.format("doForbiddenComment isForbidden:%b,userId:%s", new Object[]{Boolean.valueOf(z), str}));
        // Parses str as an int user id, so a non-numeric id throws NumberFormatException here. The
        // flag z is only logged, so every call goes to forbidChat.
        RoomManager.getInstance().forbidChat(Integer.parseInt(str));
    }

    @Override
    public void showWarning(String str) {
    }
}
