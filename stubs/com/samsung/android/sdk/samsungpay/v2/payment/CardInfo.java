package com.samsung.android.sdk.samsungpay.v2.payment;

/**
 * Stand-in for the Samsung Pay SDK's card info (billing; not served here): the card chosen on
 * the sheet, of which the app reads nothing.
 */
public class CardInfo {

    CardInfo() {
    }
}
