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
import com.wellara.gamestreaming.socketio.message.PublicMessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/**
 * The float window of a live, shown by ScreenLiveService, fed by the socket layer's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private ScreenLiveService service;
    private FloatWindowManager manager;

    @Before
    public void setUp() throws Exception {
        // The managers are process singletons that keep the window manager of the first service.
        clearStatic(FloatWindowManager.class, "instance");
        clearStatic(FloatWindowManager.class, "windowManager");
        clearStatic(FloatTouchViewManager.class, "instance");
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(ScreenLiveService.class).create().get();
        manager = FloatWindowManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.removeFloatViews();
        idle();
    }

    @Test
    public void overlayShowsExpandsDragsAndStopEndsTheLive() {
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        FloatControlLayout main = manager.floatMainView;
        assertTrue(main.isAttachedToWindow());
        assertTrue(manager.floatMessageView.isAttachedToWindow());
        assertTrue(manager.floatFlashView.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, manager.layoutParams.type);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) manager.floatFlashView.getLayoutParams()).type);
        // Collapsed: the flash lines show, the message panel does not.
        assertEquals(View.GONE, manager.floatMessageView.getVisibility());
        assertEquals(View.VISIBLE, manager.floatFlashView.getVisibility());

        // A tap on the avatar (the drag handle) is passed on as a click: the bubble expands.
        View head = main.findViewById(R.id.iv_header_image_float_preview);
        touch(head, MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(head, MotionEvent.ACTION_UP, 100, 100, 50);
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_control_layout).getVisibility());
        assertEquals(View.VISIBLE, manager.floatMessageView.getVisibility());
        assertEquals(View.GONE, manager.floatFlashView.getVisibility());

        // A drag moves the window and is no click.
        int x = manager.layoutParams.x;
        int y = manager.layoutParams.y;
        touch(head, MotionEvent.ACTION_DOWN, 100, 100, 100);
        touch(head, MotionEvent.ACTION_MOVE, 130, 150, 150);
        touch(head, MotionEvent.ACTION_UP, 130, 150, 200);
        assertEquals(x + 30, manager.layoutParams.x);
        assertEquals(y + 50, manager.layoutParams.y);
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_control_layout).getVisibility());

        // The stop button collapses the bubble, sets float mode 0 and the live ends.
        FloatTopMessageView messageView = manager.floatMessageView;
        main.findViewById(R.id.iv_stop_switch).performClick();
        idle();
        assertFalse(main.isAttachedToWindow());
        assertFalse(messageView.isAttachedToWindow());
        assertNull(manager.floatMainView);
        assertFalse(LiveSession.getInstance().isLiveStarted());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void roomMessagesReachTheFlashLines() throws Exception {
        manager.showFloatMainView(service, false);
        manager.showFloatFlashView(service, false);
        idle();
        for (int i = 1; i <= 5; i++) {
            push(chat(i, "user" + i, "msg" + i));
        }
        idle();
        // The newest three, newest on top.
        assertEquals(3, manager.floatMainView.getPersenter().getPendingMessages().size());
        assertEquals("user5: msg5", text(manager.floatFlashView, R.id.flash_text_0));
        assertEquals("user4: msg4", text(manager.floatFlashView, R.id.flash_text_1));
        assertEquals("user3: msg3", text(manager.floatFlashView, R.id.flash_text_2));
    }

    @Test
    public void controlViewKeepsTheLastFortyAndFiltersGifts() throws Exception {
        manager.showFloatMainView(service, true);
        idle();
        FloatControlView view = findWindowView(FloatControlView.class);
        assertNotNull(view);
        assertTrue(view.isAttachedToWindow());
        for (int i = 1; i <= 44; i++) {
            push(chat(i, "user" + i, "msg" + i));
        }
        push(gift(101, "fan", "sent a rocket"));
        push(gift(102, "fan2", "sent a car"));
        push(new JSONObject().put("ms", new org.json.JSONArray().put(
                new JSONObject().put("tp", "usernu").put("n", 1234))));
        idle();

        ListView list = view.findViewById(R.id.lv_danmaku_list);
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("msg7", ((com.wellara.gamestreaming.socketio.message.SocketMessage) list.getAdapter().getItem(0)).content);
        assertEquals("fan2: sent a car", text(view, R.id.tv_danmaku_content));
        assertEquals("1234\u4eba", text(view, R.id.tv_audience_num));

        // Gift-only: the list keeps the two gifts, the button offers "show all".
        view.findViewById(R.id.tv_show_msg).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(service.getString(R.string.float_windows_message_showall), text(view, R.id.tv_show_msg));
        // A chat message leaves the line of the gift-only mode alone.
        push(chat(45, "user45", "msg45"));
        idle();
        assertEquals("fan2: sent a car", text(view, R.id.tv_danmaku_content));
    }

    @Test
    public void privateSwitchTogglesPrivateModeWithItsToast() {
        service.onStartCommand(new Intent(service, ScreenLiveService.class).putExtra("COMMAND", 4098), 0, 1);
        idle();
        View privateSwitch = manager.floatMainView.findViewById(R.id.iv_private_switch);

        privateSwitch.performClick();
        idle();
        assertTrue(service.isPrivateMode());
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
        Intent started = shadowOf(service).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FloatShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FloatShareActivity sheet = Robolectric.buildActivity(FloatShareActivity.class, started).setup().get();
        sheet.findViewById(R.id.rl_top).performClick();
        idle();
        assertTrue(sheet.isFinishing());
        // The sheet's close reached the presenter: the next tap opens the sheet again.
        manager.floatMainView.findViewById(R.id.iv_share_switch).performClick();
        Intent again = shadowOf(service).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(FloatShareActivity.class.getName(), again.getComponent().getClassName());
    }

    // --- helpers ---

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, long offset) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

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

    private static JSONObject chat(int uid, String nick, String content) throws Exception {
        JSONObject from = new JSONObject().put("id", uid).put("nic", nick);
        JSONObject ms = new JSONObject().put("tp", "pub").put("c", content).put("from", from);
        return new JSONObject().put("ms", new org.json.JSONArray().put(ms));
    }

    private static JSONObject gift(int uid, String nick, String content) throws Exception {
        JSONObject msg = chat(uid, nick, content);
        JSONObject ms = msg.getJSONArray("ms").getJSONObject(0);
        ms.put("rcv", 424242).put("gift", new JSONObject().put("id", 7).put("name", "rocket").put("point", 10));
        return msg;
    }

    /**
     * As the room connection hands a pushed frame on: the socket layer parses it and posts its events.
     */
    private static void push(JSONObject frame) {
        PublicMessageManager.getInstance().handleMessage(frame);
    }
}
