/*
 * Sends the admin add, remove and list requests for a live room, and keeps a process-wide cache of
 * the last fetched admin list. Every operation is static, so the instance from getInstance holds
 * no state of its own. refreshAdmins calls listAdmins. On a valid reply it replaces the cache and
 * posts an AdminChangedEvent on the default EventBus. isAdmin checks only the list it is given.
 */
package com.wellara.gamestreaming.model.room.manager.room;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;

/**
 * 房间管理员信息管理器
 */
public class RoomAdminManager {
    /**
     * Shared by the whole process. Only a valid list reply changes it, so a failed refresh keeps
     * the previous contents.
     */
    private static final ArrayList<UserModel> admins = new ArrayList<>();

    private static int limitCount;//该房间最多可设置的管理员上限数

    private static volatile RoomAdminManager instance;

    private RoomAdminManager() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock let
     * only one instance be created when threads race on first access.
     */
    public static RoomAdminManager getInstance() {
        if (instance == null) {
            synchronized (RoomAdminManager.class) {
                if (instance == null) instance = new RoomAdminManager();
            }
        }
        return instance;
    }

    /**
     * Puts uid and roomNumber into a ReqAdminAddReqeustParam and sends it with
     * SecureRequest.requestRaw, parsing the reply only as BaseModel.
     */
    public static Observable<GenericResponser<BaseModel>> addAdmin(String uid, String roomNumber, HttpCallback<GenericResponser<BaseModel>> loadListener) {
        ReqAdminAddReqeustParam param = new ReqAdminAddReqeustParam();
        param.id = uid;
        param.live_id = roomNumber;
        return SecureRequest.requestRaw(param, new GenericResponser<>(BaseModel.class), loadListener, (byte) 0);
    }

    public static Observable<GenericResponser<BaseModel>> deleteAdmin(String uid, String roomNumber, HttpCallback<GenericResponser<BaseModel>> loadListener) {
        ReqAdminDeleteReqeustParam param = new ReqAdminDeleteReqeustParam();
        param.id = uid;
        param.live_id = roomNumber;
        return SecureRequest.requestRaw(param, new GenericResponser<>(BaseModel.class), loadListener, (byte) 0);
    }

    public static Observable<GenericResponser<AdminListMode>> listAdmins(HttpCallback<GenericResponser<AdminListMode>> loadListener) {
        ReqAdminListReqeustParam param = new ReqAdminListReqeustParam();
        Observable<GenericResponser<AdminListMode>> request = SecureRequest.request(param, new GenericResponser<>(AdminListMode.class),
                loadListener, (byte) 0);
        return request;
    }

    /**
     * The callback carries the result into the static cache. The callback's error branch does
     * nothing.
     */
    public static void refreshAdmins() {
        listAdmins(new HttpCallback<GenericResponser<AdminListMode>>() {
            @Override
            public void onSuccess(GenericResponser<AdminListMode> result) {
                if (result != null) {
                    AdminListMode data = result.getData();
                    // A reply with an empty manager list passes these checks and empties the
                    // cache. A null list leaves the cache unchanged.
                    if (result.isValid() && data != null && data.manager != null) {
                        admins.clear();
                        admins.addAll(data.manager);
                        limitCount = data.limit_count;
                        EventBus.getDefault().post(new AdminChangedEvent());
                    }
                }
            }

            @Override
            public void onError(int statusCode, String msg) {

            }
        }).subscribe();
    }

    /**
     * Checks the given list, not the static cache. For example, "1024" matches an item with id
     * 1024. A null or empty list gives false. Any exception in the loop, such as a
     * NumberFormatException for a non-numeric uidString, is logged and gives false.
     */
    public static boolean isAdmin(String uidString, List<UserModel> admins) {
        if (admins != null) {
            try {
                for (UserModel item : admins) {
                    if (item.id == Integer.parseInt(uidString)) {
                        return true;
                    }
                }
            }catch (Exception e){
                GameLogger.error("AdminDataManager",e.toString());
            }
        }
        return false;
    }
}
