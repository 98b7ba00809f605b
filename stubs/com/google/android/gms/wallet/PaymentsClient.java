package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Pay's payments client (billing; not served here): it answers unpaid. It is
 * not ready to pay, and a payment request ends in a cancelled ApiException, unless a test's own
 * call to setAnswersForTests says otherwise.
 */
public class PaymentsClient {

    private static boolean readyToPay;
    private static String paymentDataJson;
    private static String lastRequestJson;

    PaymentsClient() {
    }

    /**
     * For tests only: whether the client is ready to pay, and the payment data JSON that a
     * payment request then answers with (null: the request is cancelled, unpaid).
     */
    public static void setAnswersForTests(boolean ready, String paymentData) {
        readyToPay = ready;
        paymentDataJson = paymentData;
    }

    /** For tests only: the JSON of the last payment request, whose total the wallet's sheet shows. */
    public static String lastRequestForTests() {
        return lastRequestJson;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        lastRequestJson = request.json;
        if (!readyToPay || paymentDataJson == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new PaymentData(paymentDataJson));
    }
}
