package com.pelmeLin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Ui.ActivityAgeVerification;
import com.pelmeLin.webapi.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Runs the app under Robolectric against the shop-server replacement, as a user would: starts the
 * server and points the app's base-URL setting at it, launches activities, lets the main looper
 * and the network run, follows the activities the app starts, and saves screenshots.
 */
public final class AppRun {

    public final ShopServer server;
    private Activity current;

    private AppRun(ShopServer server) {
        this.server = server;
    }

    /**
     * Starts a fresh shop server and points the app at it, on a device whose user has allowed
     * notifications (so the age gate asks no permission screen in between).
     */
    public static AppRun start() throws IOException {
        return start(ShopServer.DEFAULT_SEED);
    }

    /**
     * Retrofit 2.9 runs callbacks on the main looper only when it sees java.vm.name "Dalvik";
     * its Platform is initialised once per sandbox with the property flipped, then restored. Every
     * test that loads Retrofit calls this first, so the sandbox's Retrofit is the device's.
     */
    public static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public void stop() {
        server.stop();
    }

    /** Launches an activity (created, started, resumed and visible) and makes it the current one. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        current = activity;
        return activity;
    }

    /** The activity launched or followed last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        return (T) current;
    }

    /**
     * Lets the app run until it starts another of its activities (passing over the system's
     * permission requests), then launches that one as the system would and makes it the current one.
     */
    public Activity follow(long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, timeoutMs);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the next activity the app starts, and the ones after it until one of the given type
     * is current (passing over the system's permission requests).
     */
    public <T extends Activity> T followTo(Class<T> type, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        do {
            follow(Math.max(1, deadline - System.currentTimeMillis()));
        } while (!type.isInstance(current));
        return type.cast(current);
    }

    /**
     * Runs main-looper tasks (advancing the clock in small steps, so delayed messages fire) while
     * background threads do the network I/O, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for the given time of the app's clock. */
    public static void idleFor(long appMs) {
        for (long t = 0; t < appMs; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Draws the current activity's window into a PNG file. */
    public File screenshot(String name) throws IOException {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /**
     * From the launcher to the home screen as a user: the splash route, "over" on the age gate,
     * then the dashboard until its home data (the categories row) shows.
     */
    public com.pelmeLin.Menu.ActivityDashboard startToHome() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        followTo(com.pelmeLin.Ui.ActivityAgeVerification.class, 30_000).findViewById(R.id.relativeLayoutOver).performClick();
        return homeShown(followTo(com.pelmeLin.Menu.ActivityDashboard.class, 30_000));
    }

    private static com.pelmeLin.Menu.ActivityDashboard homeShown(com.pelmeLin.Menu.ActivityDashboard home) {
        androidx.recyclerview.widget.RecyclerView categories = home.findViewById(R.id.recyclerViewCategories);
        idleUntil(() -> categories.getChildCount() > 0, 30_000);
        return home;
    }

    /**
     * Logs in as a user would from the home screen: the drawer's login row, then the e-mail sign-in
     * form; returns the home screen the app starts after the login.
     */
    public com.pelmeLin.Menu.ActivityDashboard logInFromDrawer(com.pelmeLin.Menu.ActivityDashboard home, String email, String password) {
        home.findViewById(R.id.imageViewMenu).performClick();
        home.findViewById(R.id.textViewLogout).performClick();
        idleUntil(() -> home.findViewById(R.id.relativeLayoutLoginSubmit) != null, 10_000);
        ((android.widget.EditText) home.findViewById(R.id.editTextEmail)).setText(email);
        ((android.widget.EditText) home.findViewById(R.id.editTextPassword)).setText(password);
        home.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        return homeShown(followTo(com.pelmeLin.Menu.ActivityDashboard.class, 30_000));
    }

    /**
     * From the app's start (launcher intent, "over" on the age gate) to the home screen, then
     * signs in with email and password through the drawer's account row as a user would, and
     * launches the home screen the sign-in opens.
     */
    public ActivityDashboard signInFromStart(String email, String password) {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        launchNext(ActivityAgeVerification.class).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard guestHome = launchNext(ActivityDashboard.class);
        guestHome.findViewById(R.id.linearAccountInfo).performClick();
        idleUntil(() -> guestHome.findViewById(R.id.editTextEmail) != null, 10_000);
        ((EditText) guestHome.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) guestHome.findViewById(R.id.editTextPassword)).setText(password);
        guestHome.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        return launchNext(ActivityDashboard.class);
    }

    /**
     * Lets the app run until it starts an activity of the given type and launches that one,
     * passing over the other activities it starts meanwhile (such as the system's permission
     * request).
     */
    public <T extends Activity> T launchNext(Class<T> type) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()), 30_000);
        return launch(type, next[0]);
    }

    /** Starts a fresh shop server on the given seed file and points the app at it, as start() does. */
    public static AppRun start(String seedPath) throws IOException {
        androidRetrofit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShopServer server = ShopServer.start(0, seedPath);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        return new AppRun(server);
    }

    /**
     * Robolectric's Android clock (read by the framework's android.icu classes) starts in 1970,
     * while java.util's classes read this machine's clock. A screen that gives its date picker a
     * minimum date from java.util.Calendar needs the picker's own "now" (today at the Android
     * clock's time of day) not to fall before it: moves the Android clock half a minute ahead of
     * this machine's (never back), right before such a screen opens. An hour ahead passed
     * midnight in the last hour of every day.
     */
    public static void wallClock() {
        SystemClock.setCurrentTimeMillis(new Date().getTime() + 30_000);
    }

    /**
     * The system's part once the current activity has finished: hands its result to the given
     * activity below it when that one started it for a result, then resumes that one and makes
     * it the current one.
     */
    public <T extends Activity> T returnTo(T below, boolean forResult) {
        if (forResult) {
            shadowOf(below).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                    shadowOf(current).getResultIntent());
        }
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(below), "controller");
        controller.pause().resume();
        current = below;
        return below;
    }
}
