package com.pelmeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Ui.ActivityAgeVerification;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: `mvn test -Dtest=AppStart` starts the shop-server replacement, points the app at it,
 * launches the manifest's launcher activity (SplashActivity) with a launcher intent, lets the
 * splash route run (token fetch, age gate), taps "over" on the age gate as a user would, and
 * reports the screen reached: it prints the activity and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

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
    public void coldLaunchFetchesATokenAndReachesTheHomeScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.launch(SplashActivity.class, launcher);
        Session session = new Session(RuntimeEnvironment.getApplication());
        assertEquals("", session.getToken());

        ActivityAgeVerification ageGate = app.followTo(ActivityAgeVerification.class, 30_000);
        assertFalse(session.getToken().isEmpty());
        ageGate.findViewById(R.id.relativeLayoutOver).performClick();

        Activity home = app.followTo(ActivityDashboard.class, 30_000);
        AppRun.idleFor(3_000);
        File shot = app.screenshot("start");
        System.out.println("Reached " + home.getClass().getName() + "; screenshot " + shot.getAbsolutePath());
    }
}
