/*
 * Checks the checkout's four extras, each entered on its own screen: coupon, driver tip, referral
 * code and door-bell note. For each extra the test first submits bad input through enter, which
 * waits for the alert and taps OK. It then submits a good value through accept, which waits for
 * the screen to finish and hands control back to the checkout. Totals are checked by polling the
 * total label, because the checkout recomputes them asynchronously. The removals run in the same
 * test, so every expected total depends on the extras still applied at that point.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon, referral code, driver tip and order note at checkout; the totals after each
 * are the shop's (sub-total 21.00, delivery 10.00 AED).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutExtrasJobTest {

    /**
     * Started afresh for each test, so the cart, login and extras of one test never reach the
     * next.
     */
    private AppRun app;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test at that
        // spot.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The transaction summary rows as "title text". */
    private static List<String> totals(Activity checkout) {
        // Only rows currently laid out are children, so the list holds only the rows the checkout
        // actually shows.
        RecyclerView rows = checkout.findViewById(R.id.recyclerViewTransactionSummary);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.textViewTitle)).getText() + " " + ((TextView) row.findViewById(R.id.textViewPrice)).getText());
        }
        return shown;
    }

    private static void waitForTotal(Activity checkout, String total) {
        // Compares the exact formatted string, currency included, and fails if the total is not
        // reached within ten seconds.
        AppRun.idleUntil(() -> total.equals(text(checkout, R.id.textViewTotalPrice)), 10_000);
    }

    /** On an extras screen: types the text, taps the given button, and expects the alert's message. */
    private static void enter(Activity screen, int field, int button, String typed, String message) {
        ((EditText) screen.findViewById(field)).setText(typed);
        // The click runs the screen's validation, which answers with an alert instead of closing
        // the screen.
        screen.findViewById(button).performClick();
        // Blocks until an alert with exactly this message is showing, then dismisses it so the
        // next entry starts with no dialog open.
        CheckoutRun.alert(message);
    }

    /** On an extras screen: types an accepted value and waits until the screen closes. */
    private void accept(ActivityCheckout checkout, Activity screen, int field, int button, String typed) {
        ((EditText) screen.findViewById(field)).setText(typed);
        screen.findViewById(button).performClick();
        // A successful apply finishes the extras screen; waiting for that first keeps the checkout
        // from being resumed while the screen is still closing.
        AppRun.idleUntil(screen::isFinishing, 10_000);
        app.returnTo(checkout, false);
    }

    @Test
    public void couponTipReferralAndNoteAreStoredShownAtCheckoutAndRemoved() {
        ActivityCheckout checkout = CheckoutRun.fromStart(app);
        // Sub-total 21.00 plus delivery 10.00 gives 31.00 before any extra.
        waitForTotal(checkout, "31.00 AED");

        checkout.findViewById(R.id.relativeLayoutPromoCodeSection).performClick();
        ActivityCheckoutAddCoupon coupon = CheckoutRun.next(app, ActivityCheckoutAddCoupon.class);
        // An empty field is refused on the device before any server call, with the app's own
        // string resource.
        enter(coupon, R.id.editTextCoupon, R.id.relativeLayoutApplyCoupon, "", coupon.getString(R.string.PleaseEnterCoupon));
        enter(coupon, R.id.editTextCoupon, R.id.relativeLayoutApplyCoupon, "NOSUCHCODE",
                "Warning: Coupon is either invalid, expired or reached its usage limit!");
        accept(checkout, coupon, R.id.editTextCoupon, R.id.relativeLayoutApplyCoupon, "SAVE10");
        // SAVE10 takes 10% of the sub-total: 21.00 × 0.10 = 2.10, and 31.00 − 2.10 = 28.90.
        waitForTotal(checkout, "28.90 AED");
        assertEquals("Coupon (SAVE10)", text(checkout, R.id.textViewEnterPromoCodeHere));

        checkout.findViewById(R.id.relativeLayoutOtherInsert).performClick();
        ActivityAddDriverTip tip = CheckoutRun.next(app, ActivityAddDriverTip.class);
        enter(tip, R.id.editTextTip, R.id.relativeLayoutAddTip, "", tip.getString(R.string.pleaseEnterTip));
        // Eight digits are refused with the length message.
        enter(tip, R.id.editTextTip, R.id.relativeLayoutAddTip, "12345678", tip.getString(R.string.amountUpToDigits));
        accept(checkout, tip, R.id.editTextTip, R.id.relativeLayoutAddTip, "5");
        // The tip is added on top of the discounted total: 28.90 + 5.00 = 33.90.
        waitForTotal(checkout, "33.90 AED");
        assertEquals("5 AED", text(checkout, R.id.textViewEnterDriverTip));

        checkout.findViewById(R.id.relativeLayoutReferralCodeSection).performClick();
        ActivityAddReferralCode referral = CheckoutRun.next(app, ActivityAddReferralCode.class);
        // The logged-in account is the demo account, so its own code is refused by the server with
        // this message.
        enter(referral, R.id.editTextReferralCode, R.id.relativeLayoutApplyCode, "REFDEMO", "You cannot use your own referral code.");
        accept(checkout, referral, R.id.editTextReferralCode, R.id.relativeLayoutApplyCode, "REFFRIEND");
        // The referral discount is a flat 10.00: 33.90 − 10.00 = 23.90.
        waitForTotal(checkout, "23.90 AED");
        assertEquals("REFFRIEND", text(checkout, R.id.textViewEnterReferralCodeHere));
        // The order of these rows is part of the check: discounts come straight after the
        // sub-total, and the tip comes after delivery.
        assertEquals(List.of("Sub-Total 21.00 AED", "Coupon (SAVE10) -2.10 AED", "Referral Discount -10.00 AED",
                "Delivery Fees 10.00 AED", "Driver Tip 5.00 AED", "Total 23.90 AED"), totals(checkout));

        checkout.findViewById(R.id.textViewDoorInsert).performClick();
        ActivityCheckoutAddMessage note = CheckoutRun.next(app, ActivityCheckoutAddMessage.class);
        enter(note, R.id.editTextMessage, R.id.relativeLayoutSubmitMessage, "", note.getString(R.string.PleaseEnterMessage));
        accept(checkout, note, R.id.editTextMessage, R.id.relativeLayoutSubmitMessage, "Ring twice");
        // The note changes no total, so only the label is checked.
        assertEquals("Ring twice", text(checkout, R.id.textViewDoorBellInfoDesc));

        checkout.findViewById(R.id.imageViewRemove).performClick();
        CheckoutRun.alert(checkout.getString(R.string.couponCodeRemoved));
        // Removing the coupon gives back its 2.10: 23.90 + 2.10 = 26.00.
        waitForTotal(checkout, "26.00 AED");
        checkout.findViewById(R.id.relativeLayoutOtherRemove).performClick();
        CheckoutRun.alert(checkout.getString(R.string.driverTipRemoved));
        // Removing the tip takes off 5.00: 26.00 − 5.00 = 21.00.
        waitForTotal(checkout, "21.00 AED");
        checkout.findViewById(R.id.imageViewRemoveReferralCode).performClick();
        CheckoutRun.alert(checkout.getString(R.string.referralCodeRemoved));
        // Removing the referral code adds back 10.00, which returns the starting 31.00.
        waitForTotal(checkout, "31.00 AED");
        checkout.findViewById(R.id.textViewDoorInsert).performClick();
        // After this tap the description is expected to be back at its placeholder text.
        assertEquals(checkout.getString(R.string.enterTheDoorBellOrOtherInformation), text(checkout, R.id.textViewDoorBellInfoDesc));
    }
}
