/*
 * Checks city selection from three entry points: the city list with its search filter, the error
 * screen for a city without delivery, and the home screen's address sheet. The tests read alerts
 * and started intents straight from Robolectric's records instead of following live screens,
 * except where an activity is opened with followTo. nextStarted skips started intents that have no
 * component, such as system requests, until it finds one of the app's own screens. Each test gets
 * a fresh AppRun server, so saved selections and the login never carry over.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.SelectCityBottomSheet;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * City choice: the cities and their filter, the no-delivery screen's e-mail
 * subscription, and the home screen's sheet that changes the stored delivery address.
 */
@RunWith(RobolectricTestRunner.class)
public class CityJobTest {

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
     * Reads only the laid-out rows, which matches what the filter leaves visible.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.location_name)).getText().toString());
        }
        return names;
    }

    private static String alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the next tap's alert becomes the latest dialog, and the next read gets
        // the new message.
        alert.dismiss();
        return message;
    }

    private static Intent nextStarted() {
        Intent next;
        do {
            // Each call removes the intent from the queue, so a skipped intent is never seen
            // again.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    @Test
    public void citySelectionListsEveryCityFiltersThemAndGoesHome() {
        ActivityCitySelection screen = app.launch(ActivityCitySelection.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerViewData);
        AppRun.idleUntil(() -> list.getChildCount() > 0, 20_000);
        // Fujairah has status "0" on the server: it is listed too.
        assertEquals(Arrays.asList("Dubai", "Abu Dhabi", "Sharjah", "Fujairah"), names(list));

        EditText search = screen.findViewById(R.id.editTextSearch);
        // Surrounding spaces and lower case still match "Abu Dhabi", so the filter trims the query
        // and ignores case.
        search.setText(" ab ");
        // The filter runs through the main looper, so a short idle is needed before the list is
        // read.
        AppRun.idleFor(100);
        assertEquals(Arrays.asList("Abu Dhabi"), names(list));
        search.setText("");
        AppRun.idleFor(100);
        // Clearing the query restores all four cities.
        assertEquals(4, list.getChildCount());

        search.setText("sha");
        AppRun.idleFor(100);
        list.getChildAt(0).performClick();
        // Sharjah is the only match for "sha", and its server id is "3".
        assertEquals("3", screen.selectedCityId);
        screen.findViewById(R.id.textViewDone).performClick();
        assertEquals(ActivityDashboard.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noDeliveryCityScreenChecksTheEmailThenSubscribesItAndGoesHome() {
        ActivityCitySelection cities = app.launch(ActivityCitySelection.class, null);
        RecyclerView list = cities.findViewById(R.id.recyclerViewData);
        AppRun.idleUntil(() -> list.getChildCount() > 3, 20_000);
        // Index 3 is Fujairah, the city without delivery.
        list.getChildAt(3).performClick();
        cities.findViewById(R.id.textViewDone).performClick();
        ActivityErrorScreen screen = app.followTo(ActivityErrorScreen.class, 10_000);
        // The message is built as the "not currently" string, the city name, then the "in the
        // meantime" string, joined by single spaces.
        assertEquals(screen.getString(R.string.sorryWeAreNotCurrently) + " Fujairah " + screen.getString(R.string.inTheMeanTime),
                ((TextView) screen.findViewById(R.id.textViewErrorMessage)).getText().toString());
        EditText email = screen.findViewById(R.id.editTextEmail);
        View subscribe = screen.findViewById(R.id.textViewGoToHomePage);

        subscribe.performClick();
        assertEquals(screen.getString(R.string.pleaseEnterYourEmailAddress), alertMessage());
        // An address without a dot after the "@" is refused as invalid.
        email.setText("fan@shop");
        subscribe.performClick();
        assertEquals(screen.getString(R.string.pleaseEnterValidEmailAddress), alertMessage());

        email.setText("fan@shop.test");
        subscribe.performClick();
        AppRun.idleUntil(screen::isFinishing, 10_000);
        assertEquals(ActivityDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeCitySheetStoresTheChosenAddress() {
        ActivityDashboard home = app.startToHome();
        // A guest is asked to log in first.
        home.findViewById(R.id.constraintLayoutCitySelection).performClick();
        Intent login = nextStarted();
        assertEquals(ActivityEmailLogin.class.getName(), login.getComponent().getClassName());
        // The login is opened with "isFromCart" set, the same flag the cart uses.
        assertTrue(login.getBooleanExtra("isFromCart", false));

        ActivityDashboard member = app.logInFromDrawer(home, "demo@shop.test", "demo1234");
        member.findViewById(R.id.constraintLayoutCitySelection).performClick();
        // The fragment is added before its view exists, so both are waited for; reading the view
        // too early would give null.
        AppRun.idleUntil(() -> member.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SelectCityBottomSheet
                && ((SelectCityBottomSheet) member.getSupportFragmentManager().findFragmentByTag("dialog")).getView() != null, 10_000);
        View sheet = member.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        RecyclerView addresses = sheet.findViewById(R.id.recyclerViewAddress);
        AppRun.idleUntil(() -> addresses.getChildCount() > 0, 10_000);
        View address = addresses.getChildAt(0);
        assertEquals("Demo User", ((TextView) address.findViewById(R.id.textViewAddressName)).getText().toString());
        assertTrue(((TextView) address.findViewById(R.id.textViewAddress)).getText().toString().contains("Villa 12"));

        Session session = new Session(member);
        // Nothing is selected at first, so the stored id is empty.
        assertEquals("", session.selectedCityAddressId());
        address.performClick();
        // Tapping the row stores that address's id, 1, at once, with no confirm step.
        assertEquals("1", session.selectedCityAddressId());
    }
}
