/*
 * Handles incoming cloud messages and turns those that carry a notification block into system
 * notifications. onMessageReceived routes them by data keys. A chain_notification of "1" goes to
 * sendChainNotification, which draws an ongoing order-progress view with its own channel and an id
 * taken from the order number. A media key goes to sendCustomNotification, which downloads the
 * image and shows it in a custom layout, and anything else goes to generateNotification. On
 * Android 13 and higher nothing is posted unless POST_NOTIFICATIONS has been granted. The two
 * non-chain paths share the channelId constant and the mNotifyManager and mChannel fields.
 */
package com.pelmeLin.Firebase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

//MyFirebaseMessageService class for firebase messaging its like push notification class
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * One channel serves both the media and the plain notifications; order-progress notifications
     * use per-order channels instead.
     */
    final String channelId = "Channel_BStore";
    /**
     * Fetched again before each use, so it holds the manager from the latest call.
     */
    NotificationManager mNotifyManager;
    Session session;
    /**
     * Null until the first non-chain notification on Android O or higher. That message's title and
     * body become the channel's name and description, and later messages in this service instance
     * reuse the channel unchanged.
     */
    NotificationChannel mChannel;
    AdjustEvent adjustEvent;

    /**
     * Only a fixed message is logged; the token itself is neither logged nor stored here.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.e("New Token", "token refreshed");

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        Log.e("MESSAGE", "generateNotification: " + remoteMessage.getData());

        // Messages without a notification block, such as data-only messages, are dropped here even
        // if their data holds an order step.
        if (remoteMessage.getNotification() != null)
        {
            // On Android 13 and higher a missing POST_NOTIFICATIONS grant drops the message with
            // nothing logged, since there is no else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // For Android 13 and higher, check notification permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted. You can show the notification.
                    if (remoteMessage.getData().containsKey("chain_notification")) {

                        // The presence of the key decides the branch, not its value:
                        // chain_notification set to "0" shows nothing, because the media and
                        // generic branches are not tried.
                        if ("1".equals(remoteMessage.getData().get("chain_notification")))
                            sendChainNotification(remoteMessage.getData());
                    } else {
                        // The media URL is passed on together with the title and body from the
                        // notification block and the whole data map, whose name, link and
                        // link_type become intent extras.
                        if (remoteMessage.getData().containsKey("media")) {
                            @SuppressLint("MissingPermission") String mediaUrl = remoteMessage.getData().get("media");

                            // Load and display the media content in the notification
                            sendCustomNotification(
                                    mediaUrl,
                                    remoteMessage.getNotification().getTitle(),
                                    remoteMessage.getNotification().getBody(),
                                    remoteMessage.getData());

                        } else {
                            // Handle the notification normally
                            generateNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage);
                        }

                    }

                }
            } else {
                // Below Android 13 the same routing runs with no permission check.
                if (remoteMessage.getData().containsKey("chain_notification")) {

                    if ("1".equals(remoteMessage.getData().get("chain_notification")))
                        sendChainNotification(remoteMessage.getData());
                } else {
                    if (remoteMessage.getData().containsKey("media")) {
                        String mediaUrl = remoteMessage.getData().get("media");

                        // Load and display the media content in the notification
                        sendCustomNotification(
                                mediaUrl,
                                remoteMessage.getNotification().getTitle(),
                                remoteMessage.getNotification().getBody(),
                                remoteMessage.getData());

                    } else {
                        // Handle the notification normally
                        generateNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage);
                    }


                }
            }
        }

    }

    /**
     * Builds an ongoing order-progress notification from the data map. Item count, city, arrival
     * time, order id, amount and chain title fill a custom layout, and order_status_step colours
     * its progress views. Each order gets a channel named "order progress notification" plus the
     * order id, and a notification id equal to the order id without "#", so a later message for
     * the same order replaces the earlier one and step 4 removes it. Any exception, such as a
     * missing or non-numeric order_id or step, is caught and logged, and nothing is posted.
     */
    private void sendChainNotification(Map<String, String> mData) {

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        try {
            RemoteViews customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            // Only exactly "1" gives the singular wording; "3" gives "3 items are on its way".
            if (Objects.equals(mData.get("items_count"), "1"))
                customBigView.setTextViewText(R.id.textViewItemCount, mData.get("items_count") + " item is on its way");
            else
                customBigView.setTextViewText(R.id.textViewItemCount, mData.get("items_count") + " items are on its way");

            customBigView.setTextViewText(R.id.textViewAddress, "[" + mData.get("city") + "]");
            customBigView.setTextViewText(R.id.textViewArrival, "Estimated Arrival: " + mData.get("delivery_time"));
            customBigView.setTextViewText(R.id.textViewOrderId, mData.get("order_id"));
            customBigView.setTextViewText(R.id.textViewOrderPrice, mData.get("total_amount"));
            customBigView.setTextViewText(R.id.textViewOrderTitle, mData.get("chain_title"));

            String step = mData.get("order_status_step");
            String order_id = mData.get("order_id");
            // For order_id "#1024" the channel id is "order progress notification#1024"; a null
            // order_id makes concat throw, which lands in the catch.
            String id = "order progress notification".concat(order_id);
            // A missing or empty step skips the colouring and still posts the notification with
            // the layout's own colours.
            if (step != null && step.isEmpty() == false) {

                int bgColor = ContextCompat.getColor(getApplicationContext(), R.color.colorWhite);
                int bgLayoutColor = ContextCompat.getColor(getApplicationContext(), R.color.colorLineText);
                // parseInt throws NumberFormatException on a non-numeric step such as "two", and
                // the catch below handles it.
                int stepVal = Integer.parseInt(step);
                Log.e("dataIs", "step :" + stepVal);
                Log.e("dataIs", "step :" + id);
                // Step 2 colours view1 and view2 with bgColor and view3 with bgLayoutColor. Step 3
                // hides the arrival line and colours all three with bgColor. Step 4 removes the
                // order's notification and returns. Any other value, such as 1 or 5, colours only
                // view1.
                switch (Integer.parseInt(step)) {
                    case 2:
                        customBigView.setInt(R.id.view1, "setBackgroundColor", bgColor);
                        customBigView.setInt(R.id.view2, "setBackgroundColor", bgColor);

                        customBigView.setInt(R.id.view3, "setBackgroundColor", bgLayoutColor);

                        break;


                    case 3:
                        customBigView.setViewVisibility(R.id.textViewArrival, View.GONE);

                        customBigView.setInt(R.id.view1, "setBackgroundColor", bgColor);
                        customBigView.setInt(R.id.view2, "setBackgroundColor", bgColor);
                        customBigView.setInt(R.id.view3, "setBackgroundColor", bgColor);
                        break;

                    case 4:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Deleting the order's channel also removes its ongoing notification.
                            // Below Android O the order's notification is cancelled by its id.
                            notificationManager.deleteNotificationChannel(id);
                            return;
                        }
                        // Stripping "#" turns "#1024" into 1024, the same id that notify uses
                        // further down.
                        notificationManager.cancel(Integer.parseInt(order_id.replace("#", "")));
                        return;
                    default:
                        customBigView.setInt(R.id.view1, "setBackgroundColor", bgColor);
                }
            }

            // Tapping opens ActivityDashboard on top of its declared parent stack, carrying the
            // name, link and link_type values and a flag marking the launch as coming from a
            // notification.
            Intent in = new Intent(MyFirebaseMessagingService.this, ActivityDashboard.class);
            in.putExtra("name", mData.get("name"));
            in.putExtra("link", mData.get("link"));
            in.putExtra("link_type", mData.get("link_type"));
            in.putExtra("isFromNotification", true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
            stackBuilder.addNextIntentWithParentStack(in);


            PendingIntent resultPendingIntent;
            // Android 12 and higher require the mutability flag. The request code is the order
            // number, so each order's notification keeps its own extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                Integer.parseInt(order_id.replace("#", "")),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
            } else {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                Integer.parseInt(order_id.replace("#", "")),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }


            // The builder targets the per-order channel; setting it ongoing with no auto-cancel
            // keeps it on screen after a tap until a step 4 message removes it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setCustomContentView(customBigView)
                    .setContent(customBigView)
                    .setCustomBigContentView(customBigView)
                    .setAutoCancel(false)
                    .setSound(uri)
                    .setContentIntent(resultPendingIntent)
                    .setOngoing(true);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel has to exist before notify on Android O and higher, so it is set up
                // here on every message for the order.
                setupChannels(notificationManager, id);
            }

            // Without the grant the notification is built but never posted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // The id equals the content intent's request code, so a newer step for the same order
            // replaces both the notification and its extras.
            String resultIds = order_id;
            if (order_id != null)
                resultIds = order_id.replace("#", "");
            notificationManager.notify(Integer.parseInt(resultIds), mBuilder.build());

        } catch (Exception e) {
            // Failures end here after logging, and the user sees no order notification for that
            // message.
            e.printStackTrace();
            Log.e("ERROR", "sendChainNotification: " + e.getMessage());
            System.out.println(e.getMessage());
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void setupChannels(NotificationManagerCompat notificationManager, String id) {
        CharSequence adminChannelName = "Store Notifications";
        String adminChannelDescription = "Store Notification of order,promotion,subscription,and other general notification";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(id, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void sendCustomNotification(String mediaUrl, String title, String body, Map<String, String> mData) {

        Bitmap bitmap = null;
        try {
            URL url = new URL(mediaUrl);
            // try-with-resources closes the stream once decoding finishes or fails.
            try (InputStream is = url.openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent in = new Intent(MyFirebaseMessagingService.this, ActivityDashboard.class);
        in.putExtra("name", mData.get("name"));
        in.putExtra("link", mData.get("link"));
        in.putExtra("link_type", mData.get("link_type"));
        in.putExtra("isFromNotification", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
        stackBuilder.addNextIntentWithParentStack(in);

        // Taking the remainder before the cast keeps the value below Integer.MAX_VALUE, so the int
        // cast gives a non-negative id.
        int notificationId = (int) (new Date().getTime() % Integer.MAX_VALUE);

        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
        } else {
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
        }
        Bitmap bitmapnew = bitmap;
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Add as notification
        if (mChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(body);
            mChannel.enableVibration(true);
            mNotifyManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, channelId);
        // Only the night-mode bits of uiMode are compared: dark mode gives white text and any
        // other mode black, so the custom layout's title and text colours follow the current
        // theme.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int color;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            color = 0xFFFFFFFF;

        } else {
            color = 0xFF000000;
        }


        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notificationView.setTextViewText(R.id.notification_title, title);
        notificationView.setTextViewText(R.id.notification_text, body);
        notificationView.setImageViewBitmap(R.id.notification_icon, bitmapnew);
        notificationView.setTextColor(R.id.notification_title, color);
        notificationView.setTextColor(R.id.notification_text, color);
        nb.setCustomContentView(notificationView);

        // Apply the layouts to the notification
        NotificationCompat.Builder customNotification = nb
                .setCustomContentView(notificationView)
                .setCustomBigContentView(notificationView);


        // The standard title, text and BigPictureStyle are set alongside the custom views.
        // Vibration and lights come from system defaults, and auto-cancel removes the notification
        // when it is tapped.
        nb.setContentTitle(title)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentText(body)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapnew))
                .setContentIntent(resultPendingIntent);

        Notification notification = nb.build();

        // The id is the milliseconds since the epoch modulo Integer.MAX_VALUE, and it is also the
        // request code of the content intent, so each notification keeps its own extras.
        mNotifyManager.notify(notificationId, notification);
    }

    /**
     * With a media key it builds the same picture notification as sendCustomNotification, but with
     * request code 0 and an id counted in whole seconds. Without one it posts a plain text
     * notification on the shared channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void generateNotification(String body, String title, RemoteMessage remoteMessage)
    {
        try
        {

            if (remoteMessage.getData().containsKey("media")) {
                String mediaUrl = remoteMessage.getData().get("media");

                Bitmap bitmap = null;
                try {
                    URL url = new URL(mediaUrl);
                    // A failed download leaves bitmap null, and the notification below is still
                    // built with no picture.
                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent in = new Intent(MyFirebaseMessagingService.this, ActivityDashboard.class);
                in.putExtra("name", remoteMessage.getData().get("name"));
                in.putExtra("link", remoteMessage.getData().get("link"));
                in.putExtra("link_type", remoteMessage.getData().get("link_type"));
                in.putExtra("isFromNotification", true);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
                stackBuilder.addNextIntentWithParentStack(in);


                PendingIntent resultPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            );
                } else {
                    resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                }

                Bitmap bitmapnew = bitmap;
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Add as notification
                if (mChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(body);
                    mChannel.enableVibration(true);
                    mNotifyManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder nb = new NotificationCompat.Builder(this, channelId);
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                int color;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    color = 0xFFFFFFFF;

                } else {
                    color = 0xFF000000;
                }


                RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notification_layout);
                notificationView.setTextViewText(R.id.notification_title, title);
                notificationView.setTextViewText(R.id.notification_text, body);
                notificationView.setImageViewBitmap(R.id.notification_icon, bitmapnew);
                notificationView.setTextColor(R.id.notification_title, color);
                notificationView.setTextColor(R.id.notification_text, color);
                nb.setCustomContentView(notificationView);

                // Apply the layouts to the notification
                NotificationCompat.Builder customNotification = nb
                        .setCustomContentView(notificationView)
                        .setCustomBigContentView(notificationView);


                nb.setContentTitle(title)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapnew))
                        .setContentIntent(resultPendingIntent);

                Notification notification = nb.build();

                // Ids are whole seconds modulo Integer.MAX_VALUE, so two notifications posted
                // within the same second share an id and the second replaces the first.
                mNotifyManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);


            } else {
                // This branch sets no content intent, so no extras or activity are attached to the
                // notification.
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(body);
                    mChannel.enableVibration(true);
                    mNotifyManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                Notification notification;
                builder.setContentTitle(title)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
                notification = builder.build();

                mNotifyManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);
            }
        } catch (Exception e) {
            // The catch covers both branches; when an error comes before notify, it is logged and
            // nothing is posted.
            Log.e("ERROR", "generateNotification: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
