/*
 * Builds a cart through the real screens via CartSteps and checks the totals the cart shows after
 * each change the user makes. Each test adds the first two best sellers from home, then works
 * either on the cart screen or on the cart tab fragment inside home. The expected amounts follow
 * from the two prices plus a delivery fee of 10.00, which becomes 15.00 once the server is in
 * surge. Changes are sent to the server and the screen is reloaded from its reply, so each
 * assertion waits with idleUntil instead of checking at once.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CartSteps.row;
import static com.pelmeLin.Ui.CartSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.SuggestingListBottomSheet;
import com.pelmeLin.Fragments.FragmentCartView;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart, from the app's start: home, two best sellers added on their detail screens
 * (Mineral Water 12.00 and Arabic Bread 2.50), then the cart screen, its checkout path and the
 * cart tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartJobTest {

    private AppRun app;
    private CartSteps steps;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
        // CartSteps holds the session that add uses to detect each successful add through the
        // stored cartCount.
        steps = new CartSteps(app);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /**
     * Opens the row's quantity picker, sets the wheel and submits, as the user would; it does not
     * wait for the server.
     */
    private static void pickQuantity(View row, int quantity) {
        row.findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.options1)).setValue(quantity);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void cartShowsTheServerTotalsAndEachChangeReloadsTheServerCart() {
        ActivityDashboard home = steps.home();
        steps.add(home, 0);
        // add returns the product's detail screen, whose cart bar openCart taps.
        ActivityCartView cart = steps.openCart(steps.add(home, 1));
        RecyclerView rows = cart.findViewById(R.id.recyclerViewCartItem);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Mineral Water 6 x 1.5L", ((TextView) row(rows, 0).findViewById(R.id.textViewTitle)).getText().toString());
        // 12.00 + 2.50 gives the 14.50 subtotal; adding the 10.00 delivery fee gives 24.50.
        assertEquals("14.50 AED", text(cart, R.id.textViewSubTotalPrice));
        assertEquals("10.00 AED", text(cart, R.id.textViewDeliveryFeesValue));
        assertEquals("24.50 AED", text(cart, R.id.textViewSubTotal));

        pickQuantity(row(rows, 0), 3);
        // Three waters: 3 × 12.00 + 2.50 + 10.00 = 48.50.
        AppRun.idleUntil(() -> text(cart, R.id.textViewSubTotal).equals("48.50 AED"), 10_000);
        assertEquals("3", ((TextView) row(rows, 0).findViewById(R.id.textViewTotalQty)).getText().toString());
        // The item count sums quantities, 3 + 1 = 4, not lines.
        assertEquals("(4 " + cart.getString(R.string.Items) + ")", text(cart, R.id.textViewTotalItemCounts));

        // The swipe callback is called directly on row 1's holder instead of performing a gesture.
        cart.simpleItemTouchCallback.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10_000);
        // With the bread removed: 36.00 + 10.00 = 46.00.
        assertEquals("46.00 AED", text(cart, R.id.textViewSubTotal));

        cart.findViewById(R.id.textViewClear).performClick();
        AppRun.idleUntil(() -> cart.findViewById(R.id.relativeLayoutEmpty).isShown(), 10_000);
        assertEquals(0, rows.getAdapter().getItemCount());
        // An empty cart shows the empty layout and hides the checkout button.
        assertFalse(cart.findViewById(R.id.relativeLayoutProceedToCheckout).isShown());
    }

    @Test
    public void aRowsDeleteIconRemovesThatLine() {
        ActivityDashboard home = steps.home();
        steps.add(home, 0);
        ActivityCartView cart = steps.openCart(steps.add(home, 1));
        RecyclerView rows = cart.findViewById(R.id.recyclerViewCartItem);
        row(rows, 1).findViewById(R.id.imageViewDelete).performClick();
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10_000);
        // Deleting row 1 (the bread) leaves 12.00 + 10.00 = 22.00.
        assertEquals("22.00 AED", text(cart, R.id.textViewSubTotal));
    }

    @Test
    public void checkoutOffersSuggestionsOnceAndSurgeWaitsForAChoice() {
        ActivityDashboard home = steps.home();
        steps.add(home, 0);
        ActivityCartView cart = steps.openCart(steps.add(home, 1));
        // Surge is switched on before sign-in, so the cart reloaded after login shows the 15.00
        // surge fee.
        app.server.setSurge(true);
        steps.signInFromCart(cart);
        assertEquals("15.00 AED", text(cart, R.id.textViewDeliveryFeesValue));

        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        // A short idle lets the suggestion sheet attach before it is looked up by its tag.
        AppRun.idleFor(100);
        SuggestingListBottomSheet sheet = (SuggestingListBottomSheet) cart.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView suggestions = sheet.getView().findViewById(R.id.recyclerViewProductList);
        View croissants = row(suggestions, 1);
        assertEquals("Butter Croissants 4 pack", ((TextView) croissants.findViewById(R.id.textViewTitle)).getText().toString());
        croissants.findViewById(R.id.relativeLayoutAddCart).performClick();
        // The session's cartCount reaching 3 shows the server accepted the croissants.
        AppRun.idleUntil(() -> steps.session.getPreIntValue("cartCount") == 3, 10_000);
        sheet.getView().findViewById(R.id.imageViewClose).performClick();
        RecyclerView rows = cart.findViewById(R.id.recyclerViewCartItem);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 3, 10_000);
        // 12.00 + 2.50 + 15.00 = 29.50, so the 40.50 shown puts the croissants at 11.00.
        assertEquals("40.50 AED", text(cart, R.id.textViewSubTotal));

        // Only 3 croissants are in stock: asking for 5 is refused before anything is sent.
        View added = row(rows, 2);
        assertEquals("3 left in stock", ((TextView) added.findViewById(R.id.textViewOutOfStockProduct)).getText().toString());
        pickQuantity(added, 5);
        assertEquals("Requested quantity is greater than available quantity 3!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Idling after the refusal and finding the total unchanged shows that no update was
        // applied.
        AppRun.idleFor(500);
        assertEquals("40.50 AED", text(cart, R.id.textViewSubTotal));

        // The second checkout goes straight to the surge options, not to the suggestions again.
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        SurgeOptionsActivity surge = steps.follow(SurgeOptionsActivity.class);
        assertEquals("15.00 AED", text(surge, R.id.textViewDeliveryFeesValue));
        View proceed = surge.findViewById(R.id.relativeLayoutSaveAndProceed);
        // Proceed stays disabled until a surge option is chosen.
        assertFalse(proceed.isEnabled());
        row(surge.findViewById(R.id.recyclerViewSurgeOptions), 1).performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        ActivityDeliveryOptionAddress delivery = steps.follow(ActivityDeliveryOptionAddress.class);
        // The chosen row's position (1) is passed on to the delivery screen as the surgeOption
        // extra.
        assertEquals(1, delivery.getIntent().getIntExtra("surgeOption", -1));
    }

    @Test
    public void cartTabMinusTakesOneFromTheQuantityShown() {
        ActivityDashboard home = steps.home();
        steps.add(home, 0);
        steps.add(home, 1);
        FragmentCartView tab = new FragmentCartView();
        // commitNow attaches the fragment synchronously, so its view and list exist for the next
        // lines.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, tab).commitNow();
        RecyclerView rows = tab.getView().findViewById(R.id.recyclerViewCartItem);
        View first = row(rows, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.textViewQuantity)).getText().toString());
        assertEquals("24.50 AED", ((TextView) tab.getView().findViewById(R.id.textViewSubTotal)).getText().toString());

        first.findViewById(R.id.imageViewItemMinus).performClick();
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10_000);
        // Minus on a quantity of 1 removes the water line: 2.50 + 10.00 = 12.50.
        assertEquals("12.50 AED", ((TextView) tab.getView().findViewById(R.id.textViewSubTotal)).getText().toString());
    }
}
