/*
 * Runs the one-time-code step of sign-in: the user types, or has filled in from an SMS, a
 * five-digit code across five single-character fields, and the screen sends it to the server for
 * verification. When the server confirms it, the screen logs in with the email and password taken
 * from the launching intent and may register the push token before opening the dashboard. SMS user
 * consent starts in onCreate, and a receiver registered between onStart and onStop forwards the
 * consent intent to a launcher whose result fills the fields. A two-minute countdown restyles the
 * resend link after creation, after each successful resend and after a number change. isClicked,
 * progressDialog and adjustEvent are shared between the request methods and their callbacks.
 */
package com.pelmeLin.Ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Login.ResponseLogin;
import com.pelmeLin.Models.ResendOtp.ResponseResendOtp;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.VerifyOtp.ResponseVerifyOtp;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SmsBroadcastReceiver;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOtpScreen extends BaseNetworkActivity {

    /**
     * Each field holds one digit, and OTPVerifyRequestMethod joins them in the order vnOne to
     * vnFive to build the code it sends.
     */
    EditText vnOne,vnTwo,vnThree,vnFour,vnFive;
    ImageView imageViewBack;
    TextView textViewSubTitle,orText,counterDown;
    DelayedProgressDialog progressDialog;
    AlertDialog alertDialog;
    Context context;
    Session session;
    AdjustEvent adjustEvent;
    boolean isActivated = false;
    private boolean isFromCart, isFromMobileLogin;
    RelativeLayout relativeLayoutVerify,relativeChangeNumber, relativeLayoutMainOtp;
    private String otp;
    private TextView textViewResendCode;
    /**
     * Holds the running resend countdown so disableResend can cancel it before starting another;
     * without that, two timers would both write to counterDown.
     */
    CountDownTimer countDownTimer;
    TextView textViewCode;
    /**
     * A new instance is created in each onStart and unregistered in onStop, so this field always
     * refers to the instance that is currently registered.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    /**
     * Asks Play services to watch for the next incoming SMS holding a code, with a null sender
     * meaning any sender. Success and failure are both ignored, so if listening can't start the
     * user simply types the code. It is called once, from onCreate.
     */
    private void startSmsUserConsent() {
        SmsRetriever.getClient(this).startSmsUserConsent(null).
                addOnSuccessListener((Void aVoid) -> {
                }).
                addOnFailureListener(e -> {
                });
    }

    // Takes the first five-digit code in the SMS and spreads it over the input fields
    private void getOtpFromMessage (String message){
        // find() returns the first run of five digits anywhere in the text, because the empty
        // alternative lets the match start at any position. For example, "Your code is 48213."
        // gives "48213", and a longer run "1234567" gives "12345". Since group(0) is always
        // exactly five characters, indexes 0 to 4 are always in range.
        Pattern otpPattern = Pattern.compile("(|^)\\d{5}");
        Matcher matcher = otpPattern.matcher(message);
        // If the message has no five-digit run, the fields keep whatever they held.
        if(matcher.find()){
            char otpChars [] = String.valueOf(matcher.group(0)).toCharArray();
            // Each setText fires that field's TextWatcher, which moves focus along, and filling
            // vnFive re-evaluates the verify button background. Verification itself is not started
            // here; the user still taps verify.
            vnOne.setText(String.valueOf(otpChars[0]));
            vnTwo.setText(String.valueOf(otpChars[1]));
            vnThree.setText(String.valueOf(otpChars[2]));
            vnFour.setText(String.valueOf(otpChars[3]));
            vnFive.setText(String.valueOf(otpChars[4]));
        }
    }

    /**
     * Receives the result of the system consent prompt. RESULT_OK comes back only when the user
     * allowed the message to be read, and the full SMS body then sits under EXTRA_SMS_MESSAGE. If
     * the user declines, nothing changes.
     */
    ActivityResultLauncher<Intent> smsActivityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode()== RESULT_OK){
                    Intent data = result.getData();
                    if (data!=null){
                        String msg = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                        getOtpFromMessage(msg);
                    }
                }
            });

    /**
     * Builds a fresh receiver and gives it the package manager and a listener. When the receiver
     * reports a message, the consent intent it passes is launched through smsActivityLauncher,
     * which shows the system prompt. Timeouts are ignored.
     */
    private void registerBroadcastReceiver(){
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        smsBroadcastReceiver.packageManager = getPackageManager();
        smsBroadcastReceiver.otpReceiveListener = new SmsBroadcastReceiver.OTPReceiveListener() {
            @Override
            public void onOTPReceived(Intent intent) {
                smsActivityLauncher.launch(intent);
            }

            @Override
            public void onOTPTimeOut() {

            }
        };
        // The filter matches the broadcast Play services sends when it has seen a matching SMS.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The broadcast comes from Play services, outside this app, so the receiver is registered
        // as exported. The flag constant exists from API 33, and older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(smsBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(smsBroadcastReceiver, intentFilter);
        }

    }

    /**
     * These credentials are overwritten in onCreate by the intent extras, which are null if the
     * caller did not set them. They are sent to the login call after verification and then saved
     * into the session.
     */
    String login_email = "";
    String login_password = "";

    boolean changeMobile;
    private RelativeLayout openChangeNumberScreen;
    /**
     * Handles the result of the change-number screen. On RESULT_OK with a non-empty "newNumber"
     * extra, the subtitle is rebuilt with the number's last four characters and the countdown
     * restarts. A cancelled result leaves everything unchanged.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode()== RESULT_OK){
                    Intent data = result.getData();
                    changeMobile = false;
                    if (data!=null){
                        String newNumber = data.getStringExtra("newNumber");
                        if (!TextUtils.isEmpty(newNumber)){
                            for (int i = 0;i<newNumber.length()-4;i++){
                            }
                            // Example: a newNumber of "0612345678" gives substring "5678", so the
                            // subtitle ends "5678 via SMS.".
                            textViewSubTitle.setText(getString(R.string.otpSubTitle) + newNumber.substring(newNumber.length()-4)+" via SMS.");
                            disableResend();
                        }
                    }
                }
            });

    /**
     * The order of steps matters. context and the three views that disableResend touches must be
     * assigned before disableResend runs, because it calls context.getColor and changes those
     * views. init must run before the subtitle is set, because init is where textViewSubTitle is
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        context = this;
        session = new Session(this);

        // The extra defaults to false, so the change-number option and its "or" label are shown
        // unless the caller asks to hide them.
        boolean hideChangeMobile = getIntent().getBooleanExtra("hideChangeMobile", false);
        login_email = getIntent().getStringExtra("login_email");
        login_password = getIntent().getStringExtra("login_password");
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);


        textViewResendCode = findViewById(R.id.textViewResendCode);
        counterDown = findViewById(R.id.counterDown);
        relativeChangeNumber = findViewById(R.id.relativeChangeNumber);
        textViewCode = findViewById(R.id.textViewCode);

        // The link stays clickable at all times; the countdown changes only its colour and the
        // visibility of the timer text.
        textViewResendCode.setOnClickListener(view -> OTPSendRequestMethod());
        disableResend();

        init();
        Log.e("MOBILE", "onCreate: "+session.getStringValue("user_mobile"));
        // Shows only the last four characters of the stored mobile number. For example,
        // "0612345678" makes the subtitle end "5678 via SMS.".
        if(!TextUtils.isEmpty(session.getStringValue("user_mobile")))
        {
            textViewSubTitle.setText(getString(R.string.otpSubTitle) + session.getStringValue("user_mobile").substring(session.getStringValue("user_mobile").length()-4)+" via SMS.");
        }
        // Consent listening starts once per creation, while the receiver that hears its broadcast
        // is registered in onStart.
        startSmsUserConsent();

        if (hideChangeMobile){
            orText.setVisibility(View.GONE);
            openChangeNumberScreen.setVisibility(View.GONE);
        }else {
            orText.setVisibility(View.VISIBLE);
            openChangeNumberScreen.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop. Each start creates a new receiver, so
        // unregister always receives the instance registered most recently.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means no SMS broadcast reaches the screen while it is not visible. A
        // later onStart registers a new receiver.
        unregisterReceiver(smsBroadcastReceiver);
    }

    public void init() {
        // Uses the same view id as relativeChangeNumber in onCreate, so both fields refer to one
        // view.
        openChangeNumberScreen = findViewById(R.id.relativeChangeNumber);

        // Setting padding for nav bar in android 15 and above
        relativeLayoutMainOtp = findViewById(R.id.relativeLayoutMainOtp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMainOtp, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Only the bottom system-bar inset becomes padding, keeping the content above
                    // the navigation bar. Returning CONSUMED stops the insets from being passed on
                    // to child views.
                    view.setPadding(0, 0, 0, insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // changeMobile is set before launching and cleared in someActivityResultLauncher when the
        // result is RESULT_OK. The new number comes back through that launcher.
        openChangeNumberScreen.setOnClickListener(view -> {
            changeMobile = true;
            Intent intent = new Intent(this,ActivityChangeMobileNumber.class);
            someActivityResultLauncher.launch(intent);
        });
        textViewSubTitle = findViewById(R.id.textViewSubTitle);

        orText = findViewById(R.id.orText);
        counterDown= findViewById(R.id.counterDown);

        imageViewBack = findViewById(R.id.imageViewBack);
        vnOne = findViewById(R.id.vnOne);
        vnTwo = findViewById(R.id.vnTwo);
        vnThree = findViewById(R.id.vnThree);
        vnFour = findViewById(R.id.vnFour);
        vnFive = findViewById(R.id.vnFive);

        // Each call attaches a watcher that moves focus to the next field once a digit is entered.
        // The calls also hook the verify-button styling onto vnFive.
        requestFocusEdittext(vnOne);
        requestFocusEdittext(vnTwo);
        requestFocusEdittext(vnThree);
        requestFocusEdittext(vnFour);
        requestFocusEdittext(vnFive);


        imageViewBack.setVisibility(View.VISIBLE);
        relativeLayoutVerify = findViewById(R.id.relativeLayoutVerify);
        relativeLayoutVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is skipped only when all five fields are empty. If some fields are
                // filled, the partial code is sent and the server decides.
                if (vnOne.getText().toString().equals("") && vnTwo.getText().toString().equals("") && vnThree.getText().toString().equals("") && vnFour.getText().toString().equals("") && vnFive.getText().toString().equals(""))
                {

                }else {
                    // isClicked stops a second verify request while one is in flight. Both
                    // callbacks of OTPVerifyRequestMethod reset it, so the user can try again once
                    // a response or failure arrives.
                    if (!isClicked){
                        isClicked = true;
                        OTPVerifyRequestMethod();
                    }
                }
            }
        });
        // The back arrow goes through the same leave-confirmation dialog as the system back
        // action.
        imageViewBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Focus moves forward only when a field holds exactly one character. Deleting text never moves
     * focus back, and vnFive has no next field.
     */
    private void requestFocusEdittext(EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 1) {
                    if (edt == vnOne) {
                        vnTwo.requestFocus();
                    } else if (edt == vnTwo) {
                        vnThree.requestFocus();
                    } else if (edt == vnThree) {
                        vnFour.requestFocus();
                    } else if (edt == vnFour) {
                        vnFive.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Sets the verify button to rounded_button when all five fields hold text, and to
        // button_verify_box otherwise. Only changes to vnFive run this check, which is enough when
        // the fields are cleared after a rejected code, because vnFive is cleared last.
        vnFive.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (!vnOne.getText().toString().equals("") && !vnTwo.getText().toString().equals("") && !vnThree.getText().toString().equals("") && !vnFour.getText().toString().equals("") && !vnFive.getText().toString().equals(""))
                {
                    relativeLayoutVerify.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_button));
                }else {
                    relativeLayoutVerify.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_verify_box));
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * Replaces the default back behaviour with a confirmation. Leaving goes to the dashboard, not
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {
        confirmBack();
    }

    /**
     * Reuses the dialog_yes_no layout and relabels its logout and cancel views as leave and go
     * back.
     */
    private void confirmBack() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtYes = dialog.findViewById(R.id.textViewLogout);
        TextView txtNo = dialog.findViewById(R.id.textViewCancel);
        TextView txtTitle = dialog.findViewById(R.id.textViewDescription);
        txtTitle.setText(getString(R.string.areYouSureBack));
        txtYes.setText(getString(R.string.leave));
        txtNo.setText(getString(R.string.goBack));

        txtYes.setOnClickListener(view -> {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            dialog.dismiss();
            Intent intent = new Intent(context, ActivityDashboard.class);
            // These flags clear the task, so the dashboard becomes its root and nothing from the
            // sign-in flow stays on the back stack. finish() then closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        txtNo.setOnClickListener(view -> {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Asks the server to send a new code, using the language preference and the user id. Each call
     * builds a new progress dialog and a new client, and the MyServiceHolder is filled only after
     * the client that receives it has been built.
     */
    private void OTPSendRequestMethod() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class));
            Call<ResponseResendOtp> call = myServiceHolder.get().RegReSendOTPReq(session.getPrefValue("Lang"), session.getStringValue("user_id"));
            call.enqueue(new Callback<ResponseResendOtp>() {
                @Override
                public void onResponse(@NonNull Call<ResponseResendOtp> call, @NonNull Response<ResponseResendOtp> response) {
                    // A 500 response is logged to Firebase, but handling continues, so the body is
                    // still checked below.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(ActivityOtpScreen.this.context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    // With no body, the progress dialog is hidden and nothing else happens: no
                    // alert, and the countdown is unchanged.
                    if (response.body() != null) {
                        // The countdown restarts only when success is 1 and data is present. Every
                        // other case with a body shows the server's error in an alert.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                Log.e("OTP RESEND", "onResponse: otp resent");
                                disableResend();
                            } else {
                                ServerUtility.showValidationAlert(ActivityOtpScreen.this, response.body().getError() + "");
                            }
                        } else {
                            ServerUtility.showValidationAlert(ActivityOtpScreen.this, response.body().getError() + "");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseResendOtp> call, @NonNull Throwable t) {
                    // Network failures are logged to Firebase and the progress dialog is hidden.
                    // The countdown is unchanged.
                    FirebaseDatabaseHelper.storeToFirebase(ActivityOtpScreen.this.context, t.getMessage(), call.request().url().toString());
                    ServerUtility.hideProgressbar(progressDialog);
                }
            });

        } catch (Exception e) {
            Log.e("Exception", e.getMessage() + "");
        }
    }

    boolean isClicked = false;

    /**
     * Builds the code from the five fields; for example, digits 4, 8, 2, 1 and 3 give "48213". An
     * Adjust event is prepared here and tracked exactly once in whichever callback runs.
     */
    private void OTPVerifyRequestMethod() {
        try {
            String otp = vnOne.getText().toString() +
                    vnTwo.getText().toString() +
                    vnThree.getText().toString() +
                    vnFour.getText().toString() +
                    vnFive.getText().toString() + "";
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

            // The event uses the register token and records the stored login email as user_id.
            // Later steps add the outcome parameters.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getRegister());
            adjustEvent.addCallbackParameter("user_id", session.getPrefValue("login_email"));

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class));
            // Verification uses the "user_id" preference via getPrefValue, while the resend
            // request reads it via getStringValue.
            Call<ResponseVerifyOtp> call = myServiceHolder.get().verifyOtp(session.getPrefValue("Lang"), session.getPrefValue("user_id"), otp);
            call.enqueue(new Callback<ResponseVerifyOtp>() {
                @Override
                public void onResponse(@NonNull Call<ResponseVerifyOtp> call, @NonNull Response<ResponseVerifyOtp> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(ActivityOtpScreen.this.context, "Internal server error", call.request().url().toString());
                    }
                    // Cleared before the body is inspected, so any response, even one with no
                    // body, allows another attempt.
                    isClicked = false;
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // "is_success" is YES whenever success is 1, even if data is then
                            // missing. When success is not 1, no is_success parameter is added,
                            // but the event is still tracked.
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            if (response.body().getData() != null) {
                                // Only a successful response with data moves on to signing in with
                                // the credentials from the intent.
                                isActivated = true;
                                APIRequestForSignIn();
                            } else {
                                // After a rejected code, all fields are cleared and focus returns
                                // to the first one. The alert shows the first server error, or
                                // Messages.TransctionFailed when the error list is empty.
                                vnOne.setText("");
                                vnTwo.setText("");
                                vnThree.setText("");
                                vnFour.setText("");
                                vnFive.setText("");
                                vnOne.requestFocus();
                                ServerUtility.showValidationAlert(ActivityOtpScreen.this,
                                        response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                            }
                        } else {
                            vnOne.setText("");
                            vnTwo.setText("");
                            vnThree.setText("");
                            vnFour.setText("");
                            vnFive.setText("");
                            vnOne.requestFocus();
                            ServerUtility.showValidationAlert(ActivityOtpScreen.this,
                                    response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                        }
                    }
                    // The event is tracked whether or not a body arrived.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseVerifyOtp> call, @NonNull Throwable t) {
                    Log.e("onFailure", t.getMessage() + "");
                    // On network failure, the event records the exception message and "NO" before
                    // it is tracked.
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);
                    isClicked = false;
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(ActivityOtpScreen.this.context,t.getMessage(),call.request().url().toString());
                }
            });
        } catch (Exception e) {
            Log.e("Exception", "-" + e.getMessage());
        }
    }


    /**
     * Logs in with login_email and login_password from the intent once the code has been verified,
     * using a new progress dialog and client.
     */
    private void APIRequestForSignIn() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, this.getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));

        Call<ResponseLogin> call;

        call = myServiceHolder.get().loginUser(session.getPrefValue("Lang"), login_email, login_password);


        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {
                // Exceptions from hiding the progress dialog are printed, so the response is still
                // handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    // If the session already counts as logged in, nothing is stored and the
                    // dashboard opens directly. Otherwise the login result decides what happens.
                    if (!session.isLogin()) {
                        if (response.body().getSuccess() == 1) {
                            // If success is 1 but data is null, nothing is stored and the screen
                            // stays open with the progress dialog hidden.
                            if (response.body().getData() != null) {
                                // Stores the login state, the names from the response, and the
                                // email and password used for the call.
                                session.setPrefValue("isLogin", true);
                                session.setPrefValue("firstName", response.body().getData().getFirstname());
                                session.setPrefValue("lastName", response.body().getData().getLastname());
                                session.setPrefValue("username", login_email);
                                session.setPrefValue("login_email", login_email);
                                session.setPrefValue("password", login_password);
                                session.setPrefValue("isFromEditProfile", true);
                                session.setPrefValue("isFaceButtonShowing", true);
                                // Sends a local "updateMenu" broadcast so that any receivers
                                // registered for it in the app can refresh.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                // With no stored push token, the dashboard opens right away.
                                // Otherwise setNotification registers the token first and opens
                                // the dashboard from either of its callbacks.
                                if (session.getPrefValue("fcmToken").equals("")) {
                                    Intent intent = new Intent(context, ActivityDashboard.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    setNotification();
                                }
                            }
                        } else {
                            // This default text is shown when the server returns no error
                            // messages.
                            String error = "Warning: No match for E-Mail Address and/or Password.";
                            if (response.body() != null && response.body().getError().size() > 0) {
                                error = response.body().getError().get(0).toString();
                            }
                            ServerUtility.showValidationAlert(ActivityOtpScreen.this, error);

                        }
                    } else {
                        Intent intent = new Intent(context, ActivityDashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                t.printStackTrace();
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirebaseDatabaseHelper.storeToFirebase(ActivityOtpScreen.this.context,t.getMessage(),call.request().url().toString());
            }
        });
    }

    /**
     * Sends the stored push token with the platform "android" and three flag arguments. The
     * outcome is saved as three notification preferences.
     */
    public void setNotification() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class));
        Call<ResponseError> setNoti = myServiceHolder.get().setNotification(session.getPrefValue("Lang"), session.getPrefValue("fcmToken"), "android", "1", "1", "1");
        setNoti.enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                if (response.body() != null) {
                    // All three preferences get the same value: true when success is 1 and false
                    // otherwise. For example, success 0 stores false for phone, email and
                    // SMS/WhatsApp.
                    session.setPrefValue("is_phone_notification", response.body().getSuccess() == 1);
                    session.setPrefValue("is_email_notification", response.body().getSuccess() == 1);
                    session.setPrefValue("is_sms_whatsapp_notification", response.body().getSuccess() == 1);
                }
                // The dashboard opens whatever the body says, so a failed token registration does
                // not keep the user on this screen.
                Intent intent = new Intent(context, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A network failure also opens the dashboard, after the progress dialog is hidden.
                Intent intent = new Intent(context, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    boolean isFromLogin = false;

    /**
     * Restarts the resend countdown. Any running timer is cancelled first, and a new one is
     * started for 120000 ms with 1000 ms ticks, that is, two minutes counted down by the second.
     */
    private void disableResend(){
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(120000,1000) {
            @Override
            public void onTick(long l) {
                // Remaining milliseconds are truncated to whole seconds. For example, 119600 ms
                // gives 119, which formatElapsedTime shows as "01:59", so the display starts just
                // below 02:00.
                long seconds = l/1000;
                counterDown.setText(DateUtils.formatElapsedTime(seconds));
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the resend link switches to the primary colour and the
                // timer and its label are hidden.
                textViewResendCode.setTextColor(context.getColor(R.color.colorPrimary));
                counterDown.setVisibility(View.GONE);
                textViewCode.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        // Runs right after start(), so the link turns dark gray and the timer and label show
        // before the first tick updates the text.
        textViewResendCode.setTextColor(context.getColor(R.color.colorDarkGray));
        counterDown.setVisibility(View.VISIBLE);
        textViewCode.setVisibility(View.VISIBLE);
    }

}
