/*
 * Collects an email address, checks it on the device, and asks the server to send a password
 * reset. onCreate sets up the session, then init binds the views and listeners, then setMenu wires
 * the back arrow. A submit tap runs validate and, only when it returns true, forgotPassword.
 * forgotPassword shows a progress dialog, builds an authorized Retrofit client from the session
 * token and enqueues the request. Its callback hides the dialog, reports HTTP 500 and transport
 * failures to Firebase, and shows either the success text or the server's first error in an alert.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.ForgotPassword.ResponseForgotPassword;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityForgotPassword extends BaseNetworkActivity {
    Context context;
    RelativeLayout relativeLayoutSubmit, relativeLayoutRegisterNow, relativeLayoutMain;
    EditText editTextEmail;
    ImageView imageViewEmailClear;
    Session session;

    /**
     * Replaced by a new dialog on every forgotPassword call; the callbacks read this field when
     * they run, so they hide whichever dialog was created last.
     */
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        // Created before init because forgotPassword reads the token and the "Lang" preference
        // from it.
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        editTextEmail = findViewById(R.id.editTextEmail);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        relativeLayoutRegisterNow = findViewById(R.id.relativeLayoutRegisterNow);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);

        // Only on API 35 and above, the bottom system-bar inset becomes bottom padding so the
        // submit area is not drawn under the navigation bar; top, left and right padding are
        // forced to 0. Returning CONSUMED keeps the insets from reaching child views.
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new androidx.core.view.OnApplyWindowInsetsListener() {
                @androidx.annotation.NonNull
                @Override
                public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(@androidx.annotation.NonNull View view, @androidx.annotation.NonNull androidx.core.view.WindowInsetsCompat windowInsets) {
                    androidx.core.graphics.Insets insets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets.bottom);
                    return androidx.core.view.WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // setText("") fires onTextChanged synchronously, which makes the button visible again, so
        // the GONE call has to come after the clear or the button would stay shown.
        imageViewEmailClear.setOnClickListener(v -> {
            editTextEmail.setText("");
            imageViewEmailClear.setVisibility(View.GONE);
        });

        // check text change and show clear button
        editTextEmail.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any edit, including one that empties the field, so the button is hidden
                // only by tapping it; the setText("") after a successful request also shows it.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        relativeLayoutRegisterNow.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityRegister.class));
        });

        // validate shows its own alert when it fails, so no request is made and nothing else
        // happens here.
        relativeLayoutSubmit.setOnClickListener(v -> {
            if (validate()) {
                forgotPassword();
            }
        });
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.FORGOTPASSWORD));
        textViewTitle.setVisibility(View.GONE);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }


    /**
     * The email is sent exactly as typed, the same string validate checked, together with the
     * stored "Lang" value.
     */
    public void forgotPassword() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            // The holder is handed to the client before it holds a service and is filled on the
            // next line, which must run before get() is called below.
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));
            myServiceHolder.get().forgotPassword(session.getPrefValue("Lang"), editTextEmail.getText().toString()).enqueue(new Callback<ResponseForgotPassword>() {
                @Override
                public void onResponse(Call<ResponseForgotPassword> call, Response<ResponseForgotPassword> response) {
                    try {
                        // An exception while hiding the dialog is printed and does not stop the
                        // response from being handled.
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Retrofit leaves body() null for non-2xx codes, so a 500 is only logged to
                    // Firebase and the user sees no alert.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // A success value of 1 shows the localized confirmation and clears the
                        // field; any other value falls through to the error branch.
                        if (response.body().getSuccess() == 1) {
                            ServerUtility.showValidationAlert(ActivityForgotPassword.this, getResources().getString(R.string.ForgotPasswordSuccessMessage));
                            editTextEmail.setText("");

                        } else if (response.body() != null && response.body().getError() != null) {
                            ServerUtility.showValidationAlert(ActivityForgotPassword.this, response.body().getError().get(0).toString());
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseForgotPassword> call, Throwable t) {

                    Log.v("TAG", "onFailure" + t.getMessage());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A transport failure is logged and written to Firebase with the request URL;
                    // the user gets no message.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the client or enqueuing the call are only printed.
            e.printStackTrace();
        }
    }

    public boolean validate() {
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterValidEmailAddress));
            return false;

        }
        return true;
    }
}
