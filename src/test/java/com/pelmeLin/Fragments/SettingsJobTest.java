/*
 * Covers settings and refer a friend under Robolectric, for a user who has already granted
 * notifications. home() walks from the launcher through the age gate to the dashboard. It then
 * drains the activities started so far, so later calls to getNextStartedActivity see only what the
 * test's taps start. menu() opens the drawer and taps a row of its second list. In these tests row
 * 0 shows the login or refer screen, row 1 settings, row 2 FAQ, row 3 chat and row 4 the contact
 * page. Checks read the server's stored notification settings, Session preferences, queued
 * intents, the clipboard and the web view's last loaded URL.
 */
package com.pelmeLin.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.SplashActivity;
import com.pelmeLin.Ui.ActivityAgeVerification;
import com.pelmeLin.Ui.ActivityFaq;
import com.pelmeLin.Ui.ActivityInsideSettingPages;
import com.pelmeLin.Ui.ActivityReferFriend;
import com.pelmeLin.Ui.ActivityWebView;
import com.pelmeLin.Utility.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * From the app's start: settings (notification switches, versions, info pages,
 * FAQ, live chat, design link, language) and refer a friend, from the settings screen and the
 * drawer. A tall screen, so the drawer's second list is laid out below the first. Retrofit is
 * instrumented only to give these runs a sandbox of their own: Retrofit's platform is fixed when
 * it first loads in a sandbox, and AppRun's main-looper callbacks need it to load there first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = "retrofit2")
public class SettingsJobTest {

    /**
     * The web view is expected to load this URL whether chat is opened from settings or from the
     * drawer.
     */
    private static final String CHAT_URL = "https://go.crisp.chat/chat/embed/?website_id=YOUR_CRISP_WEBSITE_ID";
    /**
     * The exact share text expected for the signed-in account, with its code and discount.
     */
    private static final String SHARE_TEXT = "Share your code REFDEMO with a friend: they get 10.00 AED off their order.";

    private AppRun app;
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    /** The user has allowed notifications, so the permission screens the app opens close at once. */
    @Before
    public void startServer() throws Exception {
        // Granted before the app starts, so its permission check already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app = AppRun.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void settingsSendTheSwitchesAndOpenTheInfoPagesFaqChatAndDesignLink() {
        ActivityDashboard home = home();
        View settings = menu(home, 1);
        assertEquals("1.0.17", text(settings, R.id.textViewAppVersion));
        // The text starts with a space and puts "Build= " between the release and the SDK level.
        assertEquals(" " + Build.VERSION.RELEASE + " Build= " + Build.VERSION.SDK_INT, text(settings, R.id.textViewAndroidVersion));
        CompoundButton email = settings.findViewById(R.id.switchNotificationEmail);
        // Both switches start checked, so one tap on email turns only that one off.
        assertTrue(email.isChecked() && ((CompoundButton) settings.findViewById(R.id.switchNotificationSms)).isChecked());

        email.performClick();
        // A one-element array lets the lambda keep the last map it fetched for the asserts that
        // follow.
        Map<String, String>[] sent = new Map[1];
        // Polls the server's record until newsletter is "0". The other two settings must still be
        // "1".
        AppRun.idleUntil(() -> "0".equals((sent[0] = app.server.notificationSettings(session.getToken())).get("newsletter")), 10_000);
        assertEquals("1", sent[0].get("notification_status"));
        assertEquals("1", sent[0].get("sms_whatsapp"));
        // The preference is written as well as the server record.
        AppRun.idleUntil(() -> !session.getPrefBooleanValue("is_email_notification"), 5_000);

        settings.findViewById(R.id.relativeLayoutTermsAndCondition).performClick();
        Activity page = app.follow(5_000);
        assertTrue(page instanceof ActivityInsideSettingPages);
        AppRun.idleUntil(() -> text(page.getWindow().getDecorView(), R.id.textViewTitle).equals("Terms & Conditions"), 10_000);
        assertEquals("Orders are delivered within the chosen slot. Prices include VAT.",
                text(page.getWindow().getDecorView(), R.id.textViewContent).trim());

        settings.findViewById(R.id.relativeLayoutHelp).performClick();
        RecyclerView faq = app.followTo(ActivityFaq.class, 5_000).findViewById(R.id.recyclerViewFaq);
        // The list has three entries, and entry 1 is the cash question.
        AppRun.idleUntil(() -> faq.getChildCount() == 3, 10_000);
        assertEquals("Can I pay cash?", text(faq.getChildAt(1), R.id.textViewQuestion));

        settings.findViewById(R.id.relativeLayoutLiveChat).performClick();
        WebView chat = app.followTo(ActivityWebView.class, 5_000).findViewById(R.id.webView);
        assertEquals(CHAT_URL, shadowOf(chat).getLastLoadedUrl());

        settings.findViewById(R.id.relativeLayoutDesignAndBuild).performClick();
        // The link is not opened. Robolectric records the ACTION_VIEW intent, and because earlier
        // intents were drained it is the next one.
        Intent design = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, design.getAction());
        assertEquals("https://www.design-studio.example", design.getDataString());

