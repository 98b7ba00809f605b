package com.pelmeLin.Ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the catalogue job tests share, done as a user and as the system would: from the launcher
 * to the home screen, signing in, following started screens, returning to a screen, handing back
 * a screen's result, turning the quantity picker, and reading lists and alerts.
 */
final class CatalogSteps {

    private CatalogSteps() {
    }

    /** From the launcher to the home screen: the splash route, "over" on the age gate, home with its categories. */
    static ActivityDashboard home(AppRun app) {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        app.followTo(ActivityAgeVerification.class, 30_000).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard home = open(app, ActivityDashboard.class);
        RecyclerView categories = home.findViewById(R.id.recyclerViewCategories);
        AppRun.idleUntil(() -> categories.getChildCount() > 0, 30_000);
        return home;
    }

    /** Signs in with the demo account from the drawer's login row; returns the home screen the app opens then. */
    static ActivityDashboard logIn(AppRun app, ActivityDashboard home) {
        home.findViewById(R.id.imageViewMenu).performClick();
        home.findViewById(R.id.textViewLogout).performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutLoginSubmit) != null, 10_000);
        ((EditText) home.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((EditText) home.findViewById(R.id.editTextPassword)).setText("demo1234");
        home.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        ActivityDashboard next = open(app, ActivityDashboard.class);
        RecyclerView categories = next.findViewById(R.id.recyclerViewCategories);
        AppRun.idleUntil(() -> categories.getChildCount() > 0, 30_000);
        return next;
    }

    /**
     * Lets the app run until it starts a screen of the given type and launches that one; other
     * started intents (the permission prompt, a share chooser) are passed over.
     */
    static <T extends Activity> T open(AppRun app, Class<T> type) {
        Intent[] found = new Intent[1];
        AppRun.idleUntil(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20_000);
        return app.launch(type, found[0]);
    }

    /** The screen comes to the front again, as when the screen it started has closed. */
    static void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** Hands the result of a closed screen to the screen that started it for a result. */
    static void deliverResult(Activity closed, Activity starter) {
        shadowOf(starter).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** Turns the open quantity picker to the value and confirms it. */
    static void pick(int value) {
        ShadowDialog.getLatestDialog().<NumberPicker>findViewById(R.id.options1).setValue(value);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    /** The text of the given view in each row the list shows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(list.getChildAt(i).<TextView>findViewById(id).getText().toString());
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /** The message of the alert shown last, "" while another kind of dialog is the last one. */
    static String alert() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
