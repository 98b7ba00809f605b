/*
 * Tests mobile sign-in and registration, both verified by a five-digit OTP, inside the Robolectric
 * app started against AppRun's server. registerUpToTheOtp fills the register form, picks an id
 * image and a birth date, and lands on the OTP screen. Three of the tests start from there. OTP
 * codes are read from the server with lastOtp and typed one digit per box through enter. Screens
 * that the app starts for a result are found with askedForResult. The test then answers them
 * itself through ShadowActivity.receiveResult: the photo picker, the crop screen, the number
 * change and the SMS consent prompt. The session object reads the same stored preferences the app
 * writes, so the tests can check the login state directly.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Fragments.EmailLoginJobTest.tapForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelmeLin.AppRun;
import com.pelmeLin.Fragments.EmailLoginJobTest;
import com.pelmeLin.Fragments.FragmentSignInWithMobile;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SmsBroadcastReceiver;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Sign in with a mobile number and its OTP, and register a new account verified by OTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileSignInAndRegisterJobTest {

    private AppRun app;
    /**
     * Built on the application context, so it sees whatever the app's screens store during the
     * test.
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

    /** From the start through the login screen's register link to the OTP screen of a new account. */
    private ActivityOtpScreen registerUpToTheOtp() throws Exception {
        // Opens the login screen's tabs from a fresh start, as a guest.
        ActivityDashboard home = EmailLoginJobTest.loginTabs(app);
        home.findViewById(R.id.textViewRegister).performClick();
        ActivityRegister register = app.followTo(ActivityRegister.class, 30_000);
        // Mobile 551112233 and this e-mail are new to the server, so registration goes on to the
        // OTP step.
        fill(register, "Rana", "Haddad", "rana@shop.test", "551112233", "secret12");
        pickIdProof(register);
        pickBirthDate(register);
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        return app.followTo(ActivityOtpScreen.class, 30_000);
    }

    @Test
    public void aNewAccountRegistersAndItsOtpSignsIn() throws Exception {
        ActivityOtpScreen otp = registerUpToTheOtp();
        // The server keeps the last OTP it sent to each number, so the test can type the correct
        // code.
        enter(otp, app.server.lastOtp("551112233"));
        otp.findViewById(R.id.relativeLayoutVerify).performClick();

        ActivityDashboard home = app.followTo(ActivityDashboard.class, 30_000);
        assertTrue(session.isLogin());
        // After verifying, the session holds the e-mail the account registered with.
        assertEquals("rana@shop.test", session.getPrefValue("login_email"));
        assertEquals("Rana Haddad", ((TextView) home.findViewById(R.id.textViewLoginRegister)).getText().toString());
    }

    /** Stopped and started again, the OTP screen listens with one SMS receiver, and none once gone. */
    @Test
    public void theOtpScreenHoldsOneSmsReceiverWhileStarted() throws Exception {
        ActivityOtpScreen otp = registerUpToTheOtp();
        // Robolectric keeps the activity's lifecycle controller only in a private field, so it is
        // read by reflection to drive stop and restart.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(otp), "controller");
        controller.pause().stop().restart().resume();
        // Exactly one receiver after the restart means starting registers one and stopping removes
        // it; without that, a second one would pile up.
        assertEquals(1, smsReceivers());
        controller.pause().stop().destroy();
        // After destroy, no SMS receiver may stay registered with the application.
        assertEquals(0, smsReceivers());
    }

    private static long smsReceivers() {
        // Counts only this app's SMS receiver type among all receivers registered with the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getBroadcastReceiver() instanceof SmsBroadcastReceiver).count();
    }

    @Test
    public void anUnverifiedMobileSignsInByTheOtpThatTheSmsFillsIn() throws Exception {
        ActivityOtpScreen unused = registerUpToTheOtp();
        // Leaving the OTP screen asks whether to log out; choosing logout leaves the new account
        // unverified.
        unused.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewLogout).performClick();
        ActivityDashboard home = app.followTo(ActivityDashboard.class, 30_000);
        assertFalse(session.isLogin());

        home.findViewById(R.id.linearAccountInfo).performClick();
        // The mobile tab is a child fragment of the login page, attached after the tap, so the
        // test polls until it exists.
        AppRun.idleUntil(() -> mobileTab(home) != null, 10_000);
        View tab = mobileTab(home);
        ((EditText) tab.findViewById(R.id.editTextMobileNumber)).setText("551112233");
        ((EditText) tab.findViewById(R.id.editTextPassword)).setText("secret12");
        tab.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        ActivityOtpScreen otp = app.followTo(ActivityOtpScreen.class, 30_000);

        String first = app.server.lastOtp("551112233");
        // A wrong code is picked so that it cannot equal the real one: if the sent code is "00000"
        // it uses "11111", otherwise "00000".
        enter(otp, first.equals("00000") ? "11111" : "00000");
        assertEquals("Invalid OTP, please try again.", tapForAlert(otp.findViewById(R.id.relativeLayoutVerify)));
        // A refused code clears the boxes, starting with the first.
        assertEquals("", ((EditText) otp.findViewById(R.id.vnOne)).getText().toString());
        otp.findViewById(R.id.textViewResendCode).performClick();
        // Resending makes the server record a new code; the test waits until lastOtp no longer
        // returns the first one.
        AppRun.idleUntil(() -> app.server.lastOtp("551112233") != first, 10_000);
        enter(otp, first);
        // After the resend, the first code is refused.
        assertEquals("Invalid OTP, please try again.", tapForAlert(otp.findViewById(R.id.relativeLayoutVerify)));

        String code = app.server.lastOtp("551112233");
        smsConsentArrives(otp, "Your PelmeLin code is " + code);
        // The consent message fills the boxes with the digits of the current code; the fifth box
        // holds its last digit, code.substring(4).
        assertEquals(code.substring(4), ((EditText) otp.findViewById(R.id.vnFive)).getText().toString());
        otp.findViewById(R.id.relativeLayoutVerify).performClick();
        app.followTo(ActivityDashboard.class, 30_000);
        assertTrue(session.isLogin());
    }

    @Test
    public void theOtpScreenChangesTheNumberAndTheNewNumbersCodeSignsIn() throws Exception {
        ActivityOtpScreen otp = registerUpToTheOtp();
        otp.findViewById(R.id.relativeChangeNumber).performClick();
        ShadowActivity.IntentForResult asked = askedForResult(otp);
        // The change screen is launched with the very intent the OTP screen asked for, so its
        // result can be delivered back to that screen.
        ActivityChangeMobileNumber change = app.launch(ActivityChangeMobileNumber.class, asked.intent);
        EditText number = change.findViewById(R.id.editTextMobileNumber);
        View send = change.findViewById(R.id.relativeLayoutSendOtp);
        assertEquals("Please enter your mobile number", tapForAlert(send));
        number.setText("559998");
        // Six digits are refused; at least seven are needed.
        assertEquals("Please enter at least 7 digits mobile number", tapForAlert(send));
        number.setText("501234567");
        // 501234567 already belongs to the demo account, so the server refuses it.
        assertEquals("Warning: Telephone is already registered!", tapForAlert(send));
        number.setText("559998877");
        send.performClick();
        AppRun.idleUntil(change::isFinishing, 10_000);
        // The number is stored with the +971 prefix in front of the typed digits.
        assertEquals("+971559998877", session.getPrefValue("user_mobile"));

        shadowOf(otp).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // The subtitle names only the last four digits of the new number, 8877.
        assertTrue(((TextView) otp.findViewById(R.id.textViewSubTitle)).getText().toString().endsWith("ending in 8877 via SMS."));
        // The code is read for the new number, because the change sent a code there.
        enter(otp, app.server.lastOtp("559998877"));
        otp.findViewById(R.id.relativeLayoutVerify).performClick();
        app.followTo(ActivityDashboard.class, 30_000);
        assertTrue(session.isLogin());
    }

    /** The consent broadcast of the SMS retriever, then the user's "allow" on the Play services prompt. */
    private static void smsConsentArrives(ActivityOtpScreen otp, String message) {
        ComponentName prompt = new ComponentName("com.google.android.gms", "com.google.android.gms.auth.api.phone.ConsentPrompt");
        ShadowPackageManager packages = shadowOf(otp.getPackageManager());
        // Registers an activity for the consent action, so that the consent intent resolves when
        // the app starts it for a result.
        packages.addActivityIfNotPresent(prompt);
        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(prompt, filter);
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        // A successful SMS_RETRIEVED broadcast carrying the consent intent is what makes the app
        // start the consent prompt.
        otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        AppRun.idleFor(100);
        ShadowActivity.IntentForResult asked = askedForResult(otp);
        // RESULT_OK with the message text plays the user's "allow"; the app then reads the code
        // out of the message.
        shadowOf(otp).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
    }

    private static View mobileTab(ActivityDashboard home) {
        Fragment login = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : login.getChildFragmentManager().getFragments()) {
            if (page instanceof FragmentSignInWithMobile) {
                return page.getView();
            }
        }
        // Null while the login page has not attached its mobile tab yet; mobileTab is polled until
        // then.
        return null;
    }

    @Test
    public void theMobileTabChecksItsFieldsAndSignsInAVerifiedAccount() {
        ActivityDashboard home = EmailLoginJobTest.loginTabs(app);
        View tab = mobileTab(home);
        EditText mobile = tab.findViewById(R.id.editTextMobileNumber);
        EditText password = tab.findViewById(R.id.editTextPassword);
        View submit = tab.findViewById(R.id.relativeLayoutLoginSubmit);
        // Each tap reports the first field that fails: mobile, then length, then password, then
        // the server's credential check.
        assertEquals("Please enter your mobile number", tapForAlert(submit));
        mobile.setText("501234");
        assertEquals("Please enter at least 7 digits mobile number", tapForAlert(submit));
        mobile.setText("501234567");
        assertEquals("Please enter your password", tapForAlert(submit));
        password.setText("wrong");
        // A wrong password gets the server's message, and the session stays logged out.
        assertEquals("Warning: No match for E-Mail Address and/or Password.", tapForAlert(submit));
        assertFalse(session.isLogin());

        password.setText("demo1234");
        submit.performClick();
        app.followTo(ActivityDashboard.class, 30_000);
        assertTrue(session.isLogin());
        // The demo account's mobile number signs in and stores its e-mail.
        assertEquals("demo@shop.test", session.getPrefValue("login_email"));
    }

    @Test
    public void registrationChecksEachFieldThenTheServerRefusesATakenEmail() throws Exception {
        ActivityDashboard home = EmailLoginJobTest.loginTabs(app);
        home.findViewById(R.id.textViewRegister).performClick();
        ActivityRegister register = app.followTo(ActivityRegister.class, 30_000);
        View submit = register.findViewById(R.id.relativeLayoutRegister);
        assertEquals("Please enter your first name", tapForAlert(submit));
        // Each fill adds one more valid field, so the next tap shows the alert for the following
        // field in the form's order.
        fill(register, "Rana", "", "", "", "");
        assertEquals("Please enter your last name", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "", "", "");
        assertEquals("Please enter your email address", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "rana@", "", "");
        assertEquals("Please enter valid email address", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "demo@shop.test", "", "");
        assertEquals("Please enter your mobile number", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "demo@shop.test", "551112", "");
        assertEquals("Please enter at least 7 digits mobile number", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "demo@shop.test", "551112233", "");
        assertEquals("Please enter your password", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "demo@shop.test", "551112233", "secret12");
        ((EditText) register.findViewById(R.id.editTextConfirmPassword)).setText("secret13");
        // fill gives confirm the same value as the password, so the mismatch is set after fill,
        // and the next fill removes it again.
        assertEquals("Password and confirm password not match", tapForAlert(submit));
        fill(register, "Rana", "Haddad", "demo@shop.test", "551112233", "secret12");
        assertEquals("Please select id proof image", tapForAlert(submit));
        pickIdProof(register);
        assertEquals("Please select date of birth", tapForAlert(submit));
        pickBirthDate(register);
        // Every field passes on the device, so the request reaches the server, which refuses the
        // taken e-mail.
        assertEquals("Warning: E-Mail Address is already registered!", tapForAlert(submit));
    }

    private static void fill(ActivityRegister register, String first, String last, String email, String mobile, String password) {
        ((EditText) register.findViewById(R.id.editTextFirstName)).setText(first);
        ((EditText) register.findViewById(R.id.editTextLastName)).setText(last);
        ((EditText) register.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) register.findViewById(R.id.editTextMobileNumber)).setText(mobile);
        ((EditText) register.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) register.findViewById(R.id.editTextConfirmPassword)).setText(password);
    }

    /** Add image, "upload photo", a picture from the photo picker, cropped by the crop screen. */
    private void pickIdProof(ActivityRegister register) throws Exception {
        register.findViewById(R.id.imageViewAddImage).performClick();
        AppRun.idleFor(100);
        // The add-image tap shows a dialog, and "upload photo" in it starts the photo picker for a
        // result.
        View upload = ShadowDialog.getLatestDialog().findViewById(R.id.textViewUploadPhoto);
        upload.performClick();
        ShadowActivity screen = shadowOf(register);
        ShadowActivity.IntentForResult picker = askedForResult(register);
        File picture = new File(register.getCacheDir(), "id-card.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 300×200 PNG is written so that the crop screen has an image it can decode.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a file URI to that image; the app answers it by starting the crop
        // screen for a result.
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.idleFor(100);
        ShadowActivity.IntentForResult crop = askedForResult(register);
        UCropActivity cropper = app.followTo(UCropActivity.class, 10_000);
        ShadowActivity cropped = shadowOf(cropper);
        // The crop screen's own result code and data are passed back to the register screen
        // unchanged.
        screen.receiveResult(crop.intent, cropped.getResultCode(), cropped.getResultIntent());
        AppRun.idleFor(3_100);
    }

    /** The next activity started for a result (plain starts, with no request code, passed over). */
    private static ShadowActivity.IntentForResult askedForResult(Activity screen) {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // Plain startActivity calls are recorded with a negative request code, so they are
        // skipped.
        while (next.requestCode < 0) {
            next = shadowOf(screen).getNextStartedActivityForResult();
        }
        return next;
    }

    private static void pickBirthDate(ActivityRegister register) {
        register.findViewById(R.id.buttonDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index starts at 0, so 4 is the fifth month.
        picker.updateDate(1990, 4, 15);
        // The birth date is set only when the dialog's positive button is tapped.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(100);
    }

    private static void enter(ActivityOtpScreen otp, String code) {
        // One box per digit: a code of fewer than five characters makes substring throw.
        int[] boxes = {R.id.vnOne, R.id.vnTwo, R.id.vnThree, R.id.vnFour, R.id.vnFive};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }
}
