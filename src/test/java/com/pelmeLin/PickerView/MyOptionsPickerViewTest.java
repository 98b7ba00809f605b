/*
 * Opens MyOptionsPickerView over a plain Activity with the options "0" to "100", then checks what
 * the submit and cancel buttons report through the options listener.
 */
package com.pelmeLin.PickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.pelmeLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The quantity picker of the product detail and cart screens: it offers the given options and reports the chosen index. */
@RunWith(RobolectricTestRunner.class)
public class MyOptionsPickerViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<String> quantities = new ArrayList<>();
    /**
     * A one-element array lets the listener lambda write the chosen index; -1 means the listener
     * never ran.
     */
    private final int[] chosen = {-1};

    private Dialog openPicker(int preselected) {
        // Fills 101 options, indices 0 to 100, before setPicker. Each test gets a new instance of
        // this class, so the list starts empty every time.
        for (int i = 0; i <= 100; i++) {
            quantities.add(String.valueOf(i));
        }
        MyOptionsPickerView picker = new MyOptionsPickerView(activity);
        picker.setPicker(quantities);
        picker.setCyclic(false);
        picker.setSelectOptions(preselected);
        picker.setOnoptionsSelectListener((options1, option2, options3) -> chosen[0] = options1);
        picker.show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void submitReportsThePreselectedIndexKeptWithinTheOptions() {
        // Preselects 150, past the last index 100; submit then reports 100, so the picker keeps
        // the selection within the option range.
        Dialog dialog = openPicker(150);
        dialog.findViewById(R.id.btnSubmit).performClick();

        assertEquals(100, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutAChoice() {
        Dialog dialog = openPicker(3);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCancel).performClick();

        // The index is still -1, so cancel closed the dialog without calling the listener.
        assertEquals(-1, chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
