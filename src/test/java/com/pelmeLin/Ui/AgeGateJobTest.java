/*
 * Drives the launch path from the splash screen to the age gate against the test server run by
 * AppRun, then checks what tapping "over" or "exit" does under different server states. Each test
 * starts a fresh server in startServer and stops it in stopServer, so server settings made inside
 * a test apply only to that test. The ageGate helper launches the app as the launcher would and
 * follows the started screens to the gate. The dialogText helper polls the latest dialog, because
 * the server's reply arrives asynchronously.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.webapi.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/**
 * The age gate: "over" to the home screen is AppStart's run; here maintenance mode, the
 * version check and "exit".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeGateJobTest {

    private AppRun app;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps maintenance, version and surge settings from leaking between
        // tests.
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    private ActivityAgeVerification ageGate() {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // followTo launches each screen the app starts on the way and fails if the gate is not
        // reached within 30 seconds.
        return app.followTo(ActivityAgeVerification.class, 30_000);
    }

    /** The latest dialog once it holds the view, as the server's answer put it there. */
    private static TextView dialogText(int id) {
        // A one-element array lets the polling lambda hand the found view back out.
        TextView[] view = new TextView[1];
        AppRun.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The assignment inside the condition keeps the view only once the dialog is showing
            // and holds it, so a dialog still being built is polled again.
            return dialog != null && dialog.isShowing() && (view[0] = dialog.findViewById(id)) != null;
        }, 30_000);
        return view[0];
    }

    @Test
    public void inMaintenanceOverShowsTheServersMessage() {
        // The message is HTML; the assertion expects the rendered text with its tags dropped and
        // the surrounding whitespace trimmed.
        app.server.setMaintenance(true, "<p>Back at <b>six</b></p>");
        ageGate().findViewById(R.id.relativeLayoutOver).performClick();

        assertEquals("Back at six", dialogText(R.id.textViewMaintenanceDesc).getText().toString().trim());
        // Maintenance must keep the user on the gate: no activity may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void overCanBeTappedAgainAfterTheCheckFailed() {
        ActivityAgeVerification gate = ageGate();
        String shop = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        // The next check is pointed at a base URL that cannot be reached, so the first tap fails.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        gate.findViewById(R.id.relativeLayoutOver).performClick();
        AppRun.idleFor(2_000);
        // The URL is restored before the second tap, so the test passes only if the gate accepts
        // another tap after the failure.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, shop);
        gate.findViewById(R.id.relativeLayoutOver).performClick();
        app.followTo(ActivityDashboard.class, 30_000);
    }

    @Test
    public void anotherVersionAsksForTheUpdateOnlyWhenForced() {
        // With the minimum at 1.0.18 and the app at 1.0.17, an unforced update still lets "over"
        // reach the home screen.
        app.server.setMinimumVersion("1.0.18", false);
        ageGate().findViewById(R.id.relativeLayoutOver).performClick();
        app.followTo(ActivityDashboard.class, 30_000);

        app.server.setMinimumVersion("1.0.18", true);
        ageGate().findViewById(R.id.relativeLayoutOver).performClick();
        assertEquals("New version 1.0.18", dialogText(R.id.textViewVersionNew).getText().toString());
        assertEquals("Current version 1.0.17", ShadowDialog.getLatestDialog()
                .<TextView>findViewById(R.id.textViewVersionCurrent).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** System.exit would end the test JVM: a security manager turns it into an exception for the click. */
    @Test
    @SuppressWarnings("removal")
    public void exitEndsTheProcess() {
        // The gate is reached before the security manager is installed, so only the exit tap runs
        // under it.
        ActivityAgeVerification ageGate = ageGate();
        // Starting at -1 makes the final assertion prove that checkExit ran and received 0.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            ageGate.findViewById(R.id.relativeLayoutExit).performClick();
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            // Removing the manager in finally restores the JVM's normal exit for later tests even
            // if the click throws something else.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }
}
