package com.google.android.gms.wallet;

/**
 * Stand-in for Google Pay's ready-to-pay request (billing; not served here): its JSON.
 */
public class IsReadyToPayRequest {

    final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
