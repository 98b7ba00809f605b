/*
 * Each test starts at the app's launch and signs in as the demo user, then exercises notifications
 * in one of two ways. One path opens the notification list from the drawer; the other hands push
 * messages straight to MyFirebaseMessagingService.onMessageReceived. Posted notifications are read
 * from Robolectric's shadow notification manager. The message and bundle helpers build
 * RemoteMessage bundles with FCM's keys. tapped() pulls the intent out of a notification's
 * PendingIntent, so the test can launch the screen a tap would open.
 */
package com.pelmeLin.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmeLin.AppRun;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityNotificationList;
import com.pelmeLin.Ui.ActivityOrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * From the app's start signed in as the demo user: the notification list shows the
 * server's notifications, and push messages handed to the messaging service as FCM would post
 * notifications whose tap opens the screen their link_type names.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private AppRun app;
    private ActivityDashboard home;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        app = AppRun.start();
        home = app.signInFromStart("demo@shop.test", "demo1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // This shadow records every notification the service posts; tests read it by index or by
        // notification id.
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void theListShowsTheServersNotificationsNewestFirst() {
        // Changing order 5001's status on the server before the list opens is expected to add the
        // newest notification, which the first row checks.
        app.server.setOrderStatus("5001", "Out for delivery");
        RecyclerView menu = home.findViewById(R.id.recyclerViewFirst);
        // Taps the drawer menu entry at adapter position 3, after which the notification row is
        // awaited; this depends on the menu's order.
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.idleUntil(() -> home.findViewById(R.id.relativeLayoutNotification) != null, 10_000);
        home.findViewById(R.id.relativeLayoutNotification).performClick();
        ActivityNotificationList screen = app.launchNext(ActivityNotificationList.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewNotification);
        // Expects exactly three rows: the order status change and the server's two other
        // notifications.
        AppRun.idleUntil(() -> list.getChildCount() == 3, 10_000);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order #5001", text(first, R.id.textViewNotificationTitle));
        assertEquals("Your order is now Out for delivery.", text(first, R.id.textViewNotificationDesc));
        assertEquals("Weekend offers", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textViewNotificationTitle));
    }

    @Test
    public void aPushMessageWithAPictureOpensTheOrderItLinksTo() {
        // The media key gives an image URL on the local server; link_type and link tell the app
        // which screen and which order a tap opens.
        receive(message("Order #5001", "Your order is on its way.", "media", app.server.baseUrl() + "image/notification_order.png",
                "link_type", "order", "link", "5001", "name", "Order #5001"));

        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Order #5001", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order is on its way.", posted.extras.getString(Notification.EXTRA_TEXT));

        // Launches the dashboard with the intent the tap would send; the dashboard then starts the
        // order screen itself, which launchNext picks up.
        ActivityDashboard opened = app.launch(ActivityDashboard.class, tapped(posted));
        ActivityOrderDetail order = app.launchNext(ActivityOrderDetail.class);
        // The screen's title carries a space after "#", unlike the message title, so it is
        // expected to come from the order id and not from the notification.
        assertEquals("Order # 5001", ((TextView) order.findViewById(R.id.textViewTitle)).getText().toString());
        AppRun.idleUntil(() -> order.findViewById(R.id.relativeLayoutOrderDetailsMain).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("31.95 AED", ((TextView) order.findViewById(R.id.textViewTotalPrice)).getText().toString());
        assertTrue(opened.getIntent().getBooleanExtra("isFromNotification", false));
    }

    @Test
    public void messagesArePostedByKind() {
        // A data-only message and a chain message whose chain_notification is "0" are each
        // expected to post nothing.
        receive(new RemoteMessage(bundle("link_type", "order", "link", "5001")));
        receive(message("Chain", "Off", "chain_notification", "0", "order_id", "5001"));
        assertEquals(0, notifications.size());

        receive(message("Fresh fruit", "On sale all weekend.", "link_type", "category", "link", "21"));
        Notification plain = notifications.getAllNotifications().get(0);
        assertEquals("Fresh fruit", plain.extras.getString(Notification.EXTRA_TITLE));
        // A category link is expected to post a notification without a content intent, so tapping
        // it opens no screen.
        assertNull(plain.contentIntent);

        // order_id is sent as "#5002", yet the notification is looked up under id 5002, so the
        // service is expected to use the order number as the notification id.
        receive(message("Chain", "On", "chain_notification", "1", "order_id", "#5002", "order_status_step", "2",
                "items_count", "3", "city", "Dubai", "link_type", "order", "link", "5002"));
        Notification progress = notifications.getNotification(5002);
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("5002", tapped(progress).getStringExtra("link"));
    }

    private void receive(RemoteMessage message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }

    /** A message with a notification part (title and body) and the given data, as FCM hands it on. */
    private static RemoteMessage message(String title, String body, String... data) {
        Bundle bundle = bundle(data);
        // Setting "gcm.n.e" to "1" marks the bundle as carrying a notification part, so
        // RemoteMessage exposes the title and body from gcm.n.title and gcm.n.body.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    private static Bundle bundle(String... data) {
        Bundle bundle = new Bundle();
        // Reads the arguments as key/value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return bundle;
    }

    /** The activity intent a tap on the notification starts (the last of its back stack). */
    private static Intent tapped(Notification notification) {
        // A PendingIntent built from a back stack saves several intents; the last one is the
        // activity that shows on top.
        List<Intent> intents = java.util.Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
