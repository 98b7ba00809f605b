/*
 * Checks the recently purchased screen for the demo user. The test signs in from the app's start,
 * opens the screen from the dashboard menu, and checks its two rows and their prices. It then adds
 * one row to the cart and presses plus, and watches the cart badge move each time. The row, text
 * and badge helpers come from WishListJobTest.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.WishListJobTest.badge;
import static com.pelmeLin.Ui.WishListJobTest.row;
import static com.pelmeLin.Ui.WishListJobTest.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the app's start signed in as the demo user: recently purchased shows the products
 * of the demo user's order 5001, and adding one to the cart from there moves the cart badge.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentlyPurchasedJobTest {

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

    @Test
    public void recentlyPurchasedShowsWhatTheOrdersHoldWithTheCartBadge() throws Exception {
        // Signs in with the demo account, going by the address passed, and returns the dashboard
        // that shows after login.
        ActivityDashboard home = app.signInFromStart("demo@shop.test", "demo1234");
        RecyclerView menu = home.findViewById(R.id.recyclerViewFirst);
        // Uses the adapter position rather than the child index to reach menu entry 3, whose page
        // holds the recently purchased link; the wait below covers that page being inflated after
        // the click.
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutRecentPurchased) != null, 10_000);
        home.findViewById(R.id.relativeLayoutRecentPurchased).performClick();
        ActivityRecentlyPurchased screen = app.launchNext(ActivityRecentlyPurchased.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewList);
        // Two rows, the two products of the demo order.
        AppRun.idleUntil(() -> list.getChildCount() == 2, 10_000);
        assertEquals("Bananas 1kg", text(row(list, 0), R.id.textViewTitle));
        assertEquals("6.50 AED", text(row(list, 0), R.id.textViewPrice));
        assertEquals("Orange Juice 1L", text(row(list, 1), R.id.textViewTitle));
        assertEquals("8.95 AED", text(row(list, 1), R.id.textViewPrice));
        // The badge starts at 0 with an empty cart.
        assertEquals(0, badge(screen.findViewById(R.id.imageViewEndOption)));

        row(list, 1).findViewById(R.id.relativeLayoutAddCart).performClick();
        // Adding shows quantity 1 on the row and sets the badge to 1; the plus button then raises
        // the badge to 2.
        AppRun.idleUntil(() -> text(row(list, 1), R.id.textViewQuantity).equals("1"), 10_000);
        assertEquals(1, badge(screen.findViewById(R.id.imageViewEndOption)));

        row(list, 1).findViewById(R.id.imageViewItemPlus).performClick();
        AppRun.idleUntil(() -> badge(screen.findViewById(R.id.imageViewEndOption)) == 2, 10_000);
    }
}
