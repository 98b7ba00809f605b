package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Samsung Pay SDK's status service (billing; not served here): Samsung Pay is
 * not supported on this device, unless a test's own call to setStatusForTests says otherwise.
 * The status is answered on the main thread, after the caller returns.
 */
public class SamsungPay extends SpaySdk {

    private static int status = SPAY_NOT_SUPPORTED;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
    }

    /** For tests only: the status that getSamsungPayStatus answers with. */
    public static void setStatusForTests(int newStatus) {
        status = newStatus;
    }

    public void getSamsungPayStatus(StatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(status, new Bundle()));
    }

    /** There is no Samsung Pay app here to activate: nothing happens. */
    public void activateSamsungPay() {
    }
}
