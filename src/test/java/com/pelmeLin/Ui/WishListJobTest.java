/*
 * Signs in as the demo user before each test and stars a product from the recently-purchased
 * screen or from the promotions offers. It then works that product in the wish list. The quantity
 * picker's choice has to reach both the row's quantity and the cart badge, and a second star press
 * has to empty the list. The small static helpers open drawer entries, drive the latest picker
 * dialog, read the badge's value by reflection and read the text of list rows.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Fragments.FragmentPromotions;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * From the app's start signed in as the demo user: products starred on other screens
 * show in the wish list (account screen and drawer), whose quantity picker changes the cart and
 * whose star takes the product off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListJobTest {

    private AppRun app;
    private ActivityDashboard home;

    @Before
    public void signIn() throws Exception {
        app = AppRun.start();
        // Both tests need a signed-in user, because starring a product and the wish list itself
        // belong to an account.
        home = app.signInFromStart("demo@shop.test", "demo1234");
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void aWishedProductIsListedAddedToTheCartAndRemoved() {
        // Drawer entry 3 shows the screen that holds the recently-purchased and wish list links
        // clicked below.
        openDrawerItem(3);
        home.findViewById(R.id.relativeLayoutRecentPurchased).performClick();
        ActivityRecentlyPurchased bought = app.launchNext(ActivityRecentlyPurchased.class);
        RecyclerView boughtList = bought.findViewById(R.id.recyclerViewList);
        // The list fills after a server call, so the test waits for its two rows before starring
        // the first one.
        AppRun.idleUntil(() -> boughtList.getChildCount() == 2, 10_000);
        row(boughtList, 0).findViewById(R.id.imageViewWishList).performClick();
        // The star turns selected only once the wish has been stored, so waiting on it keeps the
        // wish list from being read too early.
        AppRun.idleUntil(() -> row(boughtList, 0).findViewById(R.id.imageViewWishList).isSelected(), 10_000);
        bought.findViewById(R.id.imageViewBack).performClick();

        home.findViewById(R.id.relativeLayoutWishList).performClick();
        ActivityGetWishList wishList = app.launchNext(ActivityGetWishList.class);
        RecyclerView wished = wishList.findViewById(R.id.recyclerViewFavouriteProductList);
        AppRun.idleUntil(() -> wished.getChildCount() == 1, 10_000);
        assertEquals("Bananas 1kg", text(row(wished, 0), R.id.textViewTitle));
        assertEquals("6.50 AED", text(row(wished, 0), R.id.textViewPrice));
        // A quantity of "0" shows that the product is wished but not yet in the cart.
        assertEquals("0", text(row(wished, 0), R.id.textViewTotalQty));

        row(wished, 0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(2);
        AppRun.idleUntil(() -> text(row(wished, 0), R.id.textViewTotalQty).equals("2"), 10_000);
        // The badge must show the same 2 that the row shows, which proves the pick reached the
        // cart and not just the row.
        assertEquals(2, badge(wishList.findViewById(R.id.imageViewEndOption)));

        row(wished, 0).findViewById(R.id.imageViewWishList).performClick();
        // Pressing the star again removes the only wish, so the empty layout appears and the
        // adapter holds no rows.
        AppRun.idleUntil(() -> wishList.findViewById(R.id.relativeLayoutEmpty).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(0, wished.getAdapter().getItemCount());
    }

    @Test
    public void theDrawersWishListPickerKeepsToTheStockAndZeroTakesTheLineOutOfTheCart() {
        openDrawerItem(2);
        // Drawer entry 2 swaps the promotions fragment into the container. The list is looked up
        // only after that fragment is in place.
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPromotions, 10_000);
        RecyclerView offers = home.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
                .findViewById(R.id.recyclerViewPromotions);
        AppRun.idleUntil(() -> offers.getChildCount() == 4, 10_000);
        row(offers, 3).findViewById(R.id.imageViewWishList).performClick();
        AppRun.idleUntil(() -> row(offers, 3).findViewById(R.id.imageViewWishList).isSelected(), 10_000);

        // Drawer entry 5 shows the wish list inside the dashboard itself, so the list is found on
        // home rather than on a new screen.
        openDrawerItem(5);
        AppRun.idleUntil(() -> home.findViewById(R.id.recyclerViewFavouriteProductList) != null, 10_000);
        RecyclerView wished = home.findViewById(R.id.recyclerViewFavouriteProductList);
        AppRun.idleUntil(() -> wished.getChildCount() == 1, 10_000);
        assertEquals("Butter Croissants 4 pack", text(row(wished, 0), R.id.textViewTitle));

        row(wished, 0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(4);
        // The stock is 3, so picking 4 is refused with this alert, and the quantity is picked
        // again below.
        assertEquals("Requested quantity is greater than available quantity 3!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        row(wished, 0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(3);
        AppRun.idleUntil(() -> text(row(wished, 0), R.id.textViewTotalQty).equals("3"), 10_000);
        assertEquals(3, badge(home.findViewById(R.id.imageViewEndOption)));

        row(wished, 0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        // Picking 0 must remove the line from the cart: the row goes back to "0" and the badge to
        // 0.
        pick(0);
        AppRun.idleUntil(() -> text(row(wished, 0), R.id.textViewTotalQty).equals("0"), 10_000);
        assertEquals(0, badge(home.findViewById(R.id.imageViewEndOption)));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out. The
     * drawer is therefore scrolled first, and the test waits for the holder before clicking it.
     * The 500 ms pause afterwards lets the chosen screen settle.
     */
    private void openDrawerItem(int position) {
        RecyclerView menu = home.findViewById(R.id.recyclerViewFirst);
        menu.scrollToPosition(position);
        AppRun.idleUntil(() -> menu.findViewHolderForAdapterPosition(position) != null, 10_000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idleFor(500);
    }

    /** Chooses a value on the quantity picker that is showing. */
    static void pick(int quantity) {
        // Uses the most recent dialog, so it must be called right after the click that opens the
        // picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.options1)).setValue(quantity);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    /** The value the cart badge draws (the badge stand-in keeps it in a field). */
    static int badge(View badgeView) {
        try {
            // getDeclaredField searches only the view's own runtime class, not its superclasses.
            // If the field is missing, an AssertionError fails the test instead of throwing a
            // checked exception.
            Field value = badgeView.getClass().getDeclaredField("badgeValue");
            value.setAccessible(true);
            return value.getInt(badgeView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws a NullPointerException if the position is not laid out yet. Callers wait for the
     * child count first.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView inside parent, or the cast or the null lookup fails the test.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
