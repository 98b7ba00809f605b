/*
 * Drives a category's product list end to end in Robolectric, against a local shop server that
 * AppRun starts fresh before each test and stops after it. Each test reaches the list from home
 * through freshFood, acts on it (sub-category tiles, the filter and sort screens, the row quantity
 * picker or scrolling), and then waits with waitForProducts or idleUntil for the server's answer
 * to show. The filter flow stacks three activities, and after each child finishes the test calls
 * resume on its parent so the parent handles the result before the next check. The paging test
 * restarts the server on a seed that pantrySeed builds.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CatalogSteps.alert;
import static com.pelmeLin.Ui.CatalogSteps.home;
import static com.pelmeLin.Ui.CatalogSteps.open;
import static com.pelmeLin.Ui.CatalogSteps.pick;
import static com.pelmeLin.Ui.CatalogSteps.resume;
import static com.pelmeLin.Ui.CatalogSteps.text;
import static com.pelmeLin.Ui.CatalogSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmeLin.AppRun;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import shop.ShopServer;

/** The product list of a category, its sub-category choice, filters, sort, paging and cart picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class ProductListJobTest {

    /**
     * Set by startServer before each test and stopped by stopServer after it; the paging test
     * swaps it for a run on another seed, so the new run is the one stopped.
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

    /** Home's first category (Fresh Food in the shop's seed) up to its product list, with its sub-category tiles loaded. */
    static ActivityProductList freshFood(AppRun app) {
        // getChildAt reaches only rows that are laid out, so these tests address rows by index and
        // rely on the tall h1600dp screen from the class config.
        home(app).<RecyclerView>findViewById(R.id.recyclerViewCategories).getChildAt(0).performClick();
        ActivityProductList list = open(app, ActivityProductList.class);
        RecyclerView tiles = list.findViewById(R.id.recyclerViewCategoriesList);
        // The paging test's expected titles show that tile 0 is "View all", so a second child
        // means at least one category tile from the server has arrived; the tests click from index
        // 1 on.
        AppRun.idleUntil(() -> tiles.getChildCount() > 1, 10_000);
        return list;
    }

    static void waitForProducts(ActivityProductList list, String... names) {
        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);
        // The list must match names exactly and in order, and the static isProductLoading flag
        // must be false, so a list that matches while a reload is still running does not end the
        // wait early.
        AppRun.idleUntil(() -> !ActivityProductList.isProductLoading && texts(products, R.id.textViewTitle).equals(asList(names)), 10_000);
    }

    @Test
    public void subCategoriesFiltersAndSortChangeWhatTheServerReturns() {
        ActivityProductList list = freshFood(app);
        RecyclerView tiles = list.findViewById(R.id.recyclerViewCategoriesList);
        // Tile 1 narrows the list to three fruits; the selector that appears then offers "View
        // all" plus the two sub-categories.
        tiles.getChildAt(1).performClick();
        waitForProducts(list, "Bananas 1kg", "Red Apples 1kg", "Alphonso Mangoes");

        RecyclerView selector = list.findViewById(R.id.recyclerViewCategoryList);
        assertEquals(asList("View all", "Fruits", "Vegetables"), texts(selector, R.id.textViewTitle));
        // Index 2 is Vegetables, going by the asserted titles, which leaves two products; index 0,
        // "View all", then brings back all five in the server's order.
        selector.getChildAt(2).performClick();
        waitForProducts(list, "Tomatoes 1kg", "Cucumbers 500g");
        selector.getChildAt(0).performClick();
        waitForProducts(list, "Bananas 1kg", "Red Apples 1kg", "Alphonso Mangoes", "Tomatoes 1kg", "Cucumbers 500g");

        list.findViewById(R.id.imageViewFilter).performClick();
        ActivityFilterSortBy filters = open(app, ActivityFilterSortBy.class);
        RecyclerView groups = filters.findViewById(R.id.recyclerViewFiltersData);
        assertEquals(asList("Origin", "Pack"), texts(groups, R.id.textViewTitle));
        groups.getChildAt(0).performClick();
        ActivityFilterData origin = open(app, ActivityFilterData.class);
        RecyclerView values = origin.findViewById(R.id.recyclerViewFilterData);
        assertEquals(asList("Local", "Imported"), texts(values, R.id.textViewTitle));
        values.getChildAt(0).performClick();
        // "View result" finishes the value screen; resume(filters) lets the filter screen take the
        // choice, and it finishes as well, so the list reloads with Origin set to Local.
        origin.findViewById(R.id.textViewViewResult).performClick();
        assertTrue(origin.isFinishing());
        resume(filters);
        assertTrue(filters.isFinishing());
        resume(list);
        waitForProducts(list, "Tomatoes 1kg", "Cucumbers 500g");
        // The filter marker shows while a filter is active; after the reset below it must be GONE.
        assertEquals(View.VISIBLE, list.findViewById(R.id.filterSelected).getVisibility());

        list.findViewById(R.id.imageViewFilter).performClick();
        ActivityFilterSortBy again = open(app, ActivityFilterSortBy.class);
        // The reopened filter screen keeps the choice: each group's subtitle shows its picked
        // value, and "All" where none was picked.
        assertEquals(asList("Local", "All"), texts(again.findViewById(R.id.recyclerViewFiltersData), R.id.textViewSubTitle));
        again.findViewById(R.id.relativeLayoutSortBy).performClick();
        ActivitySortBy sort = open(app, ActivitySortBy.class);
        // Going by the subtitle asserted next, row 4 of the sort list is "Price from low to high";
        // buttonEndOption1 confirms the pick.
        sort.<RecyclerView>findViewById(R.id.recyclerViewSortData).getChildAt(4).performClick();
        sort.findViewById(R.id.buttonEndOption1).performClick();
        resume(again);
        assertEquals("Price from low to high", text(again, R.id.textViewSubTitle));
        again.findViewById(R.id.textViewViewResult).performClick();
        resume(list);
        // With the Local filter still on, ascending price puts Cucumbers before Tomatoes.
        waitForProducts(list, "Cucumbers 500g", "Tomatoes 1kg");

        list.findViewById(R.id.imageViewFilter).performClick();
        // Reset leaves the filter screen straight away, so the list is resumed with no stop at the
        // screen in between.
        open(app, ActivityFilterSortBy.class).findViewById(R.id.textViewViewReset).performClick();
        resume(list);
        waitForProducts(list, "Bananas 1kg", "Red Apples 1kg", "Alphonso Mangoes", "Tomatoes 1kg", "Cucumbers 500g");
        assertEquals(View.GONE, list.findViewById(R.id.filterSelected).getVisibility());
        // The latest products request carried an empty order parameter, so the reset cleared the
        // sort as well as the filter.
        assertEquals("", app.server.lastQuery("feed/rest_api/products").get("order"));
    }

    /** The row's quantity picker adds, updates and removes the server cart line; more than the stock gets the code's message. */
    @Test
    public void quantityPickerAddsUpdatesAndRemovesCartLines() {
        ActivityProductList list = freshFood(app);
        // "View all" lists all five products, so row 0 is Bananas and row 4 is Cucumbers.
        list.findViewById(R.id.textViewViewAll).performClick();
        waitForProducts(list, "Bananas 1kg", "Red Apples 1kg", "Alphonso Mangoes", "Tomatoes 1kg", "Cucumbers 500g");
        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);

        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(2);
        // Bananas cost 6.50 AED, so 2 × 6.50 gives 13.00; waiting on the total waits for the cart
        // reload.
        AppRun.idleUntil(() -> text(list, R.id.textViewCartTotalPrice).equals("13.00 AED"), 10_000);
        assertEquals("2", text(list, R.id.textViewTotalItem));
        assertEquals("2", texts(products, R.id.textViewTotalQty).get(0));

        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(5);
        // Picking 5 on the same row replaces the line's quantity rather than adding to it: 5 ×
        // 6.50 = 32.50, not 7 × 6.50.
        AppRun.idleUntil(() -> text(list, R.id.textViewCartTotalPrice).equals("32.50 AED"), 10_000);
        assertEquals("5", texts(products, R.id.textViewTotalQty).get(0));

        products.getChildAt(4).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(70);
        // 70 is above the 60 in stock, and the alert carries the server's message word for word.
        assertEquals("Requested quantity is greater than available quantity 60!", alert());

        products.getChildAt(0).findViewById(R.id.relativeLayoutAddToCartQty).performClick();
        pick(0);
        // Picking 0 removes the only line, and the bottom cart bar going GONE marks the empty
        // cart.
        AppRun.idleUntil(() -> list.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.GONE, 10_000);
        assertEquals("0", texts(products, R.id.textViewTotalQty).get(0));
    }

    /**
     * With a test catalogue of 35 products under a third category level (Pantry, Rice, Basmati):
     * the level is chosen through its tiles, 30 products come first, scrolling to the end brings
     * page 2, and scrolling past the last page adds nothing.
     */
    @Test
    public void theListPagesAsItScrollsAndStopsAtTheEnd() throws Exception {
        // The shared run is stopped first, so only one server runs when the new seed starts.
        app.stop();
        app = AppRun.start(pantrySeed());
        // With this seed Pantry comes before the shop's own categories, so home's first category,
        // which freshFood opens, is Pantry.
        ActivityProductList list = freshFood(app);
        RecyclerView tiles = list.findViewById(R.id.recyclerViewCategoriesList);
        AppRun.idleUntil(() -> texts(tiles, R.id.textViewTitle).equals(asList("View all", "Rice")), 10_000);
        tiles.getChildAt(1).performClick();
        RecyclerView level = list.findViewById(R.id.recyclerViewSubCategoryList);
        // Tapping Rice opens a further level titled Rice, whose one entry is Basmati.
        AppRun.idleUntil(() -> level.getChildCount() == 1, 10_000);
        assertEquals("Rice", text(list, R.id.textViewTitleLevelSub));
        assertEquals(asList("Basmati"), texts(level, R.id.textViewTitle));
        level.getChildAt(0).performClick();

        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);
        // The first page holds 30 of Basmati's 35 products.
        AppRun.idleUntil(() -> !ActivityProductList.isProductLoading && products.getAdapter().getItemCount() == 30, 10_000);
        assertEquals("Basmati Rice 01", texts(products, R.id.textViewTitle).get(0));
        // A scroll far longer than the list reaches its end and loads page 2: 30 + 5 = 35.
        products.scrollBy(0, 100_000);
        AppRun.idleUntil(() -> products.getAdapter().getItemCount() == 35, 10_000);
        products.scrollBy(0, 100_000);
        AppRun.idleUntil(() -> !ActivityProductList.isProductLoading && texts(products, R.id.textViewTitle).contains("Basmati Rice 35"), 10_000);
        // The pause gives any extra page request time to land before the count is checked, so the
        // check can catch a third page that adds rows.
        AppRun.idleFor(500);
        assertEquals(35, products.getAdapter().getItemCount());
    }

    /**
     * Builds a category object with id, parent and name; parent 0 marks a top-level category, as
     * Pantry uses.
     */
    private static JsonObject category(int id, int parent, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("parent", parent);
        category.addProperty("name", name);
        return category;
    }

    /** The shop's seed with Pantry > Rice > Basmati first and 35 products in Basmati. */
    private static String pantrySeed() throws IOException {
        // Reads the server's default seed file as UTF-8 JSON.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        // The three new categories go in first and the seed's follow, which makes Pantry home's
        // first category.
        JsonArray categories = new JsonArray();
        categories.add(category(50, 0, "Pantry"));
        categories.add(category(51, 50, "Rice"));
        categories.add(category(52, 51, "Basmati"));
        categories.addAll(seed.getAsJsonArray("categories"));
        seed.add("categories", categories);
        JsonArray products = seed.getAsJsonArray("products");
        // Copies of product 0 serve as the model; deepCopy keeps every copy and the model itself
        // independent of one another.
        JsonObject model = products.get(0).getAsJsonObject();
        for (int i = 1; i <= 35; i++) {
            JsonObject product = model.deepCopy();
            // This gives ids 301 to 335 and names "Basmati Rice 01" to "Basmati Rice 35", matching
            // the titles asserted above.
            product.addProperty("id", 300 + i);
            product.addProperty("name", String.format("Basmati Rice %02d", i));
            product.addProperty("category", 52);
            // Each barcode is the 11-digit prefix plus the two-digit number, for example
            // 6300000000301, so every copy has its own barcode.
            product.addProperty("barcode", String.format("63000000003%02d", i));
            // Each copy gets an empty related array in place of the model's.
            product.add("related", new JsonArray());
            products.add(product);
        }
        // The file is written under target/, and its path is handed to AppRun.start.
        File file = new File("target/pantry-seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
