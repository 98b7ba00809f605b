/*
 * Starts the app from its launcher intent with no active network and checks that the offline
 * screen's try-again only shows a no-connection toast and starts nothing. It then puts the network
 * back, so the next try-again leads to the splash screen and on to age verification. Each test
 * gets a new AppRun from the @Before method, and the @After method stops it.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelmeLin.AppRun;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The offline screen from the start, and "try again" until the network is back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineJobTest {

    private AppRun app;

    @Before
    public void startServer() throws Exception {
        // A new run is made before each test and stopped after it, so no server state carries from
        // one test to the next.
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void offlineTheStartShowsTheOfflineScreenAndTryAgainWaitsForTheNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved here so that the second half of the test can restore it.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Clearing the active network before the launch is what makes the app start in its offline
        // state.
        shadowOf(manager).setActiveNetworkInfo(null);

        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityOffline offline = app.followTo(ActivityOffline.class, 10_000);
        AppRun.idleFor(6_000);
        offline.findViewById(R.id.textViewViewTryAgain).performClick();
        assertEquals(context.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
        // While the network is still missing, try-again must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Restoring the saved network info is what lets the next try-again get past the offline
        // screen.
        shadowOf(manager).setActiveNetworkInfo(network);
        offline.findViewById(R.id.textViewViewTryAgain).performClick();
        app.follow(10_000);
        assertEquals(SplashActivity.class, app.current().getClass());
        app.followTo(ActivityAgeVerification.class, 30_000);
    }
}
