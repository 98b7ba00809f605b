/*
 * Inflates each listed row, spinner and slider layout in an AppCompatActivity themed with
 * AppTheme. It fails on the first layout that throws or inflates to null, naming that layout. Rows
 * are inflated against a RecyclerView with a LinearLayoutManager so they get that parent's layout
 * params; the others use a FrameLayout.
 */
package com.pelmeLin;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every list row, spinner item and slide layout inflates in the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class RowLayoutsInflateTest {

    /** Rows that adapters inflate into their RecyclerView. */
    private static final int[] ROWS = {
            R.layout.cell_cart_item, R.layout.cell_categories, R.layout.cell_category_search,
            R.layout.cell_checkout_item, R.layout.cell_checkout_item_list, R.layout.cell_checkout_sub_total_list,
            R.layout.cell_city, R.layout.cell_city_selection, R.layout.cell_faq_title, R.layout.cell_filter_data,
            R.layout.cell_filter_data_item, R.layout.cell_filter_type, R.layout.cell_first_menu, R.layout.cell_images,
            R.layout.cell_language, R.layout.cell_level_sub_categories, R.layout.cell_list_product_list,
            R.layout.cell_map_search, R.layout.cell_more_information, R.layout.cell_new_product_list,
            R.layout.cell_notifications, R.layout.cell_order_list, R.layout.cell_order_paced_details,
            R.layout.cell_payment_method, R.layout.cell_product_list, R.layout.cell_product_list_new,
            R.layout.cell_promotions_category_list, R.layout.cell_recent_search, R.layout.cell_reviews,
            R.layout.cell_saved_card_list, R.layout.cell_shipping_method, R.layout.cell_sub_categories,
            R.layout.cell_sub_category_main_list, R.layout.cell_time_slot, R.layout.surge_option_cell};

    /** Spinner items and slider pages, which are not RecyclerView rows. */
    private static final int[] OTHERS = {
            R.layout.cell_spinner, R.layout.country_code_drop_down, R.layout.cell_slider_middle_banner,
            R.layout.cell_slider_product_detail, R.layout.image_slider};

    @Test
    public void everyRowLayoutInflates() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not-yet-created activity before setup, so views inflated later
        // resolve their theme attributes from AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        RecyclerView list = new RecyclerView(activity);
        // Inflating with a RecyclerView parent asks it for layout params, which it builds through
        // its layout manager, so one must be set first.
        list.setLayoutManager(new LinearLayoutManager(activity));
        inflateEach(inflater, ROWS, list);
        inflateEach(inflater, OTHERS, new FrameLayout(activity));
    }

    private static void inflateEach(LayoutInflater inflater, int[] layouts, ViewGroup parent) {
        for (int layout : layouts) {
            // The entry name is looked up before inflating so it can serve as both the null-check
            // message and the text of the wrapped error.
            String name = inflater.getContext().getResources().getResourceEntryName(layout);
            try {
                // With attachToRoot false the parent only supplies layout params and never
                // receives the rows, so one parent serves every layout.
                assertNotNull(name, inflater.inflate(layout, parent, false));
            } catch (RuntimeException e) {
                // Wraps the RuntimeException in an AssertionError carrying the layout name and
                // keeps the original as its cause; the loop stops at the first layout that fails.
                throw new AssertionError(name + " does not inflate", e);
            }
        }
    }
}
