/*
 * Signs in as the demo user before each test, against a new server, and drives the order screens:
 * the drawer's order list, the account's order list, the order detail, the cart and both rating
 * sheets. Tests change an order's status through app.server partway through, so the only way the
 * screen can show the new status is a pull-to-refresh or the thirty-second reload. Small helpers
 * return a list row, a TextView's text, the latest alert message and the home rating pop-up.
 * pullToRefresh reaches the layout's private listener by reflection.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.RateOrderBottomSheetHomePage;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * From the app's start signed in as the demo user (Delivered order 5001 of 2 x Bananas 1kg
 * and 1 x Orange Juice 1L, not rated): the order list and its refresh, tracking, the order detail,
 * re-order into the cart and rating the order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    private AppRun app;
    /**
     * The dashboard returned by signing in; every test and helper starts its navigation from it.
     */
    private ActivityDashboard home;

    @Before
    public void signIn() throws Exception {
        app = AppRun.start();
        home = app.signInFromStart("demo@shop.test", "demo1234");
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void orderListShowsTheOrderAndARefreshOffersTrackingOnceItIsOutForDelivery() throws Exception {
        // The drawer's entry at position 4 of recyclerViewFirst opens the order list inside the
        // dashboard.
        RecyclerView orders = openOrderListFromTheDrawer();
        View row = row(orders, 0);
        assertEquals("Order # 5001", text(row, R.id.textViewOrderNumber));
        assertEquals("Delivered", text(row, R.id.textViewStatusDetail));
        // A Delivered order offers rating and hides tracking.
        assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayoutRate).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.relativeLayoutTrackOrder).getVisibility());

        // Only the server changes here; the list keeps showing Delivered until it loads again.
        app.server.setOrderStatus("5001", "Out for delivery");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefresh);
        pullToRefresh(swipe);
        // The row is fetched again on each poll, not reused, so the check reads whatever view
        // holder sits at position 0 after the reload.
        AppRun.idleUntil(() -> text(row(orders, 0), R.id.textViewStatusDetail).equals("Out for delivery"), 10_000);
        // The spinner must be switched off once the refreshed data has arrived.
        assertFalse(swipe.isRefreshing());
        // An order that is out for delivery hides re-order.
        assertEquals(View.GONE, row(orders, 0).findViewById(R.id.relativeLayoutReorder).getVisibility());

        row(orders, 0).findViewById(R.id.relativeLayoutTrackOrder).performClick();
        ActivityTrackOrder track = app.launchNext(ActivityTrackOrder.class);
        // The tracking page URL is the server's base URL followed by track/5001.
        assertEquals(app.server.baseUrl() + "track/5001",
                shadowOf((WebView) track.findViewById(R.id.webViewTrack)).getLastLoadedUrl());
    }

    @Test
    public void theAccountsOrderListReloadsEveryThirtySecondsAndReorderCopiesTheLinesIntoTheCart() {
        RecyclerView first = home.findViewById(R.id.recyclerViewFirst);
        // Position 3 of the same drawer list opens the account screen, where the order-list entry
        // appears once the screen is inflated.
        first.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutMyOrderList) != null, 10_000);
        home.findViewById(R.id.relativeLayoutMyOrderList).performClick();
        ActivityOrderList list = app.launchNext(ActivityOrderList.class);
        RecyclerView orders = list.findViewById(R.id.recyclerViewOrderList);
        // Waits for the single demo order before the status is changed, so that the later change
        // cannot come from the first load.
        AppRun.idleUntil(() -> orders.getAdapter().getItemCount() == 1, 10_000);
        app.server.setOrderStatus("5001", "Complete");
        // Moving the main looper thirty seconds ahead runs the screen's timed reload; only that
        // reload can bring in the new Complete status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppRun.idleUntil(() -> text(row(orders, 0), R.id.textViewStatusDetail).equals("Complete"), 10_000);

        row(orders, 0).findViewById(R.id.relativeLayoutReorder).performClick();
        // Re-order copies the order's lines into the cart: 2 Bananas and 1 Orange Juice.
        assertCartHolds(app.launchNext(ActivityCartView.class), "2", "1");

        row(orders, 0).findViewById(R.id.relativeOrderDataLayout).performClick();
        ActivityOrderDetail detail = app.launchNext(ActivityOrderDetail.class);
        AppRun.idleUntil(() -> detail.findViewById(R.id.relativeLayoutOrderDetailsMain).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.textViewItemNumber));
        // The detail shows the order's item count and its total as one formatted string.
        assertEquals("31.95 AED", text(detail.getWindow().getDecorView(), R.id.textViewTotalPrice));
        View firstLine = row(detail.findViewById(R.id.recyclerViewOrderItem), 0);
        assertEquals("Bananas 1kg", text(firstLine, R.id.textViewProductName));
        assertEquals("2", text(firstLine, R.id.textViewQty));
        // View more opens a dialog that lists all the order's lines; the half-second idle lets it
        // appear before it is read.
        detail.findViewById(R.id.textViewViewMore).performClick();
        AppRun.idleFor(500);
        RecyclerView allLines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewProductListPopup);
        assertEquals(2, allLines.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.relativeLayoutReOrder).performClick();
        // The second re-order adds to the cart filled above, so the quantities double: 2 + 2 = 4
        // Bananas and 1 + 1 = 2 Orange Juice.
        assertCartHolds(app.launchNext(ActivityCartView.class), "4", "2");
    }

    @Test
    public void theRatingIsStoredOnceWhetherGivenOnTheHomePopUpOrInTheList() {
        Dialog homeSheet = homePopUp().getDialog();
        // The fourth smiley picks the rating before submitting from the home pop-up.
        homeSheet.findViewById(R.id.imageViewSmileFour).performClick();
        homeSheet.findViewById(R.id.relativeLayoutSubmitFeedBack).performClick();
        AppRun.idleUntil(() -> !homeSheet.isShowing(), 10_000);

        RecyclerView orders = openOrderListFromTheDrawer();
        row(orders, 0).findViewById(R.id.relativeLayoutRate).performClick();
        AppRun.idleFor(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.relativeLayoutSubmitFeedBack).performClick();
        // In the list's own sheet, submitting without a message is refused with this alert.
        assertEquals("Please enter feedback", lastAlert());

        ((EditText) sheet.findViewById(R.id.editTextMessage)).setText("Fresh and on time");
        sheet.findViewById(R.id.relativeLayoutSubmitFeedBack).performClick();
        AppRun.idleUntil(() -> !sheet.isShowing(), 10_000);
        // This second rating of order 5001, made after the home pop-up's rating, is answered with
        // the already-rated message.
        assertEquals("You have already rated this order.", lastAlert());
    }

    /** The rating's reply reaches the home pop-up after the app went to the background. */
    @Test
    public void aRatingAnsweredInTheBackgroundClosesItsSheet() {
        RateOrderBottomSheetHomePage popUp = homePopUp();
        popUp.getDialog().findViewById(R.id.relativeLayoutSubmitFeedBack).performClick();
        // The activity's controller is read from the shadow's private field, so the test can pause
        // and stop the same activity that is on screen.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.pause().stop();
        // The pop-up must be removed even though its reply arrives while the activity is stopped.
        AppRun.idleUntil(() -> !popUp.isAdded(), 10_000);
    }

    /** The rating pop-up that the home screen shows for the last delivered order. */
    private RateOrderBottomSheetHomePage homePopUp() {
        // A one-element array lets the lambda store the fragment it finds, since it cannot assign
        // a local variable.
        RateOrderBottomSheetHomePage[] popUp = new RateOrderBottomSheetHomePage[1];
        AppRun.idleUntil(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // A fragment of this type can be present before its dialog exists; requiring the
                // dialog means callers can use getDialog() at once.
                if (fragment instanceof RateOrderBottomSheetHomePage && ((RateOrderBottomSheetHomePage) fragment).getDialog() != null) {
                    popUp[0] = (RateOrderBottomSheetHomePage) fragment;
                }
            }
            return popUp[0] != null;
        }, 30_000);
        return popUp[0];
    }

    private RecyclerView openOrderListFromTheDrawer() {
        RecyclerView first = home.findViewById(R.id.recyclerViewFirst);
        first.findViewHolderForAdapterPosition(4).itemView.performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.recyclerViewOrderList) != null, 10_000);
        RecyclerView orders = home.findViewById(R.id.recyclerViewOrderList);
        // Both counts are required: the adapter has the order, and the row is laid out, so
        // row(orders, 0) finds a view holder.
        AppRun.idleUntil(() -> orders.getAdapter().getItemCount() == 1 && orders.getChildCount() == 1, 10_000);
        return orders;
    }

    /** The cart screen lists the order's two products with the given quantities. */
    private static void assertCartHolds(ActivityCartView cart, String bananas, String orangeJuice) {
        RecyclerView lines = cart.findViewById(R.id.recyclerViewCartItem);
        // A child count above zero ensures row 0 is bound before it is read.
        AppRun.idleUntil(() -> lines.getAdapter().getItemCount() == 2 && lines.getChildCount() > 0, 10_000);
        assertEquals("Bananas 1kg", text(row(lines, 0), R.id.textViewTitle));
        assertEquals(bananas, text(row(lines, 0), R.id.textViewTotalQty));
        // The second line may be off screen; scrolling and then waiting for its view holder makes
        // row(lines, 1) non-null.
        lines.scrollToPosition(1);
        AppRun.idleUntil(() -> lines.findViewHolderForAdapterPosition(1) != null, 10_000);
        assertEquals("Orange Juice 1L", text(row(lines, 1), R.id.textViewTitle));
        assertEquals(orangeJuice, text(row(lines, 1), R.id.textViewTotalQty));
    }

    /**
     * A pull on the list: the layout shows its spinner and calls the screen's refresh listener
     * once the spinner has settled (its view animation does not run under Robolectric).
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is private, so reflection is the only way to reach it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner but does not call the listener, so onRefresh is
        // called directly next, as a real pull would do.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String lastAlert() {
        // Reads the message of the most recent AlertDialog, which is where the screens put their
        // validation and server messages.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Fails with a NullPointerException when no view holder is bound at that position, which
        // is why callers first wait for the list to fill.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
