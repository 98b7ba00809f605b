/*
 * Starts the shop server on a seed with extra specials, walks as a guest from the launcher through
 * the age gate, and opens promotions from row 2 of the drawer's first list. The grid is kept in a
 * field for both tests. Tests reach rows by adapter position through row(), and they change
 * quantities through the number picker dialog that pick() drives. They check the cart bar's count
 * and total and how many specials the grid has loaded.
 */
package com.pelmeLin.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Ui.ActivityAgeVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * From the app's start as a guest, against a shop with 36 specials (the seed's 4 and 32
 * more): the drawer's promotions grid pages through them 30 at a time, and its quantity picker
 * changes the cart with the cart bar kept in step.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsJobTest {

    private AppRun app;
    private ActivityDashboard home;
    private RecyclerView grid;

    @Before
    public void openPromotions() throws Exception {
        // seedWithSpecials writes the seed file and returns its path, which AppRun.start loads.
        app = AppRun.start(seedWithSpecials(32));
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        app.launchNext(ActivityAgeVerification.class).findViewById(R.id.relativeLayoutOver).performClick();
        home = app.launchNext(ActivityDashboard.class);
        RecyclerView menu = home.findViewById(R.id.recyclerViewFirst);
        // Waits for row 2 to be bound before tapping it. Without the wait the holder is null and
        // the tap fails.
        AppRun.idleUntil(() -> menu.findViewHolderForAdapterPosition(2) != null, 10_000);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The fragment swap happens after the tap, so the test waits for FragmentPromotions to be
        // in the container.
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPromotions, 10_000);
        grid = home.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.recyclerViewPromotions);
        // row() needs bound view holders, so the test waits for both adapter items and laid-out
        // children.
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0, 10_000);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void theGridPagesThroughTheSpecialsThirtyAPageWithTheCartBarInStep() {
        // The first page holds 30 of the 36 specials.
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals("Red Apples 1kg", text(row(0), R.id.textViewTitle));
        assertEquals("7.95 AED", text(row(0), R.id.textViewPrice));
        assertEquals("9.75 AED", text(row(0), R.id.textViewPriceOffer));
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility());

        row(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(2);
        // Two at 7.95 AED each makes the 15.90 AED cart total checked below.
        AppRun.idleUntil(() -> text(row(0), R.id.textViewTotalQty).equals("2"), 10_000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility());
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.textViewTotalItem));
        assertEquals("15.90 AED", text(home.getWindow().getDecorView(), R.id.textViewCartTotalPrice));

        // Scrolling far past the end asks for the next page, which holds the remaining 6: 30 + 6 =
        // 36.
        grid.scrollBy(0, 100_000);
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() == 36, 10_000);
        // Scrolling to the last position binds its holder. The 36th special is the last added
        // offer, "Offer 32".
        grid.scrollToPosition(35);
        AppRun.idleUntil(() -> grid.findViewHolderForAdapterPosition(35) != null, 10_000);
        assertEquals("Offer 32", text(row(35), R.id.textViewTitle));

        // A cart change past the first page reloads from page 1 instead of appending page 2 again.
        grid.scrollToPosition(0);
        AppRun.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 10_000);
        row(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(3);
        AppRun.idleUntil(() -> text(row(0), R.id.textViewTotalQty).equals("3"), 10_000);
        // After the reload the grid holds only the first page of 30 again.
        assertEquals(30, grid.getAdapter().getItemCount());
    }

    @Test
    public void aQuantityPastTheStockIsRefusedAndZeroTakesTheProductOutOfTheCart() {
        View croissants = row(3);
        assertEquals("Butter Croissants 4 pack", text(croissants, R.id.textViewTitle));
        croissants.findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        // The stock is 3, so 4 is refused with an alert and the cart stays empty.
        pick(4);
        assertEquals("Requested quantity is greater than available quantity 3!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility());

        row(3).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(3);
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.VISIBLE, 10_000);
        // Three accepted at 11.00 AED each: 3 × 11.00 = 33.00.
        assertEquals("33.00 AED", text(home.getWindow().getDecorView(), R.id.textViewCartTotalPrice));

        row(3).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        // Zero takes the product out, so the cart bar hides and the row shows "0".
        pick(0);
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.GONE, 10_000);
        assertEquals("0", text(row(3), R.id.textViewTotalQty));
    }

    /** The default seed with more specials ("Offer 1", "Offer 2", ...) made from product 105. */
    private static String seedWithSpecials(int count) throws Exception {
        // The seed path is relative to the working directory the tests run in.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray products = seed.getAsJsonArray("products");
        // Index 4 is the fifth product. Each offer is a deep copy, so changes to one offer never
        // reach the model or another offer.
        JsonObject model = products.get(4).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            JsonObject offer = model.deepCopy();
            // Offers get ids 201 to 200 + count. The zero-padded suffix gives each barcode its own
            // ending up to 99 offers: for i = 1 it is "6290000000201".
            offer.addProperty("id", 200 + i);
            offer.addProperty("name", "Offer " + i);
            offer.addProperty("barcode", "62900000002" + String.format("%02d", i));
            products.add(offer);
        }
        // The file is rewritten on every call.
        File file = new File("target/promotions-seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static void pick(int quantity) {
        // The quantity picker is the latest dialog. Its value is set directly and then submitted,
        // as a user's choice would be.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.options1)).setValue(quantity);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    private View row(int position) {
        // Throws if the position is not bound. Callers scroll to the position or wait for it
        // first.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
