package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Stand-in for the Samsung Pay SDK's payment manager (billing; not served here): it answers
 * unpaid. The payment sheet fails with SPAY_NOT_SUPPORTED, unless a test's own call to
 * setCredentialForTests gives a payment credential: then a card is chosen, and the payment
 * succeeds with that credential once the app hands the sheet back with updateSheet.
 * Answers come on the main thread, after the caller returns.
 */
public class PaymentManager {

    private static String credential;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomSheetPaymentInfo paymentInfo;
    private CustomSheetTransactionInfoListener listener;

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    /** For tests only: the payment credential (JSON) that a payment succeeds with; null: unpaid. */
    public static void setCredentialForTests(String paymentCredential) {
        credential = paymentCredential;
    }

    public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo info, CustomSheetTransactionInfoListener transactionListener) {
        paymentInfo = info;
        listener = transactionListener;
        if (credential == null) {
            handler.post(() -> listener.onFailure(SpaySdk.SPAY_NOT_SUPPORTED, new Bundle()));
        } else {
            handler.post(() -> listener.onCardInfoUpdated(new CardInfo(), info.customSheet));
        }
    }

    public void updateSheet(CustomSheet customSheet) {
        String paymentCredential = credential;
        handler.post(() -> listener.onSuccess(paymentInfo, paymentCredential, new Bundle()));
    }

    /** The payment sheet's callbacks. */
    public interface CustomSheetTransactionInfoListener {

        void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet);

        void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle extraPaymentData);
    }
}
