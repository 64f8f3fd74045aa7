/*
 * Exercises KingCardActivity with a valid token. It types a description past the limit and tries
 * to save with choices missing. It then fills the three choices through the filter dialog, saves,
 * and opens the activity again to see the saved values read back. open waits for the card to load;
 * pick clicks a row, finds the radio button by its text in the dialog and confirms; find searches
 * the view tree depth first.
 */
package com.wellara.gamestreaming.kingcard;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The king card: the options come from GAME_CARD_CONFIG, wish, grade and zone are picked in the
 * filter dialog, and the saved card (GAME_CARD_PUSH) comes back on the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class KingCardActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        // A valid token is in place before the activity loads or saves the card.
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @Test
    public void cardIsSavedOnlyWhenCompleteAndLoadedAgain() throws Exception {
        KingCardActivity activity = open();
        EditText description = activity.findViewById(R.id.ed_kingcard_description);
        // 43 characters are typed; the field keeps 40, and the counter shows the kept count over
        // the limit.
        description.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来");
        assertEquals(40, description.getText().length());
        assertEquals("40/40", text(activity, R.id.tv_input_num_hit));

        // nothing is sent while a choice is missing: the page stays
        activity.findViewById(R.id.tv_kingcard_save).performClick();
        // 300 ms of looper time gives any reply a chance to arrive and finish the activity before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());

        pick(activity, R.id.ll_you_wish, "交友");
        pick(activity, R.id.ll_mine_grand, "王者");
        pick(activity, R.id.ll_mine_zone, "微信区");
        // A short description replaces the 40-character one before saving.
        description.setText("晚上一起");
        activity.findViewById(R.id.tv_kingcard_save).performClick();
        // The activity finishes only once the complete card is saved.
        ApiTestSupport.waitFor(activity::isFinishing);

        // A new instance must load the saved card and show each choice and the description.
        KingCardActivity again = open();
        assertEquals("交友", text(again, R.id.tv_wish));
        assertEquals("王者", text(again, R.id.tv_grand));
        assertEquals("微信区", text(again, R.id.tv_zone));
        assertEquals("晚上一起", text(again, R.id.ed_kingcard_description));
    }

    private static KingCardActivity open() throws Exception {
        KingCardActivity activity = Robolectric.buildActivity(KingCardActivity.class).setup().get();
        // the description title is written once the card has loaded
        ApiTestSupport.waitFor(() -> text(activity, R.id.tv_kingcard_description_title).length() > 0);
        return activity;
    }

    private static void pick(KingCardActivity activity, int row, String option) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The option is looked up by its text anywhere in the dialog's view tree. If it is not
        // found, find returns null and the click throws a NullPointerException.
        RadioButton button = find(dialog.getWindow().getDecorView(), option);
        button.performClick();
        // Confirming applies the checked option to the row.
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private static RadioButton find(View view, String text) {
        // Depth first with children in order: the first RadioButton whose text equals the given
        // text is returned, or null if none matches.
        if (view instanceof RadioButton && text.equals(((RadioButton) view).getText().toString())) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(KingCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
