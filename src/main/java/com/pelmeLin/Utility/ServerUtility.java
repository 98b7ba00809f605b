package com.pelmeLin.Utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelmeLin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers the screens share: network state, the progress dialog, alerts, outside intents (web,
 * dialer, share), the maintenance screen and date conversions. Dates are read and written with
 * English digits, whatever the app's language.
 */
public class ServerUtility {

    /**
     * True when there is an active network over Wi-Fi, mobile data or Ethernet.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    public static void showProgressbar(DelayedProgressDialog progressDialog, FragmentManager fragmentManager) {
        progressDialog.showDelayed(fragmentManager);
    }

    public static void hideProgressbar(DelayedProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * The message with an OK button that closes it.
     */
    public static void showValidationAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showAlert(Context context, String message) {
        showValidationAlert(context, message);
    }

    /**
     * Makes the whole text a link to the shop's terms and conditions page.
     */
    public static void singleTextView(Context context, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent().setClassName(context, "com.pelmeLin.Ui.ActivityInsideSettingPages");
                context.startActivity(intent.putExtra("pageId", "5"));
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void makeCall(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void share1(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Covers the screen with the maintenance page and the server's message; it cannot be
     * dismissed, so the shop stays closed until the app is started again.
     */
    public static void redirectMaintenance(Context context, String message) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.activity_maintenance);
        ((TextView) dialog.findViewById(R.id.textViewMaintenanceDesc)).setText(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static String changeDateformat(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * The value re-written from one pattern to another; "" when it does not match the first.
     */
    public static String changeDateFormat(String fromPattern, String toPattern, String value) {
        Date date = getDateFromString(fromPattern, value);
        return date == null ? "" : changeDateformat(toPattern, date);
    }

    /**
     * The date the value gives in the pattern; null when it does not match.
     */
    public static Date getDateFromString(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date moved by amount units of the Calendar field (YEAR, MONTH, DAY_OF_MONTH, ...).
     */
    public static Date addDateWithComponant(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
