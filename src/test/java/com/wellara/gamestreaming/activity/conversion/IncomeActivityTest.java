/*
 * Checks the withdraw screens against the in-process account and conversion routes. setUp logs the
 * default user in; tests that need a bound WeChat account create their own user through
 * loginWithWeChat, so the default user stays unbound, and restoreHostUser logs the default user
 * back in afterwards. The points live in the array returned by AccountRoutes.account: a test sets
 * a balance by writing its first element and reads it back to see what a withdrawal took. With the
 * rate the server gives, 10 points make 1 of money, the minimum withdrawal is 10 and the day's
 * limit is 100, as the numbers traced in the tests show.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.ingkee.common.context.AppContext;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserProviderReader;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.location.CountryInfo;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.widget.AlphabetListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.AccountRoutes;
import stubs.api.ConversionRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The withdraw chain: the income screen shows the points and money of the server's rate, a withdraw
 * tap without a bound WeChat account opens the WeChat bind step; in the phone bind step the country
 * dialog sets the area code, a valid number gets a voice code from the server, and the phone is
 * bound with that code (then the confirm step opens), not with another. In the confirm step the
 * server's rate sets the amount; a withdrawal above the points is refused, one within them lowers
 * the points and opens the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @After
    public void restoreHostUser() {
        AccountRoutes.login(AccountRoutes.DEFAULT_UID);
    }

    @Test
    public void withdrawalAboveThePointsIsRefusedWithinSucceeds() throws Exception {
        loginWithWeChat(3101, "cashier");
        // The returned array is the server-side balance itself, so writing points[0] changes what
        // the next request sees.
        int[] points = AccountRoutes.account(3101);
        points[0] = 50;
        // as the bind step starts it, with the amount of an earlier rate
        ConversionIsBindModel bind = new ConversionIsBindModel();
        bind.bind = 3;
        bind.account = "cashier_wx";
        bind.image = "wx/3101.png";
        // CashConfirmActivity is started as the bind step would start it, with a bind model and an
        // earlier amount of 100; the screen then recomputes the amount from the server.
        Intent start = new Intent(AppContext.getContext(), CashConfirmActivity.class)
                .putExtra("bind_model", bind).putExtra("money", 100);
        ActivityController<CashConfirmActivity> controller = Robolectric.buildActivity(CashConfirmActivity.class, start).setup();
        CashConfirmActivity activity = controller.get();
        TextView money = activity.findViewById(R.id.txt_money);
        // 50 points make 5, below the minimum of 10: the minimum is asked for, 100 points
        ApiTestSupport.waitFor(() -> "10".equals(money.getText().toString()));
        // Confirming the minimum of 10 needs 100 points but only 50 are held, so the server
        // refuses: a toast, no next screen, and an untouched balance.
        activity.findViewById(R.id.btn_ok).performClick();
        ApiTestSupport.waitFor(() -> "amount out of limits".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(50, points[0]);

        points[0] = 1500;
        // Pausing and resuming makes the screen reload balance and rate with the new 1500 points,
        // without building a new activity.
        controller.pause().resume();
        // 150 of money: today's limit of 100
        ApiTestSupport.waitFor(() -> "100".equals(money.getText().toString()));
        // Withdrawing the capped 100 costs 100 × 10 = 1000 points, so 1500 drops to 500 and the
        // success screen is fired.
        activity.findViewById(R.id.btn_ok).performClick();
        ApiTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(500, points[0]);
        // The success screen is built from the intent the confirm screen fired and shows the
        // amount it carried.
        CashSuccessActivity success = Robolectric.buildActivity(CashSuccessActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("100元", ((TextView) success.findViewById(R.id.txt_widthdraw_money)).getText().toString());
    }

    @Test
    public void balanceBelowTheMinimumIsNotOffered() throws Exception {
        loginWithWeChat(3102, "saver");
        ConversionRoutes.bindPhone(3102, "8613800138001");
        AccountRoutes.account(3102)[0] = 50;
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        TextView money = activity.findViewById(R.id.txt_widthdraw_all);
        // 50 points at 10 points per unit show as 5.
        ApiTestSupport.waitFor(() -> "5".equals(money.getText().toString()));

        // 50 points make 5, below the minimum of 10
        activity.findViewById(R.id.btn_withdraw_cash).performClick();
        ApiTestSupport.waitFor(() -> "今日可提现金额不足10元".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is only a toast; no activity is started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    // a user of its own with a WeChat account, so the other tests keep the default user unbound
    private static void loginWithWeChat(int uid, String name) {
        AccountRoutes.addUser(uid, name, "avatar/" + uid + ".png");
        AccountRoutes.login(uid);
        // Reading the login result from the host's provider switches UserInfoManager to the user
        // just logged in.
        UserInfoManager.getInstance().setLoginResult(UserProviderReader.getLoginResult(AppContext.getContext()));
        ConversionRoutes.bindWeChat(uid, name + "_wx", "wx/" + uid + ".png");
    }

    @Test
    public void incomeShowsRateAndWithdrawAsksForWeChatBind() throws Exception {
        // 1230 points are shown as they are and as 123 of money.
        AccountRoutes.account(AccountRoutes.DEFAULT_UID)[0] = 1230;
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        TextView points = activity.findViewById(R.id.txt_points);
        TextView money = activity.findViewById(R.id.txt_widthdraw_all);
        ApiTestSupport.waitFor(() -> "1230".equals(points.getText().toString()));
        assertEquals("123", money.getText().toString());

        // The default user has no WeChat account bound, so the withdraw tap opens the WeChat bind
        // screen.
        activity.findViewById(R.id.btn_withdraw_cash).performClick();
        ApiTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashBindWXAccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void phoneStepGetsVoiceCodeAndBindsWithIt() throws Exception {
        CashBindPhoneNumActivity activity = Robolectric.buildActivity(CashBindPhoneNumActivity.class).setup().get();
        TextView area = activity.findViewById(R.id.txt_area);
        // Before any choice the screen shows +86 and its country name.
        assertEquals("+86", area.getText().toString());
        assertEquals("中国", ((TextView) activity.findViewById(R.id.txt_country)).getText().toString());
        // the country dialog: searching narrows the list, a pick sets the area code
        activity.findViewById(R.id.choose_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = ((AlphabetListView) dialog.findViewById(R.id.tsc_aListView)).listView;
        ((EditText) dialog.findViewById(R.id.edit)).setText("美");
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(null, 0, 0);
        assertEquals("+1", area.getText().toString());
        assertEquals("美国", ((TextView) activity.findViewById(R.id.txt_country)).getText().toString());
        activity.findViewById(R.id.choose_area).performClick();
        // The dialog is opened again and scanned by name for the first country, and picking that
        // row restores +86.
        dialog = ShadowDialog.getLatestDialog();
        countries = ((AlphabetListView) dialog.findViewById(R.id.tsc_aListView)).listView;
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if ("中国".equals(((CountryInfo) countries.getAdapter().getItem(i)).name)) {
                countries.performItemClick(null, i, i);
            }
        }
        assertEquals("+86", area.getText().toString());

        View verify = activity.findViewById(R.id.btn_verify);
        ((EditText) activity.findViewById(R.id.edit_phonenum)).setText("1380013");
        assertEquals(false, verify.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_phonenum)).setText("13800138000");
        assertEquals(true, verify.isEnabled());
        verify.performClick();
        View tip = activity.findViewById(R.id.txt_verifycode_tip);
        ApiTestSupport.waitFor(() -> tip.getVisibility() == View.VISIBLE);

        // The routes key the code by the number with 86 put in front of it.
        String code = ConversionRoutes.lastCode("8613800138000");
        EditText codeInput = activity.findViewById(R.id.edit_verifycode);
        // The wrong code is the real one plus 1, taken mod 10000 and padded to four digits: for
        // example 0999 becomes 1000 and 9999 becomes 0000, so a four-digit code always differs
        // while keeping its shape.
        codeInput.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        activity.findViewById(R.id.btn_ok).performClick();
        ApiTestSupport.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // With the real code the bind succeeds, the confirm step opens and the phone screen
        // finishes.
        codeInput.setText(code);
        activity.findViewById(R.id.btn_ok).performClick();
        ApiTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CashConfirmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
