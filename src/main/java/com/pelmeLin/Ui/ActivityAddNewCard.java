/*
 * Shows a form for a card number, an expiry month and year, and a CVV, and checks the entries when
 * Save is tapped. The expiry is never typed: a date picker with its day column hidden writes the
 * picked month and year into the expiry field as MM/YY. init() wires the listeners and builds that
 * picker, and setMenu() sets up the back arrow and the title. validate() checks the fields in a
 * fixed order and shows an alert for the first rule that fails.
 */
package com.pelmeLin.Ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeLin.R;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActivityAddNewCard extends BaseNetworkActivity {

    EditText editTextCardNumber, editTextExpireDay, editTextCVV;
    RelativeLayout relativeLayoutSave;
    Session session;
    Context context;
    Button buttonMonth;
    DatePickerDialog datePickerDialog;
    /**
     * Hold the last picked month and year as two-character strings, set only by the picker
     * callback.
     */
    public String selectedYear;
    public String selectedMonth;
    Calendar newDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);

        context=this;
        session=new Session(this);
        init();
        setMenu();
    }

    public void init(){
        editTextCardNumber=findViewById(R.id.editTextCardNumber);
        editTextExpireDay=findViewById(R.id.editTextExpireDay);
        editTextCVV=findViewById(R.id.editTextCVV);
        buttonMonth=findViewById(R.id.buttonMonth);
        relativeLayoutSave=findViewById(R.id.relativeLayoutSave);
        // Tapping Save runs the validation chain, which alerts on the first field that fails.
        relativeLayoutSave.setOnClickListener(view -> validate());


        // Open the picker with the day column hidden
        buttonMonth.setOnClickListener(view -> {
            // datePickerDialog is assigned further down in init(), but this lambda only runs on a
            // click after init() has returned, so the dialog exists by then. The day spinner is
            // looked up by the platform's "day" id and hidden, which leaves the month and year
            // columns.
            @SuppressLint("PrivateApi") View dayView = datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            dayView.setVisibility(View.GONE);
            datePickerDialog.show();
        });

        editTextCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once the user types, the text is aligned to the start and centred vertically;
                // until then the alignment is whatever the layout sets.
                editTextCardNumber.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editTextCVV.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Initialize current year, month and day
        Calendar cal = Calendar.getInstance();
        int   mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDateFormat;
        // "MM" pads the month to two digits, so a one-digit month gets a leading zero.
        simpleDateFormat = new SimpleDateFormat("MM", Locale.getDefault());

        // Picked date is written to the expiry field as MM/YY
        datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_DARK,
                (picker, year, month, dayOfMonth) -> {
                    newDate = Calendar.getInstance();
                    // Calendar months start at zero, and formatting through the Date turns the
                    // index into a month number: index 2 becomes "03".
                    newDate.set(year, month, dayOfMonth);
                    selectedMonth = simpleDateFormat.format(newDate.getTime());
                    selectedYear = year + "";
                    // Keeps the last two digits of the year. A four-digit year drops its first two
                    // digits, and Math.max stops the start index going negative for a year shorter
                    // than two digits.
                    selectedYear = selectedYear.substring(Math.max(selectedYear.length() - 2, 0));
                    String getDay = selectedMonth + "/" + selectedYear;
                    editTextExpireDay.setText(getDay);
                }, mYear, mMonth, mDay);
        // Dates before the present moment can't be picked, so no earlier month can be chosen. The
        // current month stays available.
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

    }

    public void setMenu(){
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        TextView textViewTitle=findViewById(R.id.textViewTitleNew);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        textViewTitle.setText(getString(R.string.SavedCards));
    }

    /**
     * Runs the checks in order and returns false at the first one that fails, after showing its
     * alert. The card number must be 10 to 19 characters inclusive: 9 characters fails with
     * err_card_num and 20 with err_card_num_digits. The expiry only has to be non-empty. The CVV
     * must be 3 or 4 characters: 5 fails with errorCVV and 2 with errorCVVMin.
     */
    public boolean validate(){
        if(TextUtils.isEmpty(editTextCardNumber.getText().toString())){
            ServerUtility.showValidationAlert(this,getString(R.string.err_msg_card_num));
            return false;
        }else if(editTextCardNumber.getText().toString().length()<10){
            ServerUtility.showValidationAlert(this,getString(R.string.err_card_num));
            return false;
        }else if(editTextCardNumber.getText().toString().length()>19){
            ServerUtility.showValidationAlert(this,getString(R.string.err_card_num_digits));
            return false;
        }else if(TextUtils.isEmpty(editTextExpireDay.getText().toString())){
            ServerUtility.showValidationAlert(this,getString(R.string.enter_expiry_date));
            return false;
        }else if(TextUtils.isEmpty(editTextCVV.getText().toString())){
            ServerUtility.showValidationAlert(this,getString(R.string.err_msg_card_cvv_num));
            return false;
        }else if(editTextCVV.getText().toString().length()>4){
            ServerUtility.showValidationAlert(this,getString(R.string.errorCVV));
            return false;
        }else if(editTextCVV.getText().toString().length()<3){
            ServerUtility.showValidationAlert(this,getString(R.string.errorCVVMin));
            return false;
        }else{
            return true;
        }
    }

}
