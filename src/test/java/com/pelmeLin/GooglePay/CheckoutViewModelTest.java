/*
 * Builds CheckoutViewModel the way a screen would, through ViewModelProvider on a Robolectric
 * activity. The Google Pay client's answers are set with PaymentsClient.setAnswersForTests.
 * Readiness is read from canUseGooglePay after the main looper runs, and tearDown resets the
 * answers so no test depends on another.
 */
package com.pelmeLin.GooglePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Google Pay: checkout offers it only when the wallet is ready, and unpaid stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutViewModelTest {

    /** Made as ActivityCheckout makes it, by the activity's default factory. */
    private CheckoutViewModel checkoutModel() {
        return new ViewModelProvider(Robolectric.buildActivity(ComponentActivity.class).setup().get()).get(CheckoutViewModel.class);
    }

    @After
    public void tearDown() {
        PaymentsClient.setAnswersForTests(false, null);
    }

    @Test
    public void anUnreadyWalletHidesGooglePayAndLeavesThePaymentUnpaid() {
        CheckoutViewModel model = checkoutModel();
        // 1250 is the amount in hundredths of a dirham. With the default answers the task fails
        // with an ApiException.
        Task<PaymentData> payment = model.getLoadPaymentDataTask(1250);
        // The readiness answer arrives on the main looper, so the looper is run before the value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(model.canUseGooglePay.getValue());
        assertTrue(payment.getException() instanceof ApiException);
    }

    @Test
    public void aReadyWalletShowsGooglePayAndAsksForTheTotalInDirhams() throws Exception {
        PaymentsClient.setAnswersForTests(true, "{\"paymentMethodData\":{}}");
        CheckoutViewModel model = checkoutModel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(model.canUseGooglePay.getValue());
        // The payment data comes back as the JSON the test gave the client.
        assertEquals("{\"paymentMethodData\":{}}", model.getLoadPaymentDataTask(1250).getResult().toJson());
        JSONObject info = PaymentsUtil.getPaymentDataRequest(1250).getJSONObject("transactionInfo");
        // 1250 hundredths is written with two decimals as "12.50".
        assertEquals("12.50", info.getString("totalPrice"));
        assertEquals("AED", info.getString("currencyCode"));
    }
}
