/*
 * Covers delivery addresses end to end through AppRun and the shared CartSteps helpers. It adds an
 * address during checkout, going through location permission, the map search and the new-address
 * form. It edits and deletes a saved address from My Account, and walks the form's field checks in
 * order before the server's check. Each started screen is taken with steps.follow and left with
 * CartSteps.back. A test therefore keeps the earlier activity objects and reads their lists again
 * once a later screen finishes.
 */
package com.pelmeLin.Ui;

import static com.pelmeLin.Ui.CartSteps.row;
import static com.pelmeLin.Ui.CartSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.BottomSheet.SuggestingListBottomSheet;
import com.pelmeLin.MapResources.addressComponents.ExtractedAddressData;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Delivery address: the checkout's address choice with a new address picked on the
 * location screen, the saved addresses of My Account edited and deleted, and the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressJobTest {

    /**
     * Started fresh before each test. steps wraps this same instance, so both are rebuilt
     * together.
     */
    private AppRun app;
    private CartSteps steps;

    @Before
    public void startServer() throws Exception {
        app = AppRun.start();
        steps = new CartSteps(app);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    /**
     * Sets a form field's text directly; the empty string is used to clear a field the form filled
     * in itself.
     */
    private static void type(ActivityAddNewAddress form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps the area field and picks the city at position on the city list it opens. */
    private void pickArea(ActivityAddNewAddress form, int position) {
        // The area field opens ActivitySelectCity; the city picked at position is carried back to
        // the form through CartSteps.back.
        form.findViewById(R.id.editTextArea).performClick();
        ActivitySelectCity cities = steps.follow(ActivitySelectCity.class);
        row(cities.findViewById(R.id.recyclerViewData), position).performClick();
        cities.findViewById(R.id.textViewDone).performClick();
        CartSteps.back(cities, form, true);
    }

    /** Taps save on the form and gives the message it shows. */
    private static String saveRefused(ActivityAddNewAddress form) {
        // Keeps the dialog shown before the tap, so the wait ends only when a new alert dialog
        // appears rather than on an earlier message.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
        // Gives that dialog's message text, which comes either from the form's own string
        // resources or from the server.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checkoutAddsAnAddressFromTheLocationScreenAndSendsTheChosenOne() {
        ActivityDashboard home = steps.home();
        ActivityCartView cart = steps.openCart(steps.add(home, 0));
        steps.signInFromCart(cart);
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        // A short idle lets the suggestion sheet be added under the "dialog" tag before it is
        // looked up.
        AppRun.idleFor(100);
        SuggestingListBottomSheet sheet = (SuggestingListBottomSheet) cart.getSupportFragmentManager().findFragmentByTag("dialog");
        sheet.getView().findViewById(R.id.relativeLayoutContinueToCheckout).performClick();
        ActivityDeliveryOptionAddress delivery = steps.follow(ActivityDeliveryOptionAddress.class);
        RecyclerView rows = delivery.findViewById(R.id.recyclerViewShippingAddress);
        // The signed-in account starts with one saved address, Home, at row 0, so the new one is
        // expected at row 1.
        assertEquals("Home", ((TextView) row(rows, 0).findViewById(R.id.textViewShippingTitle)).getText().toString());

        // Without location permission the screen asks for it first.
        delivery.findViewById(R.id.relativeLayoutAddNewAddress).performClick();
        assertTrue(delivery.findViewById(R.id.relativeLayoutLocationEnable).isShown());
        // The first tap only showed the enable panel. After its button is tapped, permissions are
        // granted through the application shadow, so the second tap reaches the map screen.
        delivery.findViewById(R.id.textViewViewEnable).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        delivery.findViewById(R.id.relativeLayoutAddNewAddress).performClick();

        ActivityGoogleMapAddress map = steps.follow(ActivityGoogleMapAddress.class);
        ((EditText) map.findViewById(R.id.editTextSearchAddress)).setText("Al Wasl Road");
        map.findViewById(R.id.imageViewSearchMap).performClick();
        // Taps the first suggestion and confirms it, which hands the place on to the new-address
        // form.
        row(map.findViewById(R.id.recyclerViewSearch), 0).performClick();
        map.findViewById(R.id.textViewConfirmLocation).performClick();

        ActivityAddNewAddress form = steps.follow(ActivityAddNewAddress.class);
        // The name field fills in after the form opens, so the test waits for it to be non-empty
        // before checking it.
        AppRun.idleUntil(() -> !text(form, R.id.editTextFirstName).isEmpty(), 10_000);
        assertEquals("Demo User", text(form, R.id.editTextFirstName));
        assertEquals("Al Wasl Road", text(form, R.id.editTextRoad));
        // Position 2 on the city list is Sharjah, as the next line checks.
        pickArea(form, 2);
        assertEquals("Sharjah", text(form, R.id.editTextArea));
        type(form, R.id.editTextAddressTitle, "Office");
        type(form, R.id.editTextAddressOne, "Tower 5");
        type(form, R.id.editTextAddressTwo, "Floor 9");
        form.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        // A successful save finishes the form, so the test waits for that before going back.
        AppRun.idleUntil(form::isFinishing, 10_000);

        CartSteps.back(form, delivery, false);
        View office = row(rows, 1);
        assertEquals("Office", ((TextView) office.findViewById(R.id.textViewShippingTitle)).getText().toString());
        // The description ends with address line two and then the city on a new line, so only that
        // tail is checked.
        assertTrue(((TextView) office.findViewById(R.id.textViewShippingDesc)).getText().toString().endsWith("Floor 9, \nSharjah"));
        office.performClick();
        delivery.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();
        // The chosen address travels to ActivityCheckout as the serializable selectedAddress
        // extra.
        Intent checkout = CartSteps.started();
        assertEquals(ActivityCheckout.class.getName(), checkout.getComponent().getClassName());
        assertEquals("Office", ((AddressList) checkout.getSerializableExtra("selectedAddress")).getAddressTitle());
    }

    @Test
    public void myAccountAddressesAreEditedAndDeletedOnTheServer() {
        ActivityDashboard home = steps.signInFromMenu(steps.home());
        ActivityAddressList list = steps.addressesFromMyAccount(home);
        RecyclerView rows = list.findViewById(R.id.recyclerViewAddressList);
        // Row 0 is the account's saved address, already marked default, so the form opens in edit
        // mode with the mark selected.
        row(rows, 0).performClick();

        ActivityAddNewAddress form = steps.follow(ActivityAddNewAddress.class);
        assertEquals(form.getString(R.string.EDITADDRESS), text(form, R.id.textViewTitle));
        assertTrue(form.findViewById(R.id.imageViewMarkDefault).isSelected());
        type(form, R.id.editTextAddressTwo, "Apartment 7");
        form.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.idleUntil(form::isFinishing, 10_000);

        CartSteps.back(form, list, false);
        // Waits for the list to show the edited second address line.
        AppRun.idleUntil(() -> ((TextView) row(rows, 0).findViewById(R.id.textViewAddress)).getText().toString().contains("Apartment 7"), 10_000);
        row(rows, 0).performClick();
        ActivityAddNewAddress again = steps.follow(ActivityAddNewAddress.class);
        // Remove deletes the address and finishes the form, and the list then empties because the
        // account held only that one.
        again.findViewById(R.id.textViewRemoveThisAddress).performClick();
        AppRun.idleUntil(again::isFinishing, 10_000);

        CartSteps.back(again, list, false);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 0, 10_000);
    }

    @Test
    public void theFormChecksItsFieldsInOrderThenTheServerAndKeepsTheDefaultMark() {
        steps.signIn();
        // Opens the form directly, as the map screen would, with an empty road and coordinates
        // 25.2 and 55.27, so the road check below has an empty field to refuse.
        Intent fromMap = new Intent(RuntimeEnvironment.getApplication(), ActivityAddNewAddress.class)
                .putExtra("obj", new ExtractedAddressData("", "25.2", "55.27"));
        ActivityAddNewAddress form = app.launch(ActivityAddNewAddress.class, fromMap);
        AppRun.idleUntil(() -> !text(form, R.id.editTextFirstName).isEmpty(), 10_000);

        // Fields are cleared or filled one at a time, and each save shows the next check's
        // message. This fixes the order: name, mobile, digit count, city, road, address one,
        // address two.
        type(form, R.id.editTextFirstName, "");
        assertEquals(form.getString(R.string.pleaseEnterYourFullName), saveRefused(form));
        type(form, R.id.editTextFirstName, "Sam Lee");
        type(form, R.id.editTextMobileNumber, "");
        assertEquals(form.getString(R.string.pleaseEnterYourMobileNumber), saveRefused(form));
        // Five digits fail the digit-count check, while the nine-digit 509876543 passes it.
        type(form, R.id.editTextMobileNumber, "50123");
        assertEquals(form.getString(R.string.pleaseEnterDigitsNumber), saveRefused(form));
        type(form, R.id.editTextMobileNumber, "509876543");
        assertEquals(form.getString(R.string.pleaseSelectCity), saveRefused(form));
        pickArea(form, 0);
        assertEquals(form.getString(R.string.pleaseEnterRoad), saveRefused(form));
        type(form, R.id.editTextRoad, "Road 12");
        assertEquals(form.getString(R.string.pleaseEnterAddressOne), saveRefused(form));
        type(form, R.id.editTextAddressOne, "B");
        assertEquals(form.getString(R.string.pleaseEnterAddressTwo), saveRefused(form));
        type(form, R.id.editTextAddressTwo, "Flat 2");
        // Every local check passes here. The one-letter address line one is then refused with the
        // server's own message, which is not a string resource.
        assertEquals("Address must be between 3 and 128 characters!", saveRefused(form));

        type(form, R.id.editTextAddressOne, "Building 3");
        // Sets the default mark on this new address. Afterwards row 1 opens with the mark selected
        // and row 0 opens without it.
        form.findViewById(R.id.imageViewMarkDefault).performClick();
        form.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.idleUntil(form::isFinishing, 10_000);
        // The address list is launched on its own with a null intent, after the save, so its rows
        // include the new address.
        ActivityAddressList list = app.launch(ActivityAddressList.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerViewAddressList);
        row(rows, 1).performClick();
        ActivityAddNewAddress saved = steps.follow(ActivityAddNewAddress.class);
        assertEquals("Sam Lee", text(saved, R.id.editTextFirstName));
        assertTrue(saved.findViewById(R.id.imageViewMarkDefault).isSelected());
        row(rows, 0).performClick();
        assertFalse(steps.follow(ActivityAddNewAddress.class).findViewById(R.id.imageViewMarkDefault).isSelected());
    }
}
