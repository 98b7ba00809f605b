/*
 * Inflates each listed layout inside a set-up AppCompatActivity, so theme attributes and AppCompat
 * widgets resolve as they would in the app. Failures are collected rather than thrown, so one
 * broken layout does not hide the others, and the test fails once with every broken layout named.
 */
package com.pelmeLin;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The layouts that the activities inflate build their views under the app theme. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutsInflateTest {

    /**
     * Besides activity screens, this list also holds dialog, popup and calendar cell layouts, all
     * inflated the same way; a layout left off the list is not checked.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_add_driver_tip, R.layout.activity_add_new_address, R.layout.activity_add_new_card,
            R.layout.activity_add_referral_code, R.layout.activity_add_review, R.layout.activity_address_list,
            R.layout.activity_age_verification, R.layout.activity_all_categories, R.layout.activity_barcode_scanner,
            R.layout.activity_calender, R.layout.activity_card_otp, R.layout.activity_change_mobile_number,
            R.layout.activity_change_password, R.layout.activity_checkout, R.layout.activity_checkout_add_coupon,
            R.layout.activity_checkout_add_message, R.layout.activity_city_selection, R.layout.activity_confirm_order_web,
            R.layout.activity_dashboard, R.layout.activity_delivery_option, R.layout.activity_edit_profile,
            R.layout.activity_error_screen, R.layout.activity_filter_data2, R.layout.activity_filter_sort_by,
            R.layout.activity_forgot_password, R.layout.activity_notification_list, R.layout.activity_notify_by_mail,
            R.layout.activity_order_detail, R.layout.activity_otp_screen, R.layout.activity_payment_confirm,
            R.layout.activity_payment_options, R.layout.activity_product_detail, R.layout.activity_product_list,
            R.layout.activity_recently_purchased, R.layout.activity_register, R.layout.activity_reviews,
            R.layout.activity_saved_cards, R.layout.activity_select_city, R.layout.activity_select_date_and_time,
            R.layout.activity_shipping_method, R.layout.activity_sort_by, R.layout.activity_splash,
            R.layout.activity_track_order, R.layout.activity_web_view, R.layout.category_selection_activity,
            R.layout.dialog_common_alert, R.layout.dialog_upgrade_screen, R.layout.sub_category_selection_activity,
            R.layout.surge_options_activity, R.layout.tier_discount_popup, R.layout.calendar_day,
            R.layout.calendar_header,
    };

    @Test
    public void everyActivityLayoutInflates() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                // A throwaway FrameLayout parent lets the root's layout attributes turn into
                // layout parameters, while attachToRoot false keeps the inflated views out of it.
                inflater.inflate(layout, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Inflation errors can arrive wrapped in several layers; walking to the deepest
                // cause reports the underlying exception rather than the outer wrapper.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // Each entry reads as the resource name, a colon, then the root cause, so the
                // message points straight at the failing layout file.
                failed.add(activity.getResources().getResourceEntryName(layout) + ": " + cause);
            }
        }
        // The joined list is the failure message, one broken layout per line; an empty list
        // passes.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
