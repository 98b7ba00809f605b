/*
 * Drives SplashActivity through AppRun with a launcher intent and checks where each launch leads.
 * A token stored through Session survives into the age verification screen. A product link extra
 * opens that product's detail screen with its loaded title, and a category link lists that
 * category's products. A category link that is not a number starts no screen and leaves the splash
 * open. Each test gets a fresh AppRun from start() before it and stops it after.
 */
package com.pelmeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Ui.ActivityAgeVerification;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launch: the cold launch with no cached token is AppStart's run; here the cached token
 * and the link extras a notification tap hands the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchJobTest {

    /**
     * Harness for the test under way; startServer replaces it before each test, so no test sees
     * another's launched activities.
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

    /**
     * Builds the MAIN/LAUNCHER intent a home-screen icon tap sends. Tests chain putExtra calls
     * onto it because putExtra returns the same intent.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void aCachedTokenIsKeptAndTheAgeGateFollows() {
        // The token is written through Session before the launch so the splash finds it already
        // stored. The same Session object is read back once the age screen appears.
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setUser("cached-token");
        app.launch(SplashActivity.class, launcher());

        // Idles up to 30 seconds for the flow to reach the age verification screen. The token
        // check after it shows that this launch path kept the stored user.
        app.followTo(ActivityAgeVerification.class, 30_000);
        assertEquals("cached-token", session.getToken());
    }

    @Test
    public void aProductLinkOpensThatProduct() {
        // link_type picks the kind of target and link carries its id as a string; the product
        // screen must receive the same value "107" as its product_id extra.
        app.launch(SplashActivity.class, launcher().putExtra("link_type", "product").putExtra("link", "107"));

        ActivityProductDetail product = app.followTo(ActivityProductDetail.class, 30_000);
        assertEquals("107", product.getIntent().getStringExtra("product_id"));
        TextView title = product.findViewById(R.id.textViewProductTitle);
        // The title fills in only after the product data arrives, so the test idles until it is
        // non-empty before comparing the text.
        AppRun.idleUntil(() -> title.getText().length() > 0, 30_000);
        assertEquals("Mango Juice 1L", title.getText().toString());
    }

    @Test
    public void aCategoryLinkListsOnlyThatCategorysProducts() {
        app.launch(SplashActivity.class, launcher().putExtra("link_type", "category").putExtra("link", "32").putExtra("name", "Water"));

        ActivityProductList list = app.followTo(ActivityProductList.class, 30_000);
        RecyclerView products = list.findViewById(R.id.recyclerViewProductList);
        // Waits both for the static isProductLoading flag to clear and for at least one row to be
        // laid out before reading the titles.
        AppRun.idleUntil(() -> !ActivityProductList.isProductLoading && products.getChildCount() > 0, 30_000);
        List<String> names = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children, so the expected list
        // holds the category's products in display order.
        for (int i = 0; i < products.getChildCount(); i++) {
            names.add(products.getChildAt(i).<TextView>findViewById(R.id.textViewTitle).getText().toString());
        }
        assertEquals(Arrays.asList("Mineral Water 6 x 1.5L", "Sparkling Water 330ml"), names);
    }

    @Test
    public void aCategoryLinkThatIsNoNumberLeavesTheSplashShowing() {
        SplashActivity splash = app.launch(SplashActivity.class,
                launcher().putExtra("link_type", "category").putExtra("link", "fresh").putExtra("name", "Fresh Food"));

        // Idles a fixed 8 seconds rather than waiting on a condition, because the expected outcome
        // is that nothing happens: no started activity is queued and the splash is not finishing.
        AppRun.idleFor(8_000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
