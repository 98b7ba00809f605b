/*
 * Drives the signed-in account screens end to end under Robolectric, against the AppRun server
 * that is started before each test and stopped after it. Each test first reaches the account tab
 * through accountTab(), which signs in from the drawer and waits for the greeting. It then taps
 * rows and follows the activities they start. Assertions read both the on-screen text and the
 * values Session keeps in preferences, so a passing test shows that the screen's action also
 * reached the stored state. Validation alerts are read through tapForAlert, borrowed from
 * EmailLoginJobTest.
 */
package com.pelmeLin.Fragments;

import static com.pelmeLin.Fragments.EmailLoginJobTest.tapForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityChangePassword;
import com.pelmeLin.Ui.ActivityEditProfile;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The account tab, edit profile, change password, logout and delete account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountJobTest {

    private AppRun app;
    /**
     * Built on the Robolectric application, so it reads the same preferences the app writes during
     * a test.
     */
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        // @After runs even when a test fails, so a failed test still stops its server.
        app.stop();
    }

    /** Signed in with the demo account, the drawer's account row opens the account tab. */
    private ActivityDashboard accountTab() {
        // Starts at the home dashboard as a guest and signs in through the drawer. Later taps go
        // to the dashboard this returns.
        ActivityDashboard home = app.logInFromDrawer(app.startToHome(), "demo@shop.test", "demo1234");
        home.findViewById(R.id.linearAccountInfo).performClick();
        // The null check comes before greeting(), so the cast is never made on a missing view. A
        // greeting that starts with "Hello" shows that the tab has loaded the profile. The wait
        // gives up after 10 seconds.
        AppRun.idleUntil(() -> home.findViewById(R.id.textViewName) != null
                && greeting(home).startsWith("Hello"), 10_000);
        return home;
    }

    private static String greeting(ActivityDashboard home) {
        // Throws if the id is not in the dashboard's current layout. The callers wait for the view
        // first.
        return ((TextView) home.findViewById(R.id.textViewName)).getText().toString();
    }

    /**
     * Takes any root view. Here it is given an activity's decor view, so fields of other
     * activities can be read.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabGreetsTheUserAndEditProfileSavesNameAndBirthDate() {
        ActivityDashboard home = accountTab();
        assertEquals("Hello Demo!", greeting(home));

        home.findViewById(R.id.relativeLayoutMyInformation).performClick();
        ActivityEditProfile profile = app.followTo(ActivityEditProfile.class, 30_000);
        View form = profile.getWindow().getDecorView();
        // The form fills in after it opens. Waiting on the first name keeps the other fields from
        // being read while they are still empty.
        AppRun.idleUntil(() -> !text(form, R.id.editTextFirstName).isEmpty(), 10_000);
        assertEquals("User", text(form, R.id.editTextLastName));
        assertEquals("demo@shop.test", text(form, R.id.editTextEmail));
        assertEquals("501234567", text(form, R.id.editTextMobileNumber));
        assertEquals("01-01-1990", text(form, R.id.editTextDateOfBirth));
        assertEquals("+971", text(form, R.id.textViewCode));

        ((EditText) profile.findViewById(R.id.editTextFirstName)).setText("Dana");
        profile.findViewById(R.id.buttonDateOfBirth).performClick();
        // updateDate takes a zero-based month, so (1985, 6, 9) is 9 July 1985, which the field
        // shows as "09-07-1985".
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback write the field before it is read.
        AppRun.idleFor(100);
        assertEquals("09-07-1985", text(form, R.id.editTextDateOfBirth));
        profile.findViewById(R.id.relativeLayoutSave).performClick();
        // The form closes itself once the save succeeds. Waiting for isFinishing is how the test
        // knows the save is done.
        AppRun.idleUntil(profile::isFinishing, 15_000);

        assertEquals("Dana", session.getPrefValue("firstName"));

        // Reopens the form from the same dashboard and finds the new values. The change outlived
        // the form that made it.
        home.findViewById(R.id.relativeLayoutMyInformation).performClick();
        View saved = app.followTo(ActivityEditProfile.class, 30_000).getWindow().getDecorView();
        AppRun.idleUntil(() -> !text(saved, R.id.editTextFirstName).isEmpty(), 10_000);
        assertEquals("Dana", text(saved, R.id.editTextFirstName));
        assertEquals("09-07-1985", text(saved, R.id.editTextDateOfBirth));
    }

    @Test
    public void editProfileWantsEveryFieldAndShowsTheServerRefusal() {
        ActivityDashboard home = accountTab();
        home.findViewById(R.id.relativeLayoutMyInformation).performClick();
        ActivityEditProfile profile = app.followTo(ActivityEditProfile.class, 30_000);
        EditText email = profile.findViewById(R.id.editTextEmail);
        // Waits until the fields are loaded, so the values the loop keeps and restores are real
        // values and not empty text.
        AppRun.idleUntil(() -> email.length() > 0, 10_000);
        View save = profile.findViewById(R.id.relativeLayoutSave);
        int[] fields = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextEmail, R.id.editTextMobileNumber};
        String[] messages = {"Please enter your first name", "Please enter your last name",
                "Please enter your email address", "Please enter your mobile number"};
        // fields and messages are matched by index. Each pass empties one field, expects that
        // field's alert, then restores it, so only one field is ever empty.
        for (int i = 0; i < fields.length; i++) {
            EditText field = profile.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText("");
            assertEquals(messages[i], tapForAlert(save));
            field.setText(kept);
        }
        // A value with no "@" passes the empty checks and reaches the format check.
        email.setText("demo.shop.test");
        assertEquals("E-Mail Address does not appear to be valid!", tapForAlert(save));
        // After every refusal the form is still open.
        assertFalse(profile.isFinishing());
    }

    @Test
    public void changePasswordChecksBothFieldsThenTheNewOneSignsIn() {
        ActivityDashboard home = accountTab();
        home.findViewById(R.id.relativeLayoutChangePass).performClick();
        ActivityChangePassword change = app.followTo(ActivityChangePassword.class, 30_000);
        EditText password = change.findViewById(R.id.editTextNewPassword);
        EditText confirm = change.findViewById(R.id.editTextConfirmPassword);
        View save = change.findViewById(R.id.relativeLayoutSave);
        // The checks run in a fixed order: empty new password, empty confirm, mismatch, then
        // length. "abc" has 3 characters, so it gets past the match check and fails only the
        // 4-to-20 rule.
        assertEquals("Please enter new password", tapForAlert(save));
        password.setText("abc");
        assertEquals("Please enter confirm password", tapForAlert(save));
        confirm.setText("abd");
        assertEquals("Password and confirm password not match", tapForAlert(save));
        confirm.setText("abc");
        assertEquals("Password must be between 4 and 20 characters", tapForAlert(save));

        password.setText("fresh567");
        confirm.setText("fresh567");
        save.performClick();
        // A save that succeeds shows the success layout and then closes the screen.
        AppRun.idleUntil(change::isFinishing, 10_000);
        assertEquals(View.VISIBLE, change.findViewById(R.id.relativeLayoutSuccessFull).getVisibility());
        assertEquals("fresh567", session.getPrefValue("password"));

        // Signs out from the dashboard that is still open, then signs in again with the new
        // password to show the server took it.
        home.findViewById(R.id.relativeLayoutLogout).performClick();
        app.followTo(ActivityDashboard.class, 30_000);
        app.logInFromDrawer(app.startToHome(), "demo@shop.test", "fresh567");
        assertTrue(session.isLogin());
    }

    @Test
    public void logoutClearsTheSessionButKeepsTheSavedSignIn() {
        ActivityDashboard home = accountTab();
        // The token is saved before logout, so the test can show that logout replaces it.
        String signedInToken = session.getToken();
        home.findViewById(R.id.relativeLayoutLogout).performClick();
        ActivityDashboard guestHome = app.followTo(ActivityDashboard.class, 30_000);
        assertFalse(session.isLogin());
        assertNotEquals(signedInToken, session.getToken());
        // The username survives logout, though the login state and the token do not.
        assertEquals("demo@shop.test", session.getPrefValue("username"));
        assertEquals(View.GONE, guestHome.findViewById(R.id.textViewEmail).getVisibility());
    }

    @Test
    public void deleteAccountRemovesItFromTheShop() {
        ActivityDashboard home = accountTab();
        home.findViewById(R.id.relativeLayoutDeleteMyProfile).performClick();
        // The confirming button in the delete dialog has the id textViewLogout.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewLogout).performClick();
        app.followTo(ActivityDashboard.class, 30_000);
        assertFalse(session.isLogin());

        // As a guest, submitting the old credentials now gets the server's no-match warning.
        ActivityDashboard guestHome = EmailLoginJobTest.loginTabs(app);
        assertEquals("Warning: No match for E-Mail Address and/or Password.",
                EmailLoginJobTest.submit(guestHome, "demo@shop.test", "demo1234"));
    }
}
