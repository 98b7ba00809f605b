package com.pelmeLin.PickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelmeLin.R;

import java.util.ArrayList;

/**
 * A one-column options picker shown as a dialog at the bottom of the screen: a wheel over the
 * given options, a title, and cancel and submit buttons. Submit tells the listener the index of
 * the option in the wheel; cancel only closes it.
 */
public class MyOptionsPickerView {

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final TextView textViewTitle, buttonCancel, buttonSubmit;
    private OnOptionsSelectListener optionsSelectListener;

    public MyOptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_basepickerview);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheel = dialog.findViewById(R.id.options1);
        textViewTitle = dialog.findViewById(R.id.tvTitle);
        buttonCancel = dialog.findViewById(R.id.btnCancel);
        buttonSubmit = dialog.findViewById(R.id.btnSubmit);
        buttonCancel.setOnClickListener(view -> dialog.dismiss());
        buttonSubmit.setOnClickListener(view -> {
            dialog.dismiss();
            if (optionsSelectListener != null) {
                optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0);
            }
        });
    }

    /** Puts the options in the wheel, the first one selected. */
    public void setPicker(ArrayList<String> options) {
        // The displayed values are cleared first: the wheel checks them against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(options.size() - 1);
        wheel.setDisplayedValues(options.toArray(new String[0]));
        wheel.setValue(0);
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    /** Whether the wheel turns from the last option on to the first. */
    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setCancelButtonText(String text) {
        buttonCancel.setText(text);
    }

    public void setSubmitButtonText(String text) {
        buttonSubmit.setText(text);
    }

    /** Selects the option at index; past either end of a wheel that is not cyclic, the nearest one. */
    public void setSelectOptions(int index) {
        wheel.setValue(index);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    /** Told the index of the chosen option; the picker has one column, so option2 and option3 are 0. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
