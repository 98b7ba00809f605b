package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * Stand-in for Google Pay's payment data (billing; the wallet SDK is not served here): the JSON
 * of a payment. It reaches the app only as a test's own answer (PaymentsClient.setAnswersForTests).
 */
public class PaymentData {

    /** The intent extra that carries the payment data's JSON. */
    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    PaymentData(String json) {
        this.json = json;
    }

    /** Answers null when the intent carries no payment data. */
    public static PaymentData getFromIntent(Intent intent) {
        String json = intent.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
