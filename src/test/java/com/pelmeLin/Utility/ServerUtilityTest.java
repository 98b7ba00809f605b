/*
 * Runs the ServerUtility helpers in plain Robolectric without the app's server: the date parsing
 * and formatting the screens rely on, the online check against shadowed connectivity state, and
 * the progress dialog helpers. The dialog test drives the main looper by hand to check how showing
 * is delayed and how hiding works.
 */
package com.pelmeLin.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.Calendar;

/** The date helpers on the formats the screens pass, the network check and the progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServerUtilityTest {

    @Test
    public void datesAreConvertedBetweenTheScreensFormats() {
        // reviews: "dd-MM-yyyy, hh:mm" shown as "dd-MM-yyyy"; the calendar's "yyyy-MM-dd" read back
        assertEquals("07-03-2024", ServerUtility.changeDateFormat("dd-MM-yyyy, hh:mm", "dd-MM-yyyy", "07-03-2024, 10:30"));
        // changeDateformat formats a Date, so this round-trips the calendar's pattern through
        // getDateFromString into the shown pattern.
        assertEquals("07-03-2024", ServerUtility.changeDateformat("dd-MM-yyyy",
                ServerUtility.getDateFromString("yyyy-MM-dd", "2024-03-07")));
        // the birth date limit: 21 years back, a leap day falls on the 28th
        assertEquals("28-02-2003", ServerUtility.changeDateformat("dd-MM-yyyy", ServerUtility.addDateWithComponant(
                ServerUtility.getDateFromString("dd-MM-yyyy", "29-02-2024"), Calendar.YEAR, -21)));
    }

    @Test
    public void aValueOutsideItsPatternGivesNoDate() {
        // A value that does not fit the pattern gives null, not an exception.
        assertNull(ServerUtility.getDateFromString("dd-MM-yyyy", "tomorrow"));
        // Empty input gives back an empty string, not an error.
        assertEquals("", ServerUtility.changeDateFormat("dd-MM-yyyy, hh:mm", "dd-MM-yyyy", ""));
    }

    @Test
    public void onlineOnlyWithAnActiveNetworkOverALink() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        // A Wi-Fi transport on the active network counts as online.
        assertTrue(ServerUtility.isOnline(context));

        NetworkCapabilities bluetooth = ShadowNetworkCapabilities.newInstance();
        shadowOf(bluetooth).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), bluetooth);
        // The same network with only a Bluetooth transport does not count.
        assertFalse(ServerUtility.isOnline(context));

        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        // With Wi-Fi capabilities but no active network info, the check still fails, so both are
        // needed.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ServerUtility.isOnline(context));
    }

    @Test
    public void theProgressDialogShowsOnlyForSlowCallsAndHidesAtAnyTime() {
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        DelayedProgressDialog quick = new DelayedProgressDialog();
        // The show is deferred. Hiding before it runs cancels it, so the dialog is never added
        // even after a second of idling.
        ServerUtility.showProgressbar(quick, fragments);
        ServerUtility.hideProgressbar(quick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(quick.isAdded());

        DelayedProgressDialog slow = new DelayedProgressDialog();
        ServerUtility.showProgressbar(slow, fragments);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delay, one second of main-looper time, the dialog shows.
        assertTrue(slow.getDialog().isShowing());
        ServerUtility.hideProgressbar(slow);
        // A second hide on a dialog that is already hiding must not throw.
        ServerUtility.hideProgressbar(slow);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(slow.isAdded());
    }
}
