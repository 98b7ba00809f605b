/*
 * Static pass-throughs to platform constructors and calls, so callers can create a
 * NotificationChannel or register a receiver with flags through one class. It holds no state, and
 * its private constructor keeps it from being instantiated.
 */
package com.pelmeLin;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelmeLin.Ui.ActivityOtpScreen;

import java.time.format.DateTimeFormatterBuilder;

public final class ApiCompat {

    public static DateTimeFormatterBuilder createDateTimeFormatterBuilder() {
        return new DateTimeFormatterBuilder();
    }

    public static void placeholderOne() {
    }

    public static void placeholderTwo() {
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * The flags go straight to the activity's registerReceiver overload that accepts them.
     */
    public static Intent registerReceiver(ActivityOtpScreen activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    private ApiCompat() {
    }
}
