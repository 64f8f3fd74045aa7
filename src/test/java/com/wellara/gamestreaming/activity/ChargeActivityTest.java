/*
 * Opens ChargeActivity and waits for its two products, then selects a pay method and taps the
 * first product. It then waits for exactly one PayResultEvent on EventBus. With the default
 * cashier the result is unpaid, and the server's order state is polled until it reads as reported;
 * with a cashier set by the test, the result is a success.
 */
package com.wellara.gamestreaming.activity;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.event.pay.PayResultEvent;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.api.ScreensRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Charging: the products load, an Alipay order is created and paid through the Alipay stand-in,
 * which answers unpaid; the result goes to the server and to the screens with its order. Only a
 * cashier written here answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    /** Waits for payment results as the charge screens do. */
    public static class Screen {
        /**
         * Copy-on-write, so the list can be read while EventBus adds to it.
         */
        final List<PayResultEvent> results = new CopyOnWriteArrayList<>();

        /**
         * EventBus delivers each posted PayResultEvent to a method named onEventMainThread on the
         * main thread.
         */
        public void onEventMainThread(PayResultEvent e) {
            results.add(e);
        }
    }

    private final Screen screen = new Screen();
    private final List<PayResultEvent> results = screen.results;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        EventBus.getDefault().register(screen);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen);
        // Resetting the cashier to null keeps a paid answer from carrying into the next test.
        PayTask.setCashier(null);
    }

    @Test
    public void alipayOrderAnswersUnpaid() throws Exception {
        buy();
        assertFalse(results.get(0).success);
        String order = results.get(0).order;
        // The order id from the event is used to poll the server until that order's state starts
        // with reported 1.
        ApiTestSupport.waitFor(() -> ScreensRoutes.orderStateOf(order).startsWith("reported 1"));
    }

    @Test
    public void orderIsPaidOnlyByATestCashier() throws Exception {
        PayTask.setCashier(orderInfo -> "resultStatus={9000};memo={};result={" + orderInfo + "}");
        buy();
        assertTrue(results.get(0).success);
    }

    private void buy() throws Exception {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        ListView products = activity.findViewById(R.id.listview_chargeinfos);
        ApiTestSupport.waitFor(() -> products.getAdapter().getCount() == 2);
        // The pay-method button is clicked before the product, and tapping the product starts the
        // order.
        activity.findViewById(R.id.btn_alipay_account).performClick();
        products.performItemClick(products.getChildAt(0), 0, 0);
        ApiTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
    }
}
