/*
 * Checks that the category screens show the three top categories and their sub-categories served
 * by the test server, and that a choice narrows what is shown. One path goes from all categories
 * to a product list, where a sub-category tap filters the products. The other path opens the
 * promotions from the drawer, picks a category and then a sub-category, and passes each screen's
 * result back by hand through CatalogSteps.deliverResult, first to the category screen and then to
 * home. The tall screen qualifier lets every row be laid out at once, because texts reads only the
 * rows that are laid out as children.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CatalogSteps.deliverResult;
import static com.pelmeLin.Ui.CatalogSteps.home;
import static com.pelmeLin.Ui.CatalogSteps.open;
import static com.pelmeLin.Ui.CatalogSteps.text;
import static com.pelmeLin.Ui.CatalogSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The category screens list the server's category tree, and a choice opens or filters products. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class CategoriesJobTest {

    private AppRun app;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /** No code starts the all-categories screen, so it gets the explicit intent the system would deliver. */
    @Test
    public void allCategoriesListTheTreeAndAChoiceOpensItsProductList() {
        ActivityDashboard home = home(app);
        // Launched directly with an explicit intent, since nothing in the app starts this screen.
        ActivityAllCategories all = app.launch(ActivityAllCategories.class, new Intent(home, ActivityAllCategories.class));
        RecyclerView grid = all.findViewById(R.id.recyclerViewCategory);
        // Waiting for exactly three children shows that the server's categories have arrived and
        // been laid out.
        AppRun.idleUntil(() -> grid.getChildCount() == 3, 10_000);
        assertEquals(asList("Fresh Food", "Beverages", "Bakery & Snacks"), texts(grid, R.id.textViewTitle));

        // Child 1 is Beverages; open then launches the product list the app starts for it.
        grid.getChildAt(1).performClick();
        ActivityProductList list = open(app, ActivityProductList.class);
        RecyclerView subCategories = list.findViewById(R.id.recyclerViewCategoriesList);
        AppRun.idleUntil(() -> subCategories.getChildCount() == 3, 10_000);
        assertEquals("Beverages", text(list, R.id.textViewCategoryMain));
        // The sub-category strip puts "View all" before the category's own children.
        assertEquals(asList("View all", "Juices", "Water"), texts(subCategories, R.id.textViewTitle));

        // Child 2 is Water, which filters the list in place without starting a new screen.
        subCategories.getChildAt(2).performClick();
        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);
        AppRun.idleUntil(() -> texts(products, R.id.textViewTitle).equals(asList("Mineral Water 6 x 1.5L", "Sparkling Water 330ml")), 10_000);
    }

    /**
     * The promotions' category choice: a category with sub-categories opens the sub-category
     * screen, whose choice comes back through both screens as the promotions' filter; reset
     * brings back every promotion.
     */
    @Test
    public void categoryAndSubCategoryChoiceFilterThePromotions() {
        ActivityDashboard home = home(app);
        home.findViewById(R.id.imageViewMenu).performClick();
        // The drawer's third row opens promotions; the filter icon appearing marks that screen as
        // loaded.
        home.<RecyclerView>findViewById(R.id.recyclerViewFirst).getChildAt(2).performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.imageViewFilter) != null, 10_000);
        RecyclerView promotions = home.findViewById(R.id.recyclerViewPromotions);
        // Both conditions are needed: four items in the adapter and at least one row laid out
        // before anything is read.
        AppRun.idleUntil(() -> promotions.getAdapter().getItemCount() == 4 && promotions.getChildCount() > 0, 10_000);

        home.findViewById(R.id.imageViewFilter).performClick();
        CategorySelectionActivity categories = open(app, CategorySelectionActivity.class);
        RecyclerView categoryList = categories.findViewById(R.id.recyclerViewCategories);
        assertEquals(asList("Fresh Food", "Beverages", "Bakery & Snacks"), texts(categoryList, R.id.textViewTitle));
        // Fresh Food has sub-categories, so the app opens the sub-category screen instead of
        // returning at once.
        categoryList.getChildAt(0).performClick();
        SubCategorySelectionActivity subCategories = open(app, SubCategorySelectionActivity.class);
        RecyclerView subCategoryList = subCategories.findViewById(R.id.recyclerViewSubCategories);
        assertEquals("Fresh Food", text(subCategories, R.id.textViewTitle));
        assertEquals(asList("View all", "Fruits", "Vegetables"), texts(subCategoryList, R.id.textViewTitle));

        // Child 1 is Fruits; the screen sets its result, which is then handed on step by step as
        // the system would.
        subCategoryList.getChildAt(1).performClick();
        deliverResult(subCategories, categories);
        // The category screen finishes as soon as it receives the sub-category result, relaying
        // the choice on to home.
        assertTrue(categories.isFinishing());
        deliverResult(categories, home);
        // Filtered by Fruits, only one promotion remains.
        AppRun.idleUntil(() -> texts(promotions, R.id.textViewTitle).equals(Collections.singletonList("Red Apples 1kg")), 10_000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.filterSelected).getVisibility());

        home.findViewById(R.id.imageViewFilter).performClick();
        CategorySelectionActivity again = open(app, CategorySelectionActivity.class);
        // Reset returns a result that clears the filter: all four promotions come back and the
        // indicator is hidden.
        again.findViewById(R.id.textViewViewReset).performClick();
        deliverResult(again, home);
        AppRun.idleUntil(() -> promotions.getAdapter().getItemCount() == 4, 10_000);
        assertEquals(View.GONE, home.findViewById(R.id.filterSelected).getVisibility());
    }
}
