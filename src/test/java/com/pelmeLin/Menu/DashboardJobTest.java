/*
 * Runs the home dashboard against the data AppRun serves and checks what that data puts on screen
 * and where taps lead. Each test starts at ActivityDashboard through startToHome. Where content is
 * read, the test first waits for FragmentNewDashBoard's isLoading flag to clear. Started screens
 * come off Robolectric's started-activity queue through nextStarted in the order they were
 * started, so each tap is followed by one read of the intent it started. The 1400dp-high screen
 * qualifier lets the lower home sections lay out rows, which card reads as RecyclerView children.
 */
package com.pelmeLin.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.InAppBottomSheet;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Utility.Session;

import ru.nikartm.support.ImageBadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The home dashboard: the server's home sections, taps into products and categories, the
 * cart badge, the drawer and its login/logout row, and the pop-ups the server data asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DashboardJobTest {

    /**
     * Fresh harness per test from startServer; stopServer stops it after the test.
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
     * Gives the text of the view with the given id under row; the cast throws ClassCastException
     * if that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the laid-out child at position of a home RecyclerView. This is a child index, not an
     * adapter position, so only rows currently laid out can be reached.
     */
    private static View card(ActivityDashboard home, int list, int position) {
        return ((RecyclerView) home.findViewById(list)).getChildAt(position);
    }

    /** The next screen the app started, past the system's permission prompts. */
    private static Intent nextStarted() {
        // Each getNextStartedActivity call removes the intent it returns from the queue. Intents
        // without a component are therefore consumed, and the next call moves on to the following
        // one.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    @Test
    public void homeShowsTheServersSectionsAndOpensTheirProductsAndCategories() {
        ActivityDashboard home = app.startToHome();
        FragmentNewDashBoard dashboard = (FragmentNewDashBoard) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the dashboard fragment's isLoading flag clears, so the home data and its
        // pop-up are in place before they are read.
        AppRun.idleUntil(() -> !dashboard.isLoading, 10_000);
        // The server's home pop-up shows on the first home screen after the launch.
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        // Tapping the pop-up image both dismisses the dialog and starts the screen its data points
        // to: the Fruits category with id 21.
        popUp.findViewById(R.id.imageViewPopUp).performClick();
        assertFalse(popUp.isShowing());
        Intent fruits = nextStarted();
        assertEquals(21, fruits.getIntExtra("category_id", 0));
        assertEquals("Fruits", fruits.getStringExtra("category_name"));

        ViewGroup banners = home.findViewById(R.id.sliderLayout).findViewById(R.id.daimajia_slider_viewpager);
        // A TreeSet sorts the routes, so the assertion holds whatever order the slider keeps its
        // banner pages in.
        Set<String> routes = new TreeSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent route = nextStarted();
            // Each key joins the short class name, the category_id extra (0 when absent) and the
            // product_id extra (null when absent). The product banner gives
            // ".Ui.ActivityProductDetail " + 0 + "107", which reads ".Ui.ActivityProductDetail
            // 0107".
            routes.add(route.getComponent().getShortClassName() + " " + route.getIntExtra("category_id", 0) + route.getStringExtra("product_id"));
        }
        assertEquals("[.Ui.ActivityProductDetail 0107, .Ui.ActivityProductList 20null, .Ui.ActivityReferFriend 0null]", routes.toString());
        assertEquals("Beverages", text(card(home, R.id.recyclerViewCategories, 1), R.id.textViewTitle));
        assertEquals("Offers", text(home.getWindow().getDecorView(), R.id.textViewPromotionsTitle));
        // Kept for a tap at the end of the test, after the checks of the other sections.
        View apples = card(home, R.id.recyclerViewPromotions, 0);
        assertEquals("Red Apples 1kg", text(apples, R.id.textViewTitle));
        // The same card shows 7.95 AED in textViewPrice and 9.75 AED in textViewPriceOffer; these
        // lines fix which value goes into which view.
        assertEquals("7.95 AED", text(apples, R.id.textViewPrice));
        assertEquals("9.75 AED", text(apples, R.id.textViewPriceOffer));
        assertEquals("Recommended for you", text(home.getWindow().getDecorView(), R.id.textViewRecommendedTitle));
        assertEquals("Popular", text(home.getWindow().getDecorView(), R.id.textViewPopularTitle));
        assertEquals("New Arrivals", text(home.getWindow().getDecorView(), R.id.textViewNewArrivalsTitle));
        assertEquals("Potato Chips 150g", text(card(home, R.id.recyclerViewNewArrivals, 0), R.id.textViewTitle));
        assertEquals("Best Sellers", text(home.getWindow().getDecorView(), R.id.textViewProductsOneTitle));
        assertEquals("12.00 AED", text(card(home, R.id.recyclerViewProductsOne, 0), R.id.textViewPriceOffer));
        assertEquals("Top Rated", text(home.getWindow().getDecorView(), R.id.textViewProductsTwoTitle));
        // A guest has no buy-again or recently viewed rows, so both lists stay hidden. Later tests
        // see them appear after adding to the cart or logging in.
        assertEquals(View.GONE, home.findViewById(R.id.recyclerViewBuyAgain).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recyclerViewRecentView).getVisibility());

        // The first category card opens the product list with category_id 20 and hasSubCategory
        // true, the same category one of the banners routes to.
        card(home, R.id.recyclerViewCategories, 0).performClick();
        Intent category = nextStarted();
        assertEquals(ActivityProductList.class.getName(), category.getComponent().getClassName());
        assertEquals(20, category.getIntExtra("category_id", 0));
        assertTrue(category.getBooleanExtra("hasSubCategory", false));
        apples.performClick();
        Intent product = nextStarted();
        assertEquals(ActivityProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
    }

    @Test
    public void addToCartFromAHomeRowChangesTheServerCartAndTheBadge() throws Exception {
        ActivityDashboard home = app.startToHome();
        // Dismisses the home pop-up that the first home screen shows before tapping the rows
        // beneath it.
        ShadowDialog.getLatestDialog().dismiss();
        // The add area of a new-arrivals card opens the product detail screen, and the add itself
        // is done there.
        card(home, R.id.recyclerViewNewArrivals, 0).findViewById(R.id.relativeLayoutAddCart).performClick();
        ActivityProductDetail detail = (ActivityProductDetail) app.follow(10_000);
        AppRun.idleUntil(() -> detail.findViewById(R.id.relativeLayoutAddToCart).getVisibility() == View.VISIBLE, 20_000);
        detail.findViewById(R.id.relativeLayoutAddToCart).performClick();
        Session session = new Session(detail);
        // The test waits for the cartCount preference stored through Session to become "1" as the
        // sign that the add finished.
        AppRun.idleUntil(() -> session.getPrefValue("cartCount").equals("1"), 10_000);
        detail.findViewById(R.id.imageViewBack).performClick();
        // The back arrow finishes the detail screen, which leaves the home activity still held in
        // home.
        assertTrue(detail.isFinishing());

        // Back home, the drawer's "Home" row loads the home screen again from the server.
        home.findViewById(R.id.imageViewMenu).performClick();
        ((RecyclerView) home.findViewById(R.id.recyclerViewFirst)).getChildAt(0).performClick();
        // Reads the badge count from the library view's private badgeValue int field by
        // reflection. If the library renames that field, this line throws NoSuchFieldException.
        Field badge = ImageBadgeView.class.getDeclaredField("badgeValue");
        badge.setAccessible(true);
        // The recently viewed list becomes visible only once home has loaded again, which shows
        // the reload included the product just viewed.
        AppRun.idleUntil(() -> home.findViewById(R.id.recyclerViewRecentView).getVisibility() == View.VISIBLE, 10_000);
        // The new-arrivals card's item count reaching "1" shows the reloaded home reflects the
        // cart change for that same product.
        AppRun.idleUntil(() -> text(card(home, R.id.recyclerViewNewArrivals, 0), R.id.textViewTotalItemCount).equals("1"), 10_000);
        assertEquals(1, badge.getInt(home.findViewById(R.id.imageViewCartIcon)));
        assertEquals("Potato Chips 150g", text(card(home, R.id.recyclerViewRecentView, 0), R.id.textViewTitle));
    }

    @Test
    public void drawerOpensAndItsRowsOpenTheirScreens() {
        ActivityDashboard home = app.startToHome();
        home.findViewById(R.id.imageViewMenu).performClick();
        // drawer is a static field of ActivityDashboard, so it is read without going through the
        // home instance.
        assertTrue(ActivityDashboard.drawer.isDrawerOpen(Gravity.START));
        // A guest's account, orders, favourites and refer-a-friend rows ask for a login first.
        String[] screens = {"FragmentNewDashBoard", "FragmentSearch", "FragmentPromotions", "FragmentEmailLogin",
                "FragmentEmailLogin", "FragmentEmailLogin", "FragmentEmailLogin", "FragmentSettings", "FragmentFaq",
                "FragmentWebView", "FragmentInsideSettingsPage"};
        // Entries 0 to 5 of screens map to rows of the first list and entries 6 to 10 to the
        // second; the two count checks below guard that split.
        RecyclerView firstRows = home.findViewById(R.id.recyclerViewFirst);
        RecyclerView secondRows = home.findViewById(R.id.recyclerViewSecond);
        assertEquals(6, firstRows.getChildCount());
        assertEquals(5, secondRows.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            (i < 6 ? firstRows.getChildAt(i) : secondRows.getChildAt(i - 6)).performClick();
            // A short idle lets the fragment transaction and the drawer closing run before the
            // container is read.
            AppRun.idleFor(100);
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
            assertFalse(ActivityDashboard.drawer.isDrawerOpen(Gravity.START));
        }
        // The last row tapped in the loop is the second list's fifth; its
        // FragmentInsideSettingsPage holds pageId "15" in its arguments.
        assertEquals("15", home.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("pageId"));
    }

    @Test
    public void loginRowFollowsTheSessionAndTheServersPopUpsShowAfterLogin() {
        ActivityDashboard home = app.startToHome();
        FragmentNewDashBoard dashboard = (FragmentNewDashBoard) home.getSupportFragmentManager().findFragmentById(R.id.container);
        AppRun.idleUntil(() -> !dashboard.isLoading, 10_000);
        // A guest: the server sends no refer pop-up and no orders, so neither sheet shows.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
        // For a guest, textViewLogout shows the login-or-register string and the email line is
        // hidden. After login the same view shows the logout string.
        assertEquals(home.getString(R.string.loginOrRegister), text(home.getWindow().getDecorView(), R.id.textViewLogout));
        assertEquals(View.GONE, home.findViewById(R.id.textViewEmail).getVisibility());

        // logInFromDrawer returns an ActivityDashboard, held as member, and the rest of the test
        // reads from it rather than from home.
        ActivityDashboard member = app.logInFromDrawer(home, "demo@shop.test", "demo1234");
        assertEquals("Demo User", text(member.getWindow().getDecorView(), R.id.textViewLoginRegister));
        assertEquals("demo@shop.test", text(member.getWindow().getDecorView(), R.id.textViewEmail));
        assertEquals(member.getString(R.string.logout), text(member.getWindow().getDecorView(), R.id.textViewLogout));
        assertEquals("Bananas 1kg", text(card(member, R.id.recyclerViewBuyAgain, 0), R.id.textViewTitle));
        // The demo account's last order is delivered and not rated, and members get the refer pop-up.
        AppRun.idleUntil(() -> member.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InAppBottomSheet, 10_000);
        List<String> sheets = new ArrayList<>();
        for (Fragment fragment : member.getSupportFragmentManager().getFragments()) {
            sheets.add(fragment.getClass().getSimpleName());
        }
        // Passing the list as the message prints every fragment present when either sheet is
        // missing.
        assertTrue(sheets.toString(), sheets.containsAll(Arrays.asList("RateOrderBottomSheetHomePage", "InAppBottomSheet")));
        View refer = ((InAppBottomSheet) member.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Refer a friend", text(refer, R.id.textViewTitle));
        // Checks only that the referral code appears somewhere in the description, not the exact
        // wording.
        assertTrue(text(refer, R.id.textViewDescription).contains("REFDEMO"));

        // For a member, textViewLogout acts as logout. The test waits for Session.isLogin to turn
        // false before checking that the row text switched back.
        member.findViewById(R.id.textViewLogout).performClick();
        Session session = new Session(member);
        AppRun.idleUntil(() -> !session.isLogin(), 10_000);
        assertEquals(member.getString(R.string.loginOrRegister), text(member.getWindow().getDecorView(), R.id.textViewLogout));
        assertEquals(View.GONE, member.findViewById(R.id.textViewEmail).getVisibility());
    }
}
