/*
 * Walks from the launcher to the saved cards screen and checks a new card against the add-card
 * form's rules. The route goes from the splash screen through age verification to the dashboard,
 * signs in through the account panel, and opens saved cards, which starts empty. save fills the
 * number and CVV, presses save and checks the expected message, one rule at a time in the order
 * the form applies them. An expiry from the date picker and a three-digit CVV then let the save go
 * through with no alert showing.
 */
package com.pelmeLin.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The saved cards screen, and a new card checked as ActivityAddNewCard.validate() says. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedCardsJobTest {

    /**
     * A fresh server run per test, started in startServer and stopped in stopServer.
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

    /** Waits until the activity shows the view. */
    private static View shown(Activity activity, int id) {
        // The view must exist and also be shown, because views of a hidden panel exist before they
        // are visible.
        AppRun.idleUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown(), 10_000);
        return activity.findViewById(id);
    }

    /**
     * Sets both fields and presses save, then hands the expected message to CheckoutRun.alert to
     * check the alert that validation raised.
     */
    private static void save(ActivityAddNewCard card, String number, String cvv, String message) {
        ((EditText) card.findViewById(R.id.editTextCardNumber)).setText(number);
        ((EditText) card.findViewById(R.id.editTextCVV)).setText(cvv);
        card.findViewById(R.id.relativeLayoutSave).performClick();
        CheckoutRun.alert(message);
    }

    @Test
    public void savedCardsOpenFromMyAccountAndANewCardIsChecked() {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Age verification comes before the dashboard; relativeLayoutOver is the choice pressed to
        // get past it.
        CheckoutRun.to(app, ActivityAgeVerification.class).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard home = CheckoutRun.to(app, ActivityDashboard.class);
        home.findViewById(R.id.linearAccountInfo).performClick();
        View email = shown(home, R.id.relativeLayoutMainEmail);
        ((EditText) email.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) email.findViewById(R.id.editTextPassword)).setText("demo1234");
        email.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        home = CheckoutRun.next(app, ActivityDashboard.class);
        // The session records the login, so the account panel reopened next belongs to the
        // signed-in user.
        assertTrue(new Session(RuntimeEnvironment.getApplication()).isLogin());
        home.findViewById(R.id.linearAccountInfo).performClick();
        shown(home, R.id.relativeLayoutSavedCard).performClick();

        ActivitySavedCards cards = CheckoutRun.next(app, ActivitySavedCards.class);
        // The demo user has no saved cards yet, so the empty state shows.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.relativeLayoutEmpty).getVisibility());
        cards.findViewById(R.id.relativeLayoutAddCard).performClick();
        ActivityAddNewCard card = CheckoutRun.next(app, ActivityAddNewCard.class);
        save(card, "", "", card.getString(R.string.err_msg_card_num));
        // The checks run in order: an empty number, then 9 digits (too short), then 20 digits (too
        // many), and a valid 16-digit number then fails on the missing expiry.
        save(card, "411111111", "", card.getString(R.string.err_card_num));
        save(card, "41111111111111111111", "", card.getString(R.string.err_card_num_digits));
        save(card, "4111111111111111", "", card.getString(R.string.enter_expiry_date));

        card.findViewById(R.id.buttonMonth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the picker's default date fills the expiry field, which must read as two
        // pairs of digits split by a slash.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(100);
        String expiry = ((EditText) card.findViewById(R.id.editTextExpireDay)).getText().toString();
        assertTrue(expiry, expiry.matches("\\d\\d/\\d\\d"));
        // The CVV checks run in order: empty, then 5 digits (too long), then 2 digits (below the
        // minimum).
        save(card, "4111111111111111", "", card.getString(R.string.err_msg_card_cvv_num));
        save(card, "4111111111111111", "12345", card.getString(R.string.errorCVV));
        save(card, "4111111111111111", "12", card.getString(R.string.errorCVVMin));

        ((EditText) card.findViewById(R.id.editTextCVV)).setText("123");
        card.findViewById(R.id.relativeLayoutSave).performClick();
        AppRun.idleFor(500);
        // With a three-digit CVV every check passes, so no alert is left showing after the save.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
