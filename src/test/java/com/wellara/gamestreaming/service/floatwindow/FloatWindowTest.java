/*
 * Drives the live's overlay through ScreenLiveService under Robolectric. Each test resets the
 * float singletons, seeds a live model and session, and creates the service. It then either sends
 * the start command or shows views directly through FloatWindowManager. Room messages are pushed
 * through MessageServer, and the test waits until they reach the flash lines, the control view's
 * list or the user dialog. The main looper is idled after most taps, so UI work posted by the
 * views runs before the asserts. Helpers build touch events and chat or gift JSON, and find views
 * added to the shadow window manager.
 */
package com.wellara.gamestreaming.service.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.service.floatwindow.control.FloatControlView;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.room.manager.room.RoomAdminManager;
import com.wellara.gamestreaming.logic.user.UserInfoCtrlMananger;
import com.wellara.gamestreaming.logic.user.UserRelationModel;
import com.wellara.gamestreaming.socketio.message.SocketMessage;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import stubs.msg.MessageServer;

/**
 * The float window of a live, shown by ScreenLiveService, fed by the socket layer's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    /**
     * A fresh service for each test, created in setUp and destroyed in tearDown.
     */
    private ScreenLiveService service;
    /**
     * Fetched only after the statics are cleared, so each test gets its own instance.
     */
    private FloatWindowManager manager;

    @Before
    public void setUp() throws Exception {
        // The managers are process singletons that keep the window manager of the first service.
        clearStatic(FloatWindowManager.class, "instance");
        // windowManager is a static of its own, so a new instance alone would still carry the
        // previous test's one.
        clearStatic(FloatWindowManager.class, "windowManager");
        // The touch view manager is a singleton too and is reset for the same reason.
        clearStatic(FloatTouchViewManager.class, "instance");
        // canDrawOverlays now reports true, which is the permission that overlay windows need on
        // the platform.
        ShadowSettings.setCanDrawOverlays(true);
        ApiTestSupport.hostAppAndServiceInfo();
        // Live L500 becomes the net manager's current live, and the admin calls in the dialog test
        // name this id.
        LiveModel live = new LiveModel();
        live.id = "L500";
        live.share_addr = "http://127.0.0.1:18080/share/L500";
        LiveNetManager.getInstance().liveModel = live;
        // The session gets a name and a false flag before the service starts.
        LiveSession.getInstance().setLiveNameAndSecret("Evening run", false);
        // Only onCreate runs here; each test decides whether to send the start command or to show
        // views itself.
        service = Robolectric.buildService(ScreenLiveService.class).create().get();
        manager = FloatWindowManager.getInstance();
    }

    @After
    public void tearDown() {
        // onDestroy is called directly, and the idle lets the work it posts run before the next
        // test resets the statics.
        service.onDestroy();
        idle();
    }

    @Test
    public void overlayShowsExpandsDragsAndStopEndsTheLive() {
        // The COMMAND extra is read by onStartCommand; after this command the three float views
        // are expected to be attached.
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        FloatControlLayout main = manager.floatMainView;
        assertTrue(main.isAttachedToWindow());
        assertTrue(manager.floatMessageView.isAttachedToWindow());
        assertTrue(manager.floatFlashView.isAttachedToWindow());
        // Both the main window and the flash window must use the overlay type, not an application
        // window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, manager.layoutParams.type);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) manager.floatFlashView.getLayoutParams()).type);
        // Collapsed: the flash lines show, the message panel does not.
        assertEquals(View.GONE, manager.floatMessageView.getVisibility());
        assertEquals(View.VISIBLE, manager.floatFlashView.getVisibility());

        // A tap on the avatar (the drag handle) is passed on as a click: the bubble expands.
        View head = main.findViewById(R.id.iv_header_image_float_preview);
        // Down and up land on the same point 50 ms apart, with no move in between.
        touch(head, MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(head, MotionEvent.ACTION_UP, 100, 100, 50);
        // The bubble's control layout is now shown, and the panels swap: messages shown, flash
        // lines hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_control_layout).getVisibility());
        assertEquals(View.VISIBLE, manager.floatMessageView.getVisibility());
        assertEquals(View.GONE, manager.floatFlashView.getVisibility());

        // The message panel's arrow opens its list and hides the bubble; a tap below the list closes it.
        FloatTopMessageView panel = manager.floatMessageView;
        // The arrow is clicked directly rather than touched, so it needs no drag handling.
        panel.findViewById(R.id.iv_top_down_btn).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.danmakulist_top_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.float_control_layout).getVisibility());
        panel.findViewById(R.id.view_bottom_blank).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.danmakulist_top_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_control_layout).getVisibility());

        // A drag moves the window and is no click.
        int x = manager.layoutParams.x;
        int y = manager.layoutParams.y;
        touch(head, MotionEvent.ACTION_DOWN, 100, 100, 100);
        // The move runs from (100,100) to (130,150), so the window should shift by +30 in x and
        // +50 in y.
        touch(head, MotionEvent.ACTION_MOVE, 130, 150, 150);
        touch(head, MotionEvent.ACTION_UP, 130, 150, 200);
        assertEquals(x + 30, manager.layoutParams.x);
        assertEquals(y + 50, manager.layoutParams.y);
        // The bubble stays expanded, because a click would have toggled it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_control_layout).getVisibility());

        // The stop button collapses the bubble, sets float mode 0 and the live ends.
        main.findViewById(R.id.iv_stop_switch).performClick();
        // Removing the windows and stopping the service are posted, so the looper must run first.
        idle();
        assertFalse(main.isAttachedToWindow());
        assertFalse(panel.isAttachedToWindow());
        // The manager drops its reference once the main view is removed.
        assertNull(manager.floatMainView);
        assertFalse(LiveSession.getInstance().isLiveStarted());
        // The service stops itself rather than being stopped from outside.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void roomChatPushedByTheServerReachesTheFlashLines() throws Exception {
        // The room must be subscribed before the push, or the messages would have no receiver.
        joinRoom("L501");
        manager.showFloatMainView(service, false);
        manager.showFloatFlashView(service, false);
        idle();
        // Five chats are built from uids 1 to 5, each with matching names and texts.
        JSONObject[] chats = new JSONObject[5];
        for (int i = 0; i < 5; i++) {
            chats[i] = chat(i + 1, "user" + (i + 1), "msg" + (i + 1));
        }
        MessageServer.pushRoomMessages("L501", chats);
        final FloatFlashMessageView flash = manager.floatFlashView;
        // Delivery runs off the test thread, so the test polls until the newest line appears.
        ApiTestSupport.waitFor(() -> "user5: msg5".equals(text(flash, R.id.flash_text_0)));
        // The newest three, newest on top.
        assertEquals("user4: msg4", text(flash, R.id.flash_text_1));
        assertEquals("user3: msg3", text(flash, R.id.flash_text_2));
    }

    @Test
    public void controlViewKeepsTheLastFortyAndFiltersGifts() throws Exception {
        joinRoom("L502");
        // Passing true, unlike the false used above, attaches a FloatControlView that
        // findWindowView can locate.
        manager.showFloatMainView(service, true);
        idle();
        FloatControlView view = findWindowView(FloatControlView.class);
        assertTrue(view.isAttachedToWindow());
        // There are 47 items: 44 chats, then two gifts, then one audience count.
        JSONObject[] items = new JSONObject[47];
        for (int i = 0; i < 44; i++) {
            items[i] = chat(i + 1, "user" + (i + 1), "msg" + (i + 1));
        }
        items[44] = gift(101, "fan", "sent a rocket");
        items[45] = gift(102, "fan2", "sent a car");
        // The usernu message with n 1234 is what sets the audience number checked below.
        items[46] = new JSONObject().put("tp", "usernu").put("n", 1234);
        MessageServer.pushRoomMessages("L502", items);
        final FloatControlView shown = view;
        // The count is pushed after all chats and gifts, so the wait ends on it.
        ApiTestSupport.waitFor(() -> "1234\u4eba".equals(text(shown, R.id.tv_audience_num)));
        idle();

        ListView list = view.findViewById(R.id.lv_danmaku_list);
        // The 44 chats and 2 gifts make 46 items, trimmed to 40, so the first six chats are gone.
        assertEquals(40, list.getAdapter().getCount());
        // The live timer runs from the view's creation.
        assertTrue(text(view, R.id.tv_live_timer).matches("00:00:0\\d"));
        // With msg1 to msg6 dropped, the oldest row kept is msg7.
        assertEquals("msg7", ((SocketMessage) list.getAdapter().getItem(0)).content);
        // The single content line shows the latest gift in nick: content form.
        assertEquals("fan2: sent a car", text(view, R.id.tv_danmaku_content));

        // Gift-only: the list keeps the two gifts, the button offers "show all".
        view.findViewById(R.id.tv_show_msg).performClick();
        idle();
        // Only the two gifts stay in the list.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(service.getString(R.string.float_windows_message_showall), text(view, R.id.tv_show_msg));
        // A chat message leaves the line of the gift-only mode alone.
        MessageServer.pushRoomMessages("L502", chat(45, "user45", "msg45"),
                new JSONObject().put("tp", "usernu").put("n", 1235));
        ApiTestSupport.waitFor(() -> "1235\u4eba".equals(text(shown, R.id.tv_audience_num)));
        idle();
        // The list still holds the two gifts after a chat has arrived.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("fan2: sent a car", text(view, R.id.tv_danmaku_content));
    }

    @Test
    public void userManageDialogFollowsSetsAdminAndForbidsChat() throws Exception {
        joinRoom("L503");
        manager.showFloatMainView(service, true);
        idle();
        FloatControlView view = findWindowView(FloatControlView.class);
        // The chat from uid 2002 becomes the only row, which the dialog is opened from.
        MessageServer.pushRoomMessages("L503", chat(2002, "fan", "hello"));
        ListView list = view.findViewById(R.id.lv_danmaku_list);
        ApiTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        // The fan is followed and an admin already, as the app's own requests make them: the
        // dialog's checks then show what differs from its first look, and its taps wait for them.
        ApiTestSupport.first(UserInfoCtrlMananger.getInstance().follow("2002", null));
        // The admin is added for L500, the live seeded in setUp, not for the room L503 joined
        // here.
        ApiTestSupport.first(RoomAdminManager.addAdmin("2002", "L500", null));
        String followText = service.getString(R.string.game_follow);
        String setAdminText = service.getString(R.string.game_set_manager);
        String unfollowText = service.getString(R.string.game_follow_cancel);
        String removeAdminText = service.getString(R.string.game_set_manager_delete);

        // The dialog opens already seeing the server state, and its labels start from their first
        // look.
        UserManageDialog dialog = openDialogFromRow(list);
        TextView follow = dialog.findViewById(R.id.tv_manage_follow);
        TextView admin = dialog.findViewById(R.id.tv_manage_set_manager);
        assertEquals("fan", text(dialog.getWindow().getDecorView(), R.id.tv_manage_nickname));
        // Both labels must turn to their undo texts before any tap, since the taps act on the
        // loaded state.
        ApiTestSupport.waitFor(() -> unfollowText.equals(follow.getText().toString())
                && removeAdminText.equals(admin.getText().toString()));

        // Unfollow and remove the admin: the servers hold it, then follow and set the admin again.
        follow.performClick();
        ApiTestSupport.waitFor(() -> followText.equals(follow.getText().toString()));
        admin.performClick();
        ApiTestSupport.waitFor(() -> setAdminText.equals(admin.getText().toString()));
        // The relation is read back from the server, not from the dialog, to show that the
        // unfollow reached it.
        assertEquals(UserRelationModel.RELATION_NULL,
                ApiTestSupport.first(UserInfoCtrlMananger.getInstance().getUserRelation("2002", null)).getData().relation);
        // The admin list is read from the server too, and after the removal it must be empty.
        assertTrue(ApiTestSupport.first(RoomAdminManager.listAdmins(null)).getData().manager.isEmpty());
        follow.performClick();
        ApiTestSupport.waitFor(() -> unfollowText.equals(follow.getText().toString()));
        admin.performClick();
        ApiTestSupport.waitFor(() -> removeAdminText.equals(admin.getText().toString()));
        String forbidden = service.getString(R.string.room_roomuser_forbidchat_success);
        dialog.findViewById(R.id.tv_manage_forbidden_comment).performClick();
        ApiTestSupport.waitFor(() -> forbidden.equals(ShadowToast.getTextOfLatestToast()));
        // The last command sent to the message server carries the forbidden user's id as its
        // target.
        JSONObject command = MessageServer.commands().get(MessageServer.commands().size() - 1);
        assertEquals(2002, command.getInt("to"));

        // The servers keep the state: the dialog opened again reads it back.
        dialog.dismiss();
        // The new dialog starts fresh, so its labels can only come from the server's state.
        UserManageDialog again = openDialogFromRow(list);
        TextView follow2 = again.findViewById(R.id.tv_manage_follow);
        TextView admin2 = again.findViewById(R.id.tv_manage_set_manager);
        ApiTestSupport.waitFor(() -> unfollowText.equals(follow2.getText().toString())
                && removeAdminText.equals(admin2.getText().toString()));
    }

    @Test
    public void cameraSwitchSwapsTheAvatarForThePreview() {
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        FloatControlLayout main = manager.floatMainView;
        View cameraSwitch = main.findViewById(R.id.iv_camera_switch);

        // Each tap toggles between the camera preview and the avatar; two taps restore the first
        // look.
        cameraSwitch.performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.head_layout).getVisibility());

        cameraSwitch.performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.head_layout).getVisibility());
    }

    @Test
    public void privateSwitchTogglesPrivateModeWithItsToast() {
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        View privateSwitch = manager.floatMainView.findViewById(R.id.iv_private_switch);

        // Each tap flips private mode and shows a toast window.
        privateSwitch.performClick();
        idle();
        assertTrue(service.isPrivateMode());
        // The toast view stays attached, so the second toggle updates the same view's text.
        FloatToastView toast = findWindowView(FloatToastView.class);
        assertEquals(service.getString(R.string.game_privte_enable), text(toast, R.id.flash_toast_textview));

        privateSwitch.performClick();
        idle();
        assertFalse(service.isPrivateMode());
        assertEquals(service.getString(R.string.game_privte_disable), text(toast, R.id.flash_toast_textview));
    }

    @Test
    public void shareButtonOpensTheShareSheetAndItsCloseResetsTheButton() {
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        manager.floatMainView.findViewById(R.id.iv_share_switch).performClick();
        // The share button starts an activity from the service context rather than showing a
        // window.
        Intent started = shadowOf(service).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FloatShareActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The sheet is built from the very intent the service sent, so it gets the same extras.
        FloatShareActivity sheet = Robolectric.buildActivity(FloatShareActivity.class, started).setup().get();
        // No share client is installed here: the channel's failure comes back as the sheet's toast.
        sheet.findViewById(R.id.iv_share_wx).performClick();
        idle();
        // The expected toast is the channel's SHARE_MEDIA name followed by a fixed suffix.
        assertEquals(SHARE_MEDIA.WEIXIN + " \u5206\u4eab\u5931\u8d25\u5566", ShadowToast.getTextOfLatestToast());
        // A tap on the top area closes the sheet.
        sheet.findViewById(R.id.rl_top).performClick();
        idle();
        assertTrue(sheet.isFinishing());
        // The sheet's close reached the presenter: the next tap opens the sheet again.
        manager.floatMainView.findViewById(R.id.iv_share_switch).performClick();
        // A second intent is only started if the sheet's close reset the button's state.
        Intent again = shadowOf(service).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(FloatShareActivity.class.getName(), again.getComponent().getClassName());
    }

    // --- helpers ---

    private static void idle() {
        // Runs every task queued on the paused main looper, including ones that the tasks post
        // themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField throws if the field is renamed, which fails setUp instead of leaving
        // stale state.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is allowed because the field is static.
        field.set(null, null);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // not found under the root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, long offset) {
        // The event time is downTime plus offset, which gives the handler the press duration.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool after dispatch.
        event.recycle();
    }

    /**
     * Searches the views added to the shadow window manager and returns the first of the type, or
     * null if none is attached.
     */
    private <T extends View> T findWindowView(Class<T> type) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The live joins its room's message connection, as ScreenLiveService does once the live runs. */
    private void joinRoom(String liveId) throws Exception {
        // The live id, 0 and null are passed to startLive.
        service.startLive(liveId, 0, null);
        // The test waits until the message server records the room's subscription, so pushes made
        // after this are delivered.
        ApiTestSupport.waitFor(() -> MessageServer.isSubscribed(liveId));
    }

    /** A tap on a row of the message list opens the user's dialog. */
    private static UserManageDialog openDialogFromRow(ListView list) {
        // getView builds a fresh row, and performItemClick fires the list's listener for position
        // 0 with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // The dialog is taken as the latest one shown and cast.
        return (UserManageDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The chat format: tp pub, c for the text, and from holding id and nic.
     */
    private static JSONObject chat(int uid, String nick, String content) throws Exception {
        JSONObject from = new JSONObject().put("id", uid).put("nic", nick);
        return new JSONObject().put("tp", "pub").put("c", content).put("from", from);
    }

    /** A gift to the live, as the message server pushes it (naming no receiver). */
    private static JSONObject gift(int uid, String nick, String content) throws Exception {
        // The gift is the chat shape plus a gift object with id, name and point.
        return chat(uid, nick, content)
                .put("gift", new JSONObject().put("id", 7).put("name", "rocket").put("point", 10));
    }
}
