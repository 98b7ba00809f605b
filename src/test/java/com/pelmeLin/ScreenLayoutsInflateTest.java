/*
 * Inflates each layout in LAYOUTS under a FrameLayout in an AppCompatActivity themed with
 * AppTheme. It collects every failure instead of stopping at the first one. A single assertion
 * compares the failures with an empty list, so a failing run names each broken layout along with
 * its exception message.
 */
package com.pelmeLin;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The layouts of the fragments, home page, drawer, bottom sheets, dialogs and notifications inflate. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsInflateTest {

    private static final int[] LAYOUTS = {
            R.layout.activity_cart_view, R.layout.activity_email_login, R.layout.activity_faq,
            R.layout.activity_get_wish_list, R.layout.activity_inside_setting_pages, R.layout.activity_order_list,
            R.layout.activity_refer_friend, R.layout.bottom_sheet_open_image, R.layout.bottom_sheet_rate_order,
            R.layout.bottom_sheet_select_city, R.layout.change_date_time_bottom_sheet,
            R.layout.custom_notification_layout, R.layout.dashboard_fragment, R.layout.dialog_in_app_popup,
            R.layout.dialog_yes_no, R.layout.drawer, R.layout.fragment_login_option, R.layout.fragment_my_account,
            R.layout.fragment_promotions, R.layout.fragment_search, R.layout.fragment_setting,
            R.layout.fragment_sign_in_email, R.layout.fragment_sign_in_mobile, R.layout.fragment_web_view,
            R.layout.notification_layout, R.layout.popup_homepage, R.layout.product_popup,
            R.layout.suggestive_list_bottom_sheet, R.layout.voice_search_popup,
    };

    @Test
    public void everyScreenLayoutInflatesInTheAppTheme() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup, so later inflation resolves the app theme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);

        List<String> failed = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                // With attachToRoot false, the shared parent only gives layout params and stays
                // empty from one layout to the next.
                inflater.inflate(layout, parent, false);
            } catch (RuntimeException e) {
                failed.add(activity.getResources().getResourceEntryName(layout) + ": " + e.getMessage());
            }
        }
        // Comparing with an empty list, rather than asserting isEmpty, makes the failure message
        // print every collected entry.
        assertEquals(new ArrayList<String>(), failed);
    }
}
