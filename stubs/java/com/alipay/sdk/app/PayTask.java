/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry; a payment is a
 * billing service that cannot be had here). It answers unpaid: resultStatus 6001 (the payment was
 * not made), as Alipay does when the user leaves the cashier without paying. The answer comes from
 * a Cashier; tests may put in one of their own.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Answers one payment order in the format "resultStatus={..};memo={..};result={..}". */
    public interface Cashier {
        String pay(String orderInfo);
    }

    private static final Cashier UNPAID = new Cashier() {
        @Override
        public String pay(String orderInfo) {
            return "resultStatus={6001};memo={no Alipay client};result={}";
        }
    };

    private static Cashier cashier = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Puts another cashier in place (null restores the unpaid one). */
    public static void setCashier(Cashier c) {
        cashier = c == null ? UNPAID : c;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return cashier.pay(orderInfo);
    }
}
