package com.pelmeLin.Ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Utility.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The user's steps from the app's start to a filled cart, shared by the cart, address and shipping jobs. */
final class CartSteps {

    final AppRun app;
    final Session session = new Session(RuntimeEnvironment.getApplication());

    CartSteps(AppRun app) {
        this.app = app;
    }

    /**
     * Lets the app run until it starts an activity of the given type, launching the ones it starts
     * on the way as followTo does; system prompts (intents with no component, such as the
     * permission requests) are left unanswered.
     */
    <T extends Activity> T follow(Class<T> type) {
        while (true) {
            Intent next = started();
            try {
                Activity started = app.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                if (type.isInstance(started)) {
                    return type.cast(started);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app run until it starts an activity, and gives that intent without launching it. */
    static Intent started() {
        Intent[] next = new Intent[1];
        AppRun.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 30_000);
        return next[0];
    }

    /** Launches the app, passes the age gate and waits for the home screen's best sellers. */
    ActivityDashboard home() {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        follow(ActivityAgeVerification.class).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard home = follow(ActivityDashboard.class);
        RecyclerView best = home.findViewById(R.id.recyclerViewProductsOne);
        AppRun.idleUntil(() -> best.findViewHolderForAdapterPosition(1) != null, 20_000);
        return home;
    }

    /** Opens the best seller at position from home and adds one to the cart on its detail screen. */
    ActivityProductDetail add(ActivityDashboard home, int position) {
        int before = session.getPreIntValue("cartCount");
        RecyclerView best = home.findViewById(R.id.recyclerViewProductsOne);
        best.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relativeLayoutAddCart).performClick();
        ActivityProductDetail detail = follow(ActivityProductDetail.class);
        AppRun.idleUntil(() -> detail.findViewById(R.id.relativeLayoutAddToCart).isShown(), 20_000);
        detail.findViewById(R.id.relativeLayoutAddToCart).performClick();
        AppRun.idleUntil(() -> session.getPreIntValue("cartCount") == before + 1
                && detail.findViewById(R.id.relativeLayoutViewCartBottom).isShown(), 20_000);
        return detail;
    }

    /** Taps the detail screen's cart bar and waits for the cart's answer. */
    ActivityCartView openCart(ActivityProductDetail detail) {
        detail.findViewById(R.id.relativeLayoutViewCartBottom).performClick();
        ActivityCartView cart = follow(ActivityCartView.class);
        AppRun.idleUntil(() -> cart.findViewById(R.id.cartLayout).isShown(), 20_000);
        return cart;
    }

    /**
     * The system's part once top has finished: hands its result to below when below started it
     * for one, then brings below back to the front (paused and resumed).
     */
    static <T extends Activity> T back(Activity top, T below, boolean forResult) {
        if (forResult) {
            shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(below), "controller");
        controller.pause().resume();
        return below;
    }

    /**
     * As a guest, taps checkout on the cart, signs in with the demo account on the login screen it
     * opens, and comes back to the cart once that screen closes.
     */
    void signInFromCart(ActivityCartView cart) {
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        ActivityEmailLogin login = follow(ActivityEmailLogin.class);
        submitLogin(login);
        AppRun.idleUntil(login::isFinishing, 20_000);
        back(login, cart, false);
        AppRun.idleUntil(() -> cart.findViewById(R.id.cartLayout).isShown(), 20_000);
    }

    /** Signs in with the demo account on the email login screen, opened as the cart opens it. */
    void signIn() {
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), ActivityEmailLogin.class).putExtra("isFromCart", true);
        submitLogin(app.launch(ActivityEmailLogin.class, fromCart));
    }

    private static void submitLogin(Activity screen) {
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText("demo1234");
        screen.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.idleUntil(() -> new Session(screen).isLogin(), 20_000);
    }

    /** Signs in from the home screen's menu, which opens a fresh home screen. */
    ActivityDashboard signInFromMenu(ActivityDashboard home) {
        home.findViewById(R.id.imageViewMenu).performClick();
        home.findViewById(R.id.relativeLayoutLoginLogout).performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.editTextEmail) != null, 10_000);
        submitLogin(home);
        return follow(ActivityDashboard.class);
    }

    /** Opens My Account from the home screen's menu, then its saved addresses. */
    ActivityAddressList addressesFromMyAccount(ActivityDashboard home) {
        home.findViewById(R.id.imageViewMenu).performClick();
        RecyclerView menu = home.findViewById(R.id.recyclerViewFirst);
        AppRun.idleUntil(() -> menu.findViewHolderForAdapterPosition(3) != null, 10_000);
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutMyAddresses) != null, 10_000);
        home.findViewById(R.id.relativeLayoutMyAddresses).performClick();
        return follow(ActivityAddressList.class);
    }

    /** Scrolls the list to position and gives that row once it is laid out. */
    static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        AppRun.idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null, 10_000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