        settings.findViewById(R.id.relativeLayoutReferFriend).performClick();
        // A guest who taps refer a friend gets the login-required alert, and row 0 of the drawer
        // shows the email login fragment.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YouMustLoginOrCreateAnAccountToReferFriend),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menu(home, 0);
        assertTrue(current(home) instanceof FragmentEmailLogin);
    }

    @Test
    public void drawerShowsFaqChatAndTheContactPageWithItsLinks() {
        ActivityDashboard home = home();
        RecyclerView faq = menu(home, 2).findViewById(R.id.recyclerViewFaq);
        AppRun.idleUntil(() -> faq.getChildCount() == 3, 10_000);
        assertEquals("How long does delivery take?", text(faq.getChildAt(0), R.id.textViewQuestion));

        WebView chat = menu(home, 3).findViewById(R.id.webView);
        assertEquals(CHAT_URL, shadowOf(chat).getLastLoadedUrl());

        View contact = menu(home, 4);
        AppRun.idleUntil(() -> text(contact, R.id.textViewTitle).equals("Contact Us"), 10_000);
        TextView content = contact.findViewById(R.id.textViewContent);
        // Reads the link spans in the contact text. The mail link is the last span.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("mailto:help@shop.test", links[links.length - 1].getURL());
    }

    @Test
    public void pickingArabicStoresItAndLaysTheNextScreenOutRightToLeft() {
        ActivityDashboard home = home();
        View settings = menu(home, 1);
        // The language row shows the language the user can switch to. After the switch to Arabic
        // it reads "ENGLISH".
        assertEquals("العربية", text(settings, R.id.textViewLanguage));
        settings.findViewById(R.id.relativeLayoutLanguage).performClick();
        RecyclerView languages = settings.findViewById(R.id.recyclerViewLanguage);
        AppRun.idleUntil(() -> languages.getChildCount() == 2, 10_000);
        assertEquals("English", text(languages.getChildAt(0), R.id.textViewCurrencyTitle));

        languages.getChildAt(1).performClick();
        // The choice is stored under "Lang" before the app restarts.
        assertEquals("ar", session.getStringValue("Lang"));
        // The app restarts at SplashActivity, already laid out right to left.
        Activity next = app.follow(5_000);
        assertTrue(next instanceof SplashActivity);
        assertEquals(View.LAYOUT_DIRECTION_RTL, next.getWindow().getDecorView().getLayoutDirection());

        // After the restart the age gate comes again, and the new dashboard keeps the
        // right-to-left layout.
        app.followTo(ActivityAgeVerification.class, 30_000).findViewById(R.id.relativeLayoutOver).performClick();
        home = app.followTo(ActivityDashboard.class, 30_000);
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
        assertEquals("ENGLISH", text(menu(home, 1), R.id.textViewLanguage));
    }

    @Test
    public void referAFriendShowsTheCodeAndSharesAndCopiesIt() {
        ActivityDashboard home = home();
        // Signs in from the dashboard's own form. The short idle lets the form appear before its
        // fields are filled.
        home.findViewById(R.id.relativeLayoutLoginLogout).performClick();
        AppRun.idleFor(300);
        ((TextView) home.findViewById(R.id.editTextEmail)).setText("demo@shop.test");
        ((TextView) home.findViewById(R.id.editTextPassword)).setText("demo1234");
        home.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        home = app.followTo(ActivityDashboard.class, 15_000);
        AppRun.idleFor(500);
        // Signing in can start the permission request again, so it is drained before the refer
        // screen's share intent is checked.
        drain();

        menu(home, 1).findViewById(R.id.relativeLayoutReferFriend).performClick();
        ActivityReferFriend refer = app.followTo(ActivityReferFriend.class, 5_000);
        View screen = refer.getWindow().getDecorView();
        // The code arrives from the server after the screen opens.
        AppRun.idleUntil(() -> text(screen, R.id.textViewLink).equals("REFDEMO"), 10_000);
        screen.findViewById(R.id.relativeLayoutShare).performClick();
        assertShared();
        // Tapping the code copies it to the clipboard and confirms with an alert.
        screen.findViewById(R.id.relativeLayoutUniqueCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REFDEMO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied to clipboard", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // For a signed-in user, drawer row 0 shows the refer fragment with the same code and
        // share.
        View fragment = menu(home, 0);
        AppRun.idleUntil(() -> text(fragment, R.id.textViewLink).equals("REFDEMO"), 10_000);
        fragment.findViewById(R.id.relativeLayoutShare).performClick();
        assertShared();
    }

    private void assertShared() {
        // getNextStartedActivity removes the intent it returns, so each call checks one share.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent that carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** From the launcher to the home screen, as a user taps through the age gate. */
    private ActivityDashboard home() {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        app.followTo(ActivityAgeVerification.class, 30_000).findViewById(R.id.relativeLayoutOver).performClick();
        ActivityDashboard home = app.followTo(ActivityDashboard.class, 30_000);
        // The idle lets the permission request start, so drain() can remove it.
        AppRun.idleFor(500);
        drain();
        return home;
    }

    /** Drops the activities started so far (the notification permission request). */
    private static void drain() {
        // Loops until the queue of started activities is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing
        }
    }

    /** Opens the drawer from the screen's menu button and taps a row of its second list. */
    private static View menu(ActivityDashboard home, int row) {
        // The menu button is looked up inside the container, so it is the button of the fragment
        // now shown.
        home.findViewById(R.id.container).findViewById(R.id.imageViewMenu).performClick();
        AppRun.idleFor(100);
        RecyclerView second = home.findViewById(R.id.recyclerViewSecond);
        // getChildAt counts laid-out children, so it matches the row index only while the list is
        // not scrolled.
        second.getChildAt(row).performClick();
        AppRun.idleFor(100);
        // Returns the root view of whatever fragment the tap put in the container.
        return current(home).getView();
    }

    private static Fragment current(ActivityDashboard home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Fails the test if the container holds no fragment.
        assertNotNull(fragment);
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
