package com.pelmeLin.Ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Utility.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app from its start to the checkout screen as a user would: the first three best
 * sellers of the home screen go into the cart from their product pages (Mineral Water 12.00,
 * Arabic Bread 2.50 and Bananas 6.50 AED: a sub-total of 21.00), the cart asks for a login, the
 * demo account logs in, the cart goes on to the demo address and the checkout, where delivery now
 * is confirmed on the time-slot sheet.
 */
final class CheckoutRun {

    private CheckoutRun() {
    }

    static ActivityCheckout fromStart(AppRun app) {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        to(app, ActivityAgeVerification.class).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard home = to(app, ActivityDashboard.class);
        RecyclerView bestSellers = home.findViewById(R.id.recyclerViewProductsOne);
        AppRun.idleUntil(() -> bestSellers.getChildCount() >= 3, 20_000);
        for (int row = 0; row < 3; row++) {
            bestSellers.getChildAt(row).findViewById(R.id.relativeLayoutAddCart).performClick();
            ActivityProductDetail detail = next(app, ActivityProductDetail.class);
            View add = detail.findViewById(R.id.relativeLayoutAddToCart);
            AppRun.idleUntil(() -> add.getVisibility() == View.VISIBLE, 10_000);
            add.performClick();
            AppRun.idleUntil(() -> !detail.isAddToCartCalling, 10_000);
            detail.finish();
            app.returnTo(home, false);
        }
        home.findViewById(R.id.imageViewCartIcon).performClick();
        ActivityCartView cart = next(app, ActivityCartView.class);
        RecyclerView items = cart.findViewById(R.id.recyclerViewCartItem);
        AppRun.idleUntil(() -> items.getAdapter().getItemCount() == 3, 10_000);

        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        ActivityEmailLogin login = next(app, ActivityEmailLogin.class);
        View email = login.findViewById(R.id.relativeLayoutMainEmail);
        ((EditText) email.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) email.findViewById(R.id.editTextPassword)).setText("demo1234");
        email.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        Session session = new Session(RuntimeEnvironment.getApplication());
        AppRun.idleUntil(() -> session.isLogin() && login.isFinishing(), 10_000);
        app.returnTo(cart, false);

        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        shown(R.id.relativeLayoutContinueToCheckout).findViewById(R.id.relativeLayoutContinueToCheckout).performClick();
        ActivityDeliveryOptionAddress address = next(app, ActivityDeliveryOptionAddress.class);
        RecyclerView addresses = address.findViewById(R.id.recyclerViewShippingAddress);
        AppRun.idleUntil(() -> addresses.getChildCount() == 1, 10_000);
        addresses.getChildAt(0).performClick();
        address.findViewById(R.id.relativeLayoutSaveAndProceed).performClick();

        ActivityCheckout checkout = next(app, ActivityCheckout.class);
        Dialog slots = shown(R.id.relativeDeliveryNow);
        slots.findViewById(R.id.relativeDeliveryNow).performClick();
        slots.findViewById(R.id.relativeLayoutConfirm).performClick();
        AppRun.idleUntil(() -> !slots.isShowing(), 10_000);
        return checkout;
    }

    /** Waits for the app's alert with the given message, then taps OK. */
    static void alert(String message) {
        AppRun.idleUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && message.contentEquals(shadowOf(alert).getMessage());
        }, 10_000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown dialog that holds the given view. */
    static Dialog shown(int viewId) {
        Dialog[] dialog = new Dialog[1];
        AppRun.idleUntil(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(viewId) != null) {
                    dialog[0] = shown;
                    return true;
                }
            }
            return false;
        }, 20_000);
        return dialog[0];
    }

    /**
     * Follows the app to the next screen it starts, which must be of the given type; requests for
     * the system's permission prompt, which no screen of the app answers, are passed over.
     */
    static <T extends Activity> T next(AppRun app, Class<T> type) {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        AppRun.idleUntil(() -> {
            Intent started = system.peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                system.getNextStartedActivity();
                return false;
            }
            return started != null;
        }, 30_000);
        AppRun.wallClock();
        return type.cast(app.follow(10_000));
    }

    /** Follows the screens the app starts, as next does, until one of the given type is current. */
    static <T extends Activity> T to(AppRun app, Class<T> type) {
        while (!type.isInstance(app.current())) {
            next(app, Activity.class);
        }
        return app.current();
    }

    /** Taps the payment-list row with the given title. */
    static void choosePayment(Activity checkout, String title) {
        RecyclerView methods = checkout.findViewById(R.id.recyclerViewPaymentMethod);
        for (int i = 0; i < methods.getChildCount(); i++) {
            View row = methods.getChildAt(i);
            if (title.contentEquals(((android.widget.TextView) row.findViewById(R.id.textViewTitle)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no payment method " + title);
    }
}
