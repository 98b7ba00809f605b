package com.samsung.android.sdk.samsungpay.v2;

/**
 * Stand-in for the Samsung Pay SDK's base (billing; the SDK is not served here): the status
 * codes, card brands and service types.
 */
public abstract class SpaySdk {

    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;

    public enum Brand {
        VISA, MASTERCARD, AMERICANEXPRESS, DISCOVER
    }

    public enum ServiceType {
        INAPP_PAYMENT
    }
}
