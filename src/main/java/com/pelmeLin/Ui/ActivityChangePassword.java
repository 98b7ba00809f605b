/*
 * Change-password screen that validates two password fields, sends them to the server and records
 * each attempt as an Adjust event. onCreate reads "isFromLogin" before init and setMenu, because
 * setMenu and onBackPressed use it to hide the back arrow and ignore the back key when the screen
 * comes from login. On success the new password is saved in Session, the fields are cleared and a
 * success view is shown. A login caller is then sent to the dashboard, directly when no "fcmToken"
 * is stored or through setNotification when one is; other callers close after two seconds. The
 * Adjust event is created in changePassword and tracked from whichever callback runs.
 */
package com.pelmeLin.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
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

public class ActivityChangePassword extends BaseNetworkActivity {
    ImageView imageViewPasswordShow, imageViewConfirmPasswordShow;
    EditText editTextNewPassword, editTextConfirmPassword;
    RelativeLayout relativeLayoutSave, relativeLayoutSuccessFull, relativeLayoutMainChangePassword;
    Session session;
    Context context;
    DelayedProgressDialog progressDialog;
    /**
     * Stays false unless the launching intent carries the extra; it decides back navigation and
     * where a successful save leads.
     */
    boolean isFromLogin = false;
    /**
     * Held in a field so either callback can add parameters to the same event that changePassword
     * created for the request.
     */
    AdjustEvent adjustEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = ActivityChangePassword.this;
        session = new Session(context);
        // getBooleanExtra falls back to false when extras exist but this key is absent.
        if (getIntent().getExtras() != null)
            isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        init();
        setMenu();
    }

    public void init() {
        editTextNewPassword = findViewById(R.id.editTextNewPassword);//initialize
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);//initialize
        imageViewPasswordShow = findViewById(R.id.imageViewPasswordShow);//initialize
        imageViewConfirmPasswordShow = findViewById(R.id.imageViewConfirmPasswordShow);//initialize
        relativeLayoutSave = findViewById(R.id.relativeLayoutSave);//initialize
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);//initialize
        relativeLayoutMainChangePassword = findViewById(R.id.relativeLayoutMainChangePassword);//initialize
        editTextNewPassword.addTextChangedListener(new TextWatcher() {//show the password toggle once text is entered
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on every edit, including clearing the field, and this
                // class only ever makes the toggle visible.
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }
        });
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {//show the password toggle once text is entered
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imageViewConfirmPasswordShow.setVisibility(View.VISIBLE);
            }
        });
        // Setting plain TYPE_CLASS_TEXT reveals the characters; these listeners only switch to the
        // visible type.
        imageViewPasswordShow.setOnClickListener(v -> editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        imageViewConfirmPasswordShow.setOnClickListener(v -> editTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        relativeLayoutSave.setOnClickListener(v -> {//save button click listener
            if (validate()) {
                changePassword();//call this method if validate successful
            }
        });
        // Any value other than "ar", including an empty preference, gives start alignment.
        if (session.getPrefValue("Lang").equals("ar")) {//this check condition of rtl
            editTextNewPassword.setGravity(Gravity.END);
            editTextConfirmPassword.setGravity(Gravity.END);
        } else {
            editTextNewPassword.setGravity(Gravity.START);
            editTextConfirmPassword.setGravity(Gravity.START);
        }
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);//initialize
        TextView textViewTitle = findViewById(R.id.textViewTitle);//initialize
        textViewTitle.setText(getResources().getString(R.string.change_password));//set title
        // Together with onBackPressed, this removes both ways back out of the screen when it was
        // opened from login.
        if (isFromLogin)
            imageViewBack.setVisibility(View.GONE);
        else
            imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // From login the back key does nothing, so leaving the screen goes through a successful
        // save.
        if (!isFromLogin)
            super.onBackPressed();
    }

    public void changePassword() {//this method will use for change password
        try {
            progressDialog = new DelayedProgressDialog();//this class use for show progressbar
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());//call this method to show progressbar
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityChangePassword.this, session.getToken(), myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);//bind interface
            myServiceHolder.set(service);//this line is use to set this service object
            // The user_id parameter is the stored login email for a logged-in user and "Guest"
            // otherwise.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getChangePassword());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            // Both fields are sent, though validate has already made sure they are equal.
            Call<ResponseUpdateCart> call = myServiceHolder.get().changePassword(
                    session.getPrefValue("Lang"),
                    editTextNewPassword.getText().toString(),
                    editTextConfirmPassword.getText().toString());//call change password api
            call.enqueue(new Callback<ResponseUpdateCart>() {//this api call asynchronous
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                    ServerUtility.hideProgressbar(progressDialog);//this method hide progressbar
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());//set exception to firebase
                    }
                    // Only the body is checked, not the status code; a response with no body
                    // shows the generic failure text.
                    if (response.body() != null) {
                        // is_success is added only here; when the body is null, or success is not
                        // 1, the event is tracked at the end without it.
                        if (response.body().getSuccess() == 1) {//check success
                            adjustEvent.addCallbackParameter("is_success", "YES");//add success status to adjust event
                            // Keeps the new password in the "password" preference so the session
                            // matches the server.
                            session.setPrefValue("password", editTextNewPassword.getText().toString());
                            editTextConfirmPassword.setText("");//set edittext data blank
                            editTextNewPassword.setText("");//set edittext data blank
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);//hide keyboard
                            // Uses the main layout's window token to close the soft keyboard
                            // before the success view appears.
                            imm.hideSoftInputFromWindow(relativeLayoutMainChangePassword.getWindowToken(), 0);
                            relativeLayoutSuccessFull.setVisibility(View.VISIBLE);//show success view
                            if (isFromLogin) {
                                // With no FCM token stored there is nothing to register, so the
                                // dashboard opens directly; otherwise setNotification opens it
                                // when its call ends. The flags clear the current task, so neither
                                // this screen nor the login screens stay behind it.
                                if (session.getPrefValue("fcmToken").equals("")) {
                                    Intent intents = new Intent(context, ActivityDashboard.class);
                                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intents);
                                } else
                                    setNotification();
                            } else {
                                // The 2000 ms delay leaves the success view on screen before
                                // returning to the caller.
                                new Handler().postDelayed(() -> finish(), 2000);//finish activity
                            }
                        } else {
                            // Shows the first server error when the list has entries, otherwise
                            // the generic failure text.
                            ServerUtility.showValidationAlert(ActivityChangePassword.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);//show error message
                        }
                    } else {
                        ServerUtility.showValidationAlert(ActivityChangePassword.this, Messages.TransctionFailed);//show error message
                    }
                    // Runs for every HTTP response, whatever its status or body.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    ServerUtility.hideProgressbar(progressDialog);//this method hide progressbar
                    // Records the failure reason and "NO" before tracking the event.
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());//add error message to adjust event
                    adjustEvent.addCallbackParameter("is_success", "NO");//add failed status to adjust event
                    Adjust.trackEvent(adjustEvent);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());//set exception to firebase
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: empty new password, empty confirmation, mismatch, then length 4 to 12.
     * E.g. "abc" typed twice passes the match check but fails the length check with 3 characters,
     * and a 13-character password also fails.
     */
    public boolean validate() {//this method will use for validation
        if (TextUtils.isEmpty(editTextNewPassword.getText().toString())) {//check condition for empty
            ServerUtility.showValidationAlert(ActivityChangePassword.this, getString(R.string.pleaseEnterNewPassword));
            return false;
        } else if (TextUtils.isEmpty(editTextConfirmPassword.getText().toString())) {
            ServerUtility.showValidationAlert(ActivityChangePassword.this, getString(R.string.pleaseEnterConfirmPassword));
            return false;
        } else if (!editTextNewPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {//check condition for password and confirm password same or not
            ServerUtility.showValidationAlert(ActivityChangePassword.this, getString(R.string.passwordAndConfirmPasswordNotMatch));
            return false;
        } else if (editTextNewPassword.getText().toString().length() < 4 || editTextNewPassword.getText().toString().length() > 12) {//check condition for password length should between four to twelve characters
            ServerUtility.showValidationAlert(ActivityChangePassword.this, getString(R.string.passwordMustBeBetween));
            return false;
        }
        return true;
    }

    /**
     * Registers the device token with all three notification options sent as "1". Navigation to
     * the dashboard happens once the call completes, whether or not it succeeds.
     */
    public void setNotification() {
        // Builds its own authorized client from the stored session token rather than reusing the
        // one from changePassword.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
        ApiInterface service = retrofit.create(ApiInterface.class);
        myServiceHolder.set(service);
        Call<ResponseError> call = myServiceHolder.get().setNotification(
                session.getPrefValue("Lang"),
                session.getPrefValue("fcmToken"),
                "android",
                "1", "1", "1");
        call.enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                if (response.body() != null) {
                    // All three flags take the same value from success, e.g. success 0 stores
                    // false for phone, email and SMS/WhatsApp.
                    session.setPrefValue("is_phone_notification", response.body().getSuccess() == 1);
                    session.setPrefValue("is_email_notification", response.body().getSuccess() == 1);
                    session.setPrefValue("is_sms_whatsapp_notification", response.body().getSuccess() == 1);
                }
                // The dashboard opens once any response arrives, even one without a body.
                Intent intents = new Intent(context, ActivityDashboard.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intents);
            }

            @Override
            public void onFailure(Call<ResponseError> call, Throwable t) {
                try {
                    // On the path from changePassword the dialog was already hidden in its
                    // onResponse; catching here means a failed hide cannot stop the navigation
                    // below.
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intents = new Intent(context, ActivityDashboard.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intents);
            }
        });
    }
}
