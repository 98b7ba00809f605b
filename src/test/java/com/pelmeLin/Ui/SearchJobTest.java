/*
 * Tests search against a local shop server: the search screen opened from home's search box, the
 * drawer's search page, and the barcode scanner. The main test checks the categories for an empty
 * query, no search for one character, and results once two characters clear the debounce. It then
 * changes the cart line through the row picker, opens a product, gets no matches, and finds the
 * queries again as recent searches that run once more when tapped. The barcode test first checks
 * that the icon does not start the scanner without the camera permission, then feeds the scanner
 * results directly. AppRun starts the server before each test and stops it after.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CatalogSteps.alert;
import static com.pelmeLin.Ui.CatalogSteps.home;
import static com.pelmeLin.Ui.CatalogSteps.open;
import static com.pelmeLin.Ui.CatalogSteps.pick;
import static com.pelmeLin.Ui.CatalogSteps.text;
import static com.pelmeLin.Ui.CatalogSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** Search with categories, recent searches and a debounced server query; the barcode scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class SearchJobTest {

    /**
     * A fresh server run per test, started in startServer and stopped in stopServer.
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

    private ActivitySearch openSearch(ActivityDashboard home) {
        home.findViewById(R.id.constraintLayoutSearchBox).performClick();
        ActivitySearch search = open(app, ActivitySearch.class);
        RecyclerView categories = search.findViewById(R.id.recyclerViewSearchCategory);
        // Three rows, the shop's three top-level categories as the first test asserts, mark the
        // screen as loaded.
        AppRun.idleUntil(() -> categories.getChildCount() == 3, 10_000);
        return search;
    }

    /**
     * An empty query shows the shop's categories; one character runs no search; two wait out the
     * debounce and then list the server's categories and products, whose picker adds and then
     * updates the cart line; the searches come back as recent searches, which run again on a tap.
     */
    @Test
    public void searchShowsCategoriesThenDebouncedResultsAndRecentSearches() {
        ActivityDashboard home = home(app);
        ActivitySearch search = openSearch(home);
        assertEquals(asList("Fresh Food", "Beverages", "Bakery & Snacks"), texts(search.findViewById(R.id.recyclerViewSearchCategory), R.id.textViewTitle));
        // With no past searches the recent list is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.recyclerViewRecentSearch).getVisibility());

        EditText query = search.findViewById(R.id.editTextSearch);
        RecyclerView products = search.findViewById(R.id.recyclerViewSearchProductList);
        RecyclerView categories = search.findViewById(R.id.recyclerViewSearchCategoryList);
        query.setText("j");
        // After 2.5 seconds a one-character query shows neither the progress bar nor the product
        // heading, so no search has run.
        AppRun.idleFor(2_500);
        assertEquals(View.GONE, search.findViewById(R.id.progressBarSearch).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.relativeLayoutProductTitle).getVisibility());
        query.setText("ju");
        AppRun.idleFor(1_000);
        // One second after two characters the progress bar shows while the list is still empty, so
        // the results arrive later.
        assertEquals(View.VISIBLE, search.findViewById(R.id.progressBarSearch).getVisibility());
        assertEquals(0, products.getAdapter().getItemCount());
        AppRun.idleUntil(() -> texts(products, R.id.textViewTitle).equals(asList("Orange Juice 1L", "Mango Juice 1L")), 10_000);
        assertEquals(Collections.singletonList("Juices"), texts(categories, R.id.textViewCategoryName));

        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(3);
        // The cart reload that brings the line's key shows the count from the cart (textViewQty).
        AppRun.idleUntil(() -> texts(products, R.id.textViewTotalQty).equals(asList("3", "0"))
                && texts(products, R.id.textViewQty).get(0).equals("3"), 10_000);
        // Picking 1 replaces the line's 3; the second row stays at 0 throughout.
        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(1);
        AppRun.idleUntil(() -> texts(products, R.id.textViewTotalQty).equals(asList("1", "0")), 10_000);

        products.getChildAt(0).performClick();
        // Tapping the row opens the product's detail, and the intent carries Orange Juice's id,
        // "106".
        assertEquals("106", open(app, ActivityProductDetail.class).getIntent().getStringExtra("product_id"));

        query.setText("zzz");
        // A query with no matches shows the no-data panel.
        AppRun.idleUntil(() -> search.findViewById(R.id.relativeLayoutNoData).getVisibility() == View.VISIBLE, 10_000);

        search.finish();
        ActivitySearch again = openSearch(home);
        RecyclerView recent = again.findViewById(R.id.recyclerViewRecentSearch);
        AppRun.idleUntil(() -> recent.getChildCount() == 2, 10_000);
        // Recent searches list the newest first and hold only the queries that ran, so "j" is
        // absent.
        assertEquals(asList("zzz", "ju"), texts(recent, R.id.textViewSearchName));
        // Tapping "ju" runs the same search again on the reopened screen.
        recent.getChildAt(1).performClick();
        RecyclerView results = again.findViewById(R.id.recyclerViewSearchProductList);
        AppRun.idleUntil(() -> texts(results, R.id.textViewTitle).equals(asList("Orange Juice 1L", "Mango Juice 1L")), 10_000);
    }

    /** The drawer's search page runs the same server search, and its picker adds and then updates the cart line. */
    @Test
    public void drawerSearchListsTheServerMatches() {
        ActivityDashboard home = home(app);
        // Opens the drawer; entry 1 of its list brings up the search page, which the next wait
        // covers while it inflates.
        home.findViewById(R.id.imageViewMenu).performClick();
        home.<RecyclerView>findViewById(R.id.recyclerViewFirst).getChildAt(1).performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.editTextSearch) != null, 10_000);
        home.<EditText>findViewById(R.id.editTextSearch).setText("br");
        RecyclerView products = home.findViewById(R.id.recyclerViewSearchProductList);
        // "br" matches two bakery products, and the categories row shows their category, Bread.
        AppRun.idleUntil(() -> texts(products, R.id.textViewTitle).equals(asList("Arabic Bread", "Butter Croissants 4 pack")), 10_000);
        assertEquals(Collections.singletonList("Bread"), texts(home.findViewById(R.id.recyclerViewSearchCategoryList), R.id.textViewCategoryName));

        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(2);
        // As on the search screen, the wait covers the cart reload that sets the row's cart count.
        AppRun.idleUntil(() -> texts(products, R.id.textViewTotalQty).equals(asList("2", "0"))
                && texts(products, R.id.textViewQty).get(0).equals("2"), 10_000);
        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(4);
        AppRun.idleUntil(() -> texts(products, R.id.textViewTotalQty).equals(asList("4", "0")), 10_000);
    }

    /**
     * Without the camera permission the barcode icon only asks for it; with it, the scanner hands
     * its result on: an unknown code gets the code's message, a known one opens its product.
     */
    @Test
    public void scannedBarcodeOpensItsProductAndAnUnknownCodeGetsTheMessage() {
        ActivityDashboard home = home(app);
        home.findViewById(R.id.imageViewBarcode).performClick();
        AppRun.idleFor(200);
        // Drains every activity that was started and checks that none is the scanner; an intent
        // with no component counts as "".
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ActivityBarcodeScanner.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.imageViewBarcode).performClick();
        ActivityBarcodeScanner scanner = open(app, ActivityBarcodeScanner.class);
        // Feeds the scanner a result directly; this code matches no product and gets the shown
        // message.
        scanner.handleResult(new Result("6290000000999", null, null, BarcodeFormat.EAN_13));
        AppRun.idleUntil(() -> alert().equals("Sorry no product found"), 10_000);

        scanner.handleResult(new Result("6290000000108", null, null, BarcodeFormat.EAN_13));
        // A known code opens its product's detail and finishes the scanner.
        ActivityProductDetail detail = open(app, ActivityProductDetail.class);
        assertTrue(scanner.isFinishing());
        AppRun.idleUntil(() -> text(detail, R.id.textViewProductTitle).equals("Mineral Water 6 x 1.5L"), 10_000);
    }
}
