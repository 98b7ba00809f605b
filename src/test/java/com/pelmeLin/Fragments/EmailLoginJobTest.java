/*
 * Drives email sign-in and password recovery through the app's screens against the shop server. It
 * checks the alert text for each bad input and the session state after a good login. loginTabs,
 * submit and tapForAlert are public static so other tests can reuse them. loginTabs reaches the
 * sign-in form from the drawer, submit fills the email tab and taps sign in, and tapForAlert waits
 * for a new alert and returns its message. The last test builds the login options screen directly
 * and checks that it finishes once the email login reaches the dashboard.
 */
package com.pelmeLin.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityChangePassword;
import com.pelmeLin.Ui.ActivityEmailLogin;
import com.pelmeLin.Ui.ActivityForgotPassword;
import com.pelmeLin.Ui.ActivityLoginOptions;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in with email and password, and forgot password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailLoginJobTest {

    private AppRun app;
    /**
     * Built on the application context, so it reads the same preferences the app writes during
     * sign-in.
     */
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /** From the start to the drawer's account row, which shows the email and mobile sign-in tabs. */
    public static ActivityDashboard loginTabs(AppRun app) {
        ActivityDashboard home = app.startToHome();
        // The account row opens the sign-in form inside the dashboard, so the test waits for the
        // email field rather than following a new activity.
        home.findViewById(R.id.linearAccountInfo).performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.editTextEmail) != null, 10_000);
        return home;
    }

    /** Types into the email tab and taps sign in; the alert it leaves is returned, or null. */
    public static String submit(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        return tapForAlert(screen.findViewById(R.id.relativeLayoutLoginSubmit));
    }

    /** Taps the view and lets the app (and the server) run until an alert shows; its message. */
    public static String tapForAlert(View view) {
        // Keeping the previous alert means the wait ends only when a different dialog appears;
        // otherwise repeated submits on one form would return the message of the last alert.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performClick();
        // If no new alert appears within ten seconds, idleUntil fails the test with an
        // AssertionError.
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theRightPairSignsInAndTheMenuShowsTheUser() {
        // Starts a sign-in on the guest home screen; the dashboard opened after the login is
        // followed separately below.
        ActivityDashboard guestHome = loginTabs(app);
        ((EditText) guestHome.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) guestHome.findViewById(R.id.editTextPassword)).setText("demo1234");
        guestHome.findViewById(R.id.relativeLayoutLoginSubmit).performClick();

        // A successful sign-in starts a new dashboard; the session and the drawer header are
        // checked on that one.
        ActivityDashboard home = app.followTo(ActivityDashboard.class, 30_000);
        assertTrue(session.isLogin());
        assertEquals("demo@shop.test", session.getPrefValue("login_email"));
        assertEquals("Demo User", ((TextView) home.findViewById(R.id.textViewLoginRegister)).getText().toString());
        assertEquals("demo@shop.test", ((TextView) home.findViewById(R.id.textViewEmail)).getText().toString());
    }

    @Test
    public void emptyFieldsAMalformedEmailAndAWrongPasswordGetTheirMessages() {
        ActivityDashboard home = loginTabs(app);
        // All four calls reuse one form: an empty email, then an empty password, then a malformed
        // address, then the wrong password, whose message comes from the server.
        assertEquals("Please enter your email address", submit(home, "", "demo1234"));
        assertEquals("Please enter your password", submit(home, "demo@shop.test", ""));
        // An address with no dot in its domain is expected to fail the app's own check before any
        // request is sent.
        assertEquals("Please enter valid email address", submit(home, "demo@shop", "demo1234"));
        assertEquals("Warning: No match for E-Mail Address and/or Password.", submit(home, "demo@shop.test", "wrong"));
        assertFalse(session.isLogin());
    }

    @Test
    public void forgotPasswordMailsATemporaryPasswordThatSignsInToChangeIt() {
        ActivityDashboard home = loginTabs(app);
        home.findViewById(R.id.textViewForgotPassword).performClick();
        ActivityForgotPassword forgot = app.followTo(ActivityForgotPassword.class, 30_000);
        EditText email = forgot.findViewById(R.id.editTextEmail);
        View send = forgot.findViewById(R.id.relativeLayoutSubmit);
        assertEquals("Please enter your email address", tapForAlert(send));
        email.setText("demo@");
        assertEquals("Please enter valid email address", tapForAlert(send));
        email.setText("nobody@shop.test");
        assertEquals("Warning: The E-Mail Address was not found in our records, please try again!", tapForAlert(send));
        email.setText("demo@shop.test");
        assertEquals("A link to reset your password has been sent to your email address", tapForAlert(send));
        // After a successful reset request, the email field is expected to be cleared.
        assertEquals("", email.getText().toString());

        ((EditText) home.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) home.findViewById(R.id.editTextPassword)).setText(app.server.lastTemporaryPassword("demo@shop.test"));
        // Signs in with the temporary password the server recorded for the demo user; this login
        // is expected to lead to the change-password screen instead of the dashboard.
        home.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        ActivityChangePassword change = app.followTo(ActivityChangePassword.class, 30_000);
        assertTrue(session.isLogin());
        // The change-password screen reached this way hides its back button.
        assertEquals(View.GONE, change.findViewById(R.id.imageViewBack).getVisibility());
    }

    @Test
    public void theLoginOptionsScreenLeadsToEmailSignInAndClosesOnceSignedIn() {
        // The options screen is built directly with an explicit intent, and its controller is kept
        // so that it can be resumed after the login.
        ActivityController<ActivityLoginOptions> controller = Robolectric.buildActivity(ActivityLoginOptions.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLoginOptions.class)).setup();
        ActivityLoginOptions options = controller.get();
        options.findViewById(R.id.relativeLayoutLogin).performClick();
        ActivityEmailLogin login = app.followTo(ActivityEmailLogin.class, 30_000);
        AppRun.idleUntil(() -> login.findViewById(R.id.editTextEmail) != null, 10_000);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        app.followTo(ActivityDashboard.class, 30_000);

        // Pausing and resuming the options screen, as when the user comes back to it, is when it
        // is expected to finish itself once signed in.
        controller.pause().resume();
        assertTrue(options.isFinishing());
    }
}
