/*
 * Opens two dialogs the way app code does, on a Robolectric activity, and checks them through
 * ShadowDialog and their views. In the alert, the content text shows and a click on the right
 * button reaches the supplied listener. In the multi-screen hint, a touch-up on its next area sets
 * the SHOW_MULTISCREEN_HIT_DIALOG preference to false.
 */
package com.quavatro.gamestreaming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's dialogs as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertShowsItsTextsAndHandsTheButtonsToTheListener() {
        // setup() takes the activity through create, start and resume, so a dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();

        DialogUtil.showAlertDialog(activity, "发现新版本", "修复了一些问题", "忽略", "立即更新",
                new InkeAlertDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(InkeAlertDialog dialog) {
                        clicks.add("left");
                    }

                    @Override
                    public void onRightClick(InkeAlertDialog dialog) {
                        clicks.add("right");
                        // The listener does the dismissing; the isShowing check at the end depends
                        // on this line.
                        dialog.dismiss();
                    }
                });

        // ShadowDialog keeps the most recently shown dialog, which is how the test gets hold of
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // Only the right handler ran; a left click would also have been logged.
        assertEquals("[right]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multiScreenHintNextStoresTheFlagTheCreateRoomScreenReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the flag to true and commits it first, so a later false can only come from the
        // dialog's handler.
        AppPreferences.getInstance().putBoolean("SHOW_MULTISCREEN_HIT_DIALOG", true);
        AppPreferences.getInstance().commitEditor();
        Dialog dialog = MultiScreenHitDialogUtils.createMultiScreenHitDialog(activity);
        dialog.show();

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no down before it, so the test relies on the view acting
        // on the up event itself.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
        dialog.findViewById(R.id.ll_multiscreen_hit_next).dispatchTouchEvent(up);

        // The default of true makes the assertion fail if the key was removed instead of set to
        // false.
        assertFalse(AppPreferences.getInstance().getBoolean2("SHOW_MULTISCREEN_HIT_DIALOG", true));
    }
}
