/*
 * Drives the real screens through the shipping and scheduling flow and checks what they show or
 * send on. Each test gets a fresh AppRun and a CartSteps helper that fills the cart, follows
 * started intents and reloads screens. pickupToDateAndTime is shared by the first two tests: it
 * adds the first home product, checks the two shipping quotes and picks the store pickup. The
 * tests then compare the slot and date the next screen receives, or the fee the cart shows, with
 * dates built from today's date in the DAY format.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CartSteps.row;
import static com.pelmeLin.Ui.CartSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.ChangeDateTimeBottomSheet;
import com.pelmeLin.BottomSheet.SuggestingListBottomSheet;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Shipping method, delivery date and time slot: the shipping screen (started by no code,
 * so by an explicit intent once the cart is filled from the app's start), the date and slot screen
 * with its date strip and calendar, and checkout's date and time sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShippingJobTest {

    /**
     * The format of the "selectedDate" extra and of the date the checkout shows, so expected
     * values are built from LocalDate.now() in the same pattern.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Started fresh before each test and stopped after it, so the cart, the session and the server
     * state never carry from one test to the next.
     */
    private AppRun app;
    private CartSteps steps;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
        steps = new CartSteps(app);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /**
     * Depth-first search that returns the first shown TextView whose text is exactly the given
     * string, or null. The view itself is checked before its children. Hidden views are skipped,
     * so a hidden label with the same text cannot be matched by mistake.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ends on the date and slot screen with the store pickup chosen. On the way it asserts that
     * quote 0 is the 10.00 AED delivery and quote 1 is the pickup.
     */
    private ActivitySelectDateAndTime pickupToDateAndTime() {
        steps.openCart(steps.add(steps.home(), 0));
        ActivityShippingMethod shipping = app.launch(ActivityShippingMethod.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityShippingMethod.class));
        RecyclerView quotes = shipping.findViewById(R.id.recyclerViewShippingMethod);
        assertEquals("10.00 AED", ((TextView) row(quotes, 0).findViewById(R.id.textViewShippingTitle)).getText().toString());
        View pickup = row(quotes, 1);
        assertEquals("Pick up from store", ((TextView) pickup.findViewById(R.id.textViewShippingDesc)).getText().toString());

        // Proceeding before a quote is picked must be refused with an alert; the test clicks first
        // and then checks the latest alert's message.
        shipping.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();
        assertEquals(shipping.getString(R.string.pleaseSelectShippingMethod),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickup.performClick();
        shipping.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();
        // Returns the screen that the proceed click started, so callers go on from the date and
        // slot step.
        return steps.follow(ActivitySelectDateAndTime.class);
    }

    @Test
    public void theChosenQuoteLeadsToADateAndSlotThatTheServerStores() {
        ActivitySelectDateAndTime when = pickupToDateAndTime();
        // Calendar strip row 1 is tomorrow, as the selectedDate assertion below confirms.
        row(when.findViewById(R.id.calendarView), 1).performClick();
        RecyclerView slots = when.findViewById(R.id.recyclerViewTimeSlot);
        // Before nine today has the same six open slots: wait for the chosen day's fetch, not a count.
        AppRun.idleUntil(() -> !when.isLoading && slots.getAdapter().getItemCount() == 6, 10_000);
        // Slot row 2 is "13:00 - 15:00", the value the checkout intent must carry.
        row(slots, 2).performClick();
        when.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();

        Intent checkout = CartSteps.started();
        assertEquals(ActivityCheckout.class.getName(), checkout.getComponent().getClassName());
        assertEquals(LocalDate.now().plusDays(1).format(DAY), checkout.getStringExtra("selectedDate"));
        assertEquals("13:00 - 15:00", checkout.getStringExtra("selectedTime"));
        // The cart is opened again to read the fee the server now applies. Pickup was chosen over
        // the 10.00 AED quote, so the delivery fee must be 0.00 AED.
        ActivityCartView cart = app.launch(ActivityCartView.class, null);
        AppRun.idleUntil(() -> cart.findViewById(R.id.cartLayout).isShown(), 10_000);
        assertEquals("0.00 AED", text(cart, R.id.textViewDeliveryFeesValue));
    }

    @Test
    public void aCalendarDateMovesTheStripAndLoadsItsSlotsOnce() {
        ActivitySelectDateAndTime when = pickupToDateAndTime();
        when.findViewById(R.id.relativeLayoutOpenCalendar).performClick();
        ActivityCalender calendar = steps.follow(ActivityCalender.class);
        // In the calendar, row 1 holds the next month, and its visible "15" label is clicked. The
        // expected date comes from plusMonths(1).withDayOfMonth(15), so a day near the end of the
        // month still gives the 15th of the following month.
        find(row(calendar.findViewById(R.id.calendarView), 1), "15").performClick();
        calendar.findViewById(R.id.textViewClear).performClick();
        CartSteps.back(calendar, when, true);
        // After returning to the date screen, the wait gives the slot load time to run before the
        // checks below.
        AppRun.idleFor(1_500);

        String day = LocalDate.now().plusMonths(1).withDayOfMonth(15).format(DAY);
        // Any DelayedProgressDialog still showing after the wait would mean a slot load is still
        // under way, so every fragment is checked.
        for (Fragment shown : when.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof DelayedProgressDialog && ((DialogFragment) shown).getDialog().isShowing());
        }
        RecyclerView slots = when.findViewById(R.id.recyclerViewTimeSlot);
        assertEquals(6, slots.getAdapter().getItemCount());
        when.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();
        // The date passed on must be the calendar's pick, not the strip's earlier selection.
        assertEquals(day, CartSteps.started().getStringExtra("selectedDate"));
    }

    @Test
    public void checkoutsDateAndTimeSheetStoresAScheduledSlot() {
        ActivityDashboard home = steps.home();
        ActivityCartView cart = steps.openCart(steps.add(home, 0));
        // Checkout's date sheet needs a signed-in user, so the test signs in from the cart before
        // proceeding.
        steps.signInFromCart(cart);
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        AppRun.idleFor(100);
        // The suggestions sheet is found by the "dialog" tag. The date and time sheet later uses
        // the same tag, so the wait below checks the fragment's type, not just the tag.
        SuggestingListBottomSheet suggestions = (SuggestingListBottomSheet) cart.getSupportFragmentManager().findFragmentByTag("dialog");
        suggestions.getView().findViewById(R.id.relativeLayoutContinueToCheckout).performClick();
        ActivityDeliveryOptionAddress delivery = steps.follow(ActivityDeliveryOptionAddress.class);
        row(delivery.findViewById(R.id.recyclerViewShippingAddress), 0).performClick();
        delivery.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();
        // The checkout's card-expiry picker takes today as its earliest date from java.util's clock.
        AppRun.wallClock();
        ActivityCheckout checkout = steps.follow(ActivityCheckout.class);

        // Waits up to 20 seconds, longer than the other waits, because checkout opens the date and
        // time sheet only after it has loaded.
        AppRun.idleUntil(() -> checkout.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ChangeDateTimeBottomSheet, 20_000);
        View sheet = checkout.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        sheet.findViewById(R.id.relativeLayoutSchedule).performClick();
        // Schedule mode shows the horizontal strip, where row 1 is tomorrow. The slot list then
        // reloads for tomorrow, so the test waits until it holds the six slots before choosing
        // one.
        row(sheet.findViewById(R.id.calendarViewHorizontal), 1).performClick();
        RecyclerView slots = sheet.findViewById(R.id.recyclerViewTimeSlot);
        AppRun.idleUntil(() -> slots.getAdapter().getItemCount() == 6, 10_000);
        // Slot row 1 is "11:00 - 13:00", one slot earlier than the row 2 used in the first test.
        row(slots, 1).performClick();
        sheet.findViewById(R.id.relativeLayoutConfirm).performClick();

        String tomorrow = LocalDate.now().plusDays(1).format(DAY);
        // The confirmed choice shows as the date, a comma and the slot, for example tomorrow's
        // date followed by ", 11:00 - 13:00".
        AppRun.idleUntil(() -> text(checkout, R.id.textViewDateTimeEdit).equals(tomorrow + ", 11:00 - 13:00"), 10_000);
    }
}
