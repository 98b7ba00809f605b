/*
 * Collects a new mobile number and a dialling prefix chosen from a spinner, checks it, and sends
 * both to the server through an authorized Retrofit client. init wires the spinner, which keeps
 * the field code in step with the selection, and the send button, which calls valid() and only
 * then changeMobileNumber(). On a successful response the prefix joined to the number is stored in
 * Session under "user_mobile" and handed back to the caller as the "newNumber" extra with
 * RESULT_OK before the activity finishes. Other outcomes show an alert, and server errors or
 * failed calls are also reported through FirebaseDatabaseHelper.
 */
package com.pelmeLin.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelmeLin.Adapter.AdapterCountryCode;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.ChangeMobileNumber.ResponseChangeMobileNumber;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityChangeMobileNumber extends BaseNetworkActivity {
    RelativeLayout relativeLayoutSendOtp;
    EditText editTextMobileNumber;
    ImageView imageViewBack;
    /**
     * Prefix sent with the number; it starts as the first entry of countryCodes so a value exists
     * before the spinner reports any selection.
     */
    String code="+971";
    /**
     * The spinner position indexes this array directly, so its order must match the order the
     * adapter was given.
     */
    String[] countryCodes = {"+971", "+965", "+968", "+966", "+973"};
    Spinner countryCode;
    Session session;
    Context context;
    /**
     * A new dialog is created for each request and is hidden again in both callbacks.
     */
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_number);
        // Kept so the Retrofit callbacks can pass the activity to FirebaseDatabaseHelper, where
        // this would mean the anonymous callback.
        context = ActivityChangeMobileNumber.this;
        session = new Session(this);
        init();
    }

    public void init() {
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        imageViewBack = findViewById(R.id.imageViewBack);
        relativeLayoutSendOtp = findViewById(R.id.relativeLayoutSendOtp);
        countryCode = findViewById(R.id.countryCode);
        AdapterCountryCode adapterCountryCode = new AdapterCountryCode(this, countryCodes);
        countryCode.setAdapter(adapterCountryCode);
        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long l) {
                // Position maps straight to the array, e.g. position 2 sets code to "+968".
                code=countryCodes[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        relativeLayoutSendOtp.setOnClickListener(v -> {
            if (valid()) {
                changeMobileNumber();
            }
        });
        imageViewBack.setVisibility(View.VISIBLE);
        // Finishing without setResult returns RESULT_CANCELED to the caller, so no new number is
        // passed back.
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Checks run in order: empty input gets its own message, then lengths 1 to 6 get the digits
     * message; e.g. "12345" has length 5 and is rejected. Only the length is checked, with no
     * upper limit.
     */
    public boolean valid() {
        if (editTextMobileNumber.getText().toString().equals("")) {
            ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, getString(R.string.pleaseEnterYourMobileNumber));
            return false;
        }
        if (editTextMobileNumber.getText().toString().length() < 7) {
            ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, getString(R.string.pleaseEnterDigitsNumber));
            return false;
        }
        return true;
    }

    public void changeMobileNumber() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityChangeMobileNumber.this, session.getToken(), myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            // The holder is passed to the client before the service exists, so the service is set
            // into it right after creation.
            myServiceHolder.set(service);
            // Sends the stored language and user id, the typed number without prefix, and the
            // prefix as a separate value.
            Call<ResponseChangeMobileNumber> call = myServiceHolder.get().changeMobileNumber(session.getPrefValue("Lang"), session.getPrefValue("user_id"), editTextMobileNumber.getText().toString(),code);
            call.enqueue(new Callback<ResponseChangeMobileNumber>() {
                @Override
                public void onResponse(Call<ResponseChangeMobileNumber> call, Response<ResponseChangeMobileNumber> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    // A 500 is logged here and then also falls into the non-200 branch below,
                    // which shows the error body.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());//set exception to firebase
                    }
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // Success needs status 200, a body, success equal to 1 and non-null
                            // data; success with null data falls to the error branch.
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    Intent returnIntent = new Intent();
                                    // The saved and returned value is the prefix followed by the
                                    // digits, e.g. "+965" and "5551234" give "+9655551234".
                                    session.setStringValue("user_mobile",code + editTextMobileNumber.getText().toString());
                                    returnIntent.putExtra("newNumber", code + editTextMobileNumber.getText().toString());
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                } else {
                                    if (response.body() != null && response.body().getError() != null) {
                                        // Shows the first server error when the list has entries,
                                        // otherwise the generic failure text.
                                        ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                    }
                                }
                            } else {
                                if (response.body() != null && response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                }
                            }
                        }
                    } else {
                        try {
                            // The raw error body text is shown as the alert; an exception while
                            // reading it is only printed.
                            ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, response.errorBody().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseChangeMobileNumber> call, Throwable t) {
                    // Reached when no HTTP response arrives at all, such as a network error or a
                    // body that cannot be parsed.
                    ServerUtility.hideProgressbar(progressDialog);
                    ServerUtility.showValidationAlert(ActivityChangeMobileNumber.this, Messages.TransctionFailed);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());//set exception to firebase
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
