/*
 * Places orders from the checkout with each payment method the shop offers, and follows each one
 * to the confirmation screen. CheckoutRun builds the same three-item cart and logged-in checkout
 * in every test. Only cash on delivery succeeds here. Card, Google Pay and Samsung Pay each end on
 * the failure screen, whose "try again" returns to the same checkout for the next attempt. Google
 * Pay and Samsung Pay take their answers from static test hooks set during the test. Those hooks
 * are reset after each test, so their state never carries over. Two smaller tests launch the card
 * OTP page and the payment-options list directly with hand-made intents.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.PaymentMethods.PaymentMethod;
import com.pelmeLin.R;
import com.pelmeLin.Utility.SessionCheckout;
import com.google.android.gms.wallet.PaymentsClient;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Checkout and pay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutPayJobTest {

    private AppRun app;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
        // These hooks are static, so they are put back to a fixed state here; otherwise one test's
        // wallet answers would reach the next test.
        PaymentsClient.setAnswersForTests(false, null);
        SamsungPay.setStatusForTests(SpaySdk.SPAY_NOT_SUPPORTED);
        PaymentManager.setCredentialForTests(null);
    }

    /** Taps pay now and expects the failure screen; "try again" leads back to the checkout. */
    private void payAndExpectFailure(ActivityCheckout checkout) {
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        ActivityPaymentConfirmation result = CheckoutRun.next(app, ActivityPaymentConfirmation.class);
        // Shared with the card path, which reaches the failure screen through the web page instead
        // of the pay button.
        expectFailure(checkout, result);
    }

    private void expectFailure(ActivityCheckout checkout, ActivityPaymentConfirmation result) {
        assertEquals(result.getString(R.string.orderFailed), text(result.getWindow().getDecorView(), R.id.textViewTitleName));
        // The screen must also have recorded the booking as unpaid in the checkout session, not
        // only show the failed title.
        assertFalse(SessionCheckout.getBookingPaymentStatusShared(result));
        result.findViewById(R.id.relativeLayoutHomePageTryAgain).performClick();
        assertTrue(result.isFinishing());
        // Tapping "try again" only finishes the result screen, so the same checkout instance is
        // resumed and reused for the next attempt.
        app.returnTo(checkout, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderShowsSuccessAndEmptiesTheCart() throws Exception {
        ActivityCheckout checkout = CheckoutRun.fromStart(app);
        RecyclerView items = checkout.findViewById(R.id.recyclerViewCheckoutItem);
        // Only three products were added by CheckoutRun, so the checkout lists exactly those three
        // rows.
        assertEquals(3, items.getChildCount());
        assertEquals("Mineral Water 6 x 1.5L", text(items.getChildAt(0), R.id.textViewProductName));
        assertEquals("31.00 AED", text(checkout.getWindow().getDecorView(), R.id.textViewTotalPrice));
        RecyclerView methods = checkout.findViewById(R.id.recyclerViewPaymentMethod);
        assertEquals("Cash On Delivery", text(methods.getChildAt(0), R.id.textViewTitle));
        assertEquals("Credit / Debit Card", text(methods.getChildAt(1), R.id.textViewTitle));
        checkout.findViewById(R.id.textViewViewMore).performClick();
        RecyclerView popUp = CheckoutRun.shown(R.id.recyclerViewProductListPopup).findViewById(R.id.recyclerViewProductListPopup);
        // The adapter count is used here because the popup's rows need not all be laid out.
        assertEquals(3, popUp.getAdapter().getItemCount());

        CheckoutRun.choosePayment(checkout, "Cash On Delivery");
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        ActivityPaymentConfirmation result = CheckoutRun.next(app, ActivityPaymentConfirmation.class);
        assertEquals(result.getString(R.string.orderReceived), text(result.getWindow().getDecorView(), R.id.textViewTitleName));
        RecyclerView details = result.findViewById(R.id.recyclerViewDetails);
        // 5002 is the order id the server returns for this order; it appears after the localized
        // "order no." prefix.
        assertEquals(result.getString(R.string.orderNoHash) + " 5002", text(details.getChildAt(0), R.id.textViewOrderStatusType));

        result.findViewById(R.id.relativeLayoutHomePageTryAgain).performClick();
        ActivityDashboard home = CheckoutRun.next(app, ActivityDashboard.class);
        AppRun.idleFor(1000);
        home.findViewById(R.id.imageViewCartIcon).performClick();
        ActivityCartView cart = CheckoutRun.next(app, ActivityCartView.class);
        // The cart is emptied asynchronously after the order, so the test polls until the
        // empty-cart layout shows.
        AppRun.idleUntil(() -> cart.findViewById(R.id.relativeLayoutEmpty).getVisibility() == View.VISIBLE, 10_000);
    }

    @Test
    public void cardGooglePayAndSamsungPayEndUnpaidOnTheFailureScreen() throws Exception {
        // Google Pay reports itself available with no payment data, and Samsung Pay reports itself
        // ready, so both can be offered and tapped.
        PaymentsClient.setAnswersForTests(true, null);
        SamsungPay.setStatusForTests(SpaySdk.SPAY_READY);
        ActivityCheckout checkout = CheckoutRun.fromStart(app);

        // Card, chosen on the payment options screen: the shop's card page, which charges nothing.
        checkout.findViewById(R.id.textViewSecurePayment).performClick();
        ActivityPaymentOptions options = CheckoutRun.next(app, ActivityPaymentOptions.class);
        RecyclerView list = options.findViewById(R.id.recyclerViewPaymentList);
        // Row index 1 is the card method, the second entry the server lists.
        list.getChildAt(1).performClick();
        app.returnTo(checkout, true);
        // Choosing on the options screen updates the checkout's selected-method label.
        assertEquals("Credit / Debit Card", text(checkout.getWindow().getDecorView(), R.id.textViewTitlePayment));
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        ConfirmOrderWeb page = CheckoutRun.next(app, ConfirmOrderWeb.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        String url = app.server.baseUrl() + "index.php?route=rest/confirm/confirm&page=pay";
        assertEquals(url, web.getLastLoadedUrl());
        // The test downloads the page itself to read the redirect that the simulated WebView never
        // follows on its own.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Captures everything after "url=" up to the next double quote, which is the address the
        // page redirects to.
        Matcher redirect = Pattern.compile("url=([^\"]+)").matcher(html);
        assertTrue(redirect.find());
        // Passing that address to the page's WebViewClient is what ends the card attempt: the page
        // finishes and the app opens the confirmation screen.
        web.getWebViewClient().shouldOverrideUrlLoading(page.findViewById(R.id.webview), redirect.group(1));
        assertTrue(page.isFinishing());
        app.returnTo(checkout, true);
        expectFailure(checkout, CheckoutRun.next(app, ActivityPaymentConfirmation.class));

        // Google Pay asked for the cart total: cancelled by the wallet, then paid by it but refused by the shop.
        checkout.findViewById(R.id.relativeLayoutGooglePay).performClick();
        payAndExpectFailure(checkout);
        // The request sent to the wallet carries the cart total, 31.00, as a two-decimal string.
        assertEquals("31.00", new JSONObject(PaymentsClient.lastRequestForTests()).getJSONObject("transactionInfo").getString("totalPrice"));
        String token = new JSONObject().put("signature", "s").put("protocolVersion", "ECv2").put("signedMessage", "m").toString();
        PaymentsClient.setAnswersForTests(true, new JSONObject().put("paymentMethodData",
                new JSONObject().put("tokenizationData", new JSONObject().put("token", token))).toString());
        // Google Pay stays the chosen method, so this second attempt gets the token answer; the
        // shop still refuses the payment.
        payAndExpectFailure(checkout);

        // Samsung Pay: the sheet fails, then it pays but the shop refuses.
        CheckoutRun.choosePayment(checkout, "Samsung Pay");
        // With no credential set, the Samsung Pay sheet fails before anything reaches the shop.
        payAndExpectFailure(checkout);
        PaymentManager.setCredentialForTests("{\"3DS\":{\"data\":\"token\"}}");
        // With a credential set, the sheet succeeds and the order reaches the shop, which refuses
        // it.
        payAndExpectFailure(checkout);
    }

    @Test
    public void theCardOtpPageHandsBackUnpaidWhenTheBankFails() {
        // The "gate_way" extra carries the bank page as raw HTML, not as a URL.
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), ActivityCardOtp.class).putExtra("gate_way", "<html><body>OTP</body></html>");
        ActivityCardOtp otp = app.launch(ActivityCardOtp.class, sent);
        ShadowWebView web = shadowOf((WebView) otp.findViewById(R.id.webview));
        // The HTML must be loaded as data, unchanged.
        assertEquals("<html><body>OTP</body></html>", web.getLastLoadDataWithBaseURL().data);
        web.getWebViewClient().shouldOverrideUrlLoading(otp.findViewById(R.id.webview), app.server.baseUrl() + "index.php?route=checkout/failure");
        assertTrue(otp.isFinishing());
        // The default passed is true, so the check fails both when the extra is missing and when
        // it is true; only an explicit false passes.
        assertFalse(shadowOf(otp).getResultIntent().getBooleanExtra("isSuccess", true));
    }

    /** A payment method that comes without a code is listed like the others. */
    @Test
    public void aPaymentMethodWithoutACodeIsListed() {
        ArrayList<PaymentMethod> methods = new ArrayList<>();
        // Gson fills the method from JSON the way the API response would.
        methods.add(new Gson().fromJson("{\"code\":\"cod\",\"title\":\"Cash on delivery\"}", PaymentMethod.class));
        // This method has no "code" key, so Gson leaves its code field unset.
        methods.add(new Gson().fromJson("{\"title\":\"Voucher\"}", PaymentMethod.class));
        ActivityPaymentOptions options = app.launch(ActivityPaymentOptions.class, new Intent().putExtra("arrayListPayments", methods));
        RecyclerView list = options.findViewById(R.id.recyclerViewPaymentList);
        // Both rows must appear, so a method without a code is not skipped and does not crash the
        // list.
        AppRun.idleUntil(() -> list.getChildCount() == 2, 10_000);
    }
}
