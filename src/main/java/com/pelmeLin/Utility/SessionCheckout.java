package com.pelmeLin.Utility;

import android.content.Context;

/**
 * State of the checkout in progress: the codes and notes the checkout screens collect (held for
 * this run of the app only), and the booking's payment status and extra message, kept in the
 * session's preferences.
 */
public class SessionCheckout {

    public static String coupon = "";
    public static String comments = "";
    public static String addTip = "";
    public static String referralCode = "";

    private static final String BOOKING_PAYMENT_STATUS = "bookingPaymentStatus";
    private static final String BOOKING_EXTRA_MESSAGE = "bookingExtraMessage";

    public static void setBookingPaymentStatusShared(Context context, boolean paid) {
        new Session(context).setPrefValue(BOOKING_PAYMENT_STATUS, paid);
    }

    /**
     * False until a payment is recorded.
     */
    public static boolean getBookingPaymentStatusShared(Context context) {
        return new Session(context).getPrefBooleanValue(BOOKING_PAYMENT_STATUS);
    }

    public static void setBookingExtraMessageShared(Context context, String message) {
        new Session(context).setPrefValue(BOOKING_EXTRA_MESSAGE, message);
    }
}
