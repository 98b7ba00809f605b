/*
 * Signs a user in by email and password, and lets a returning user sign in again through a
 * biometric prompt that resends credentials saved in the session. A submit tap runs validate, then
 * login, which posts the fields through Retrofit. The reply leads to the change-password screen,
 * the OTP screen, an alert, or finished sign-in. Finished sign-in either registers the stored push
 * token through setNotification, which then navigates, or goes straight to the dashboard, or
 * closes the screen when it was opened from the cart. faceLogin and faceMobileLogin largely repeat
 * this routing with saved values, sharing the Session preferences, isFromCart and progressDialog.
 */
package com.pelmeLin.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Login.Data;
import com.pelmeLin.Models.Login.ResponseLogin;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityChangePassword;
import com.pelmeLin.Ui.ActivityForgotPassword;
import com.pelmeLin.Ui.ActivityOtpScreen;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fragment that owns the sign-in form; each network call it makes is built per attempt with a new
 * authorized Retrofit client, and Retrofit answers on the main thread, so the callbacks touch
 * views and preferences directly.
 */
public class FragmentSignInWithEmail extends Fragment {
    View rootView;
    /**
     * Set by the second constructor, but onCreateView replaces it with the host activity, so from
     * then on it is the activity that starts intents, shows toasts and reads system services.
     */
    Context context;
    /**
     * Both the input of every login path here (token, language, saved credentials, push token) and
     * its output (user id, names, login flags).
     */
    Session session;
    EditText editTextEmail, editTextPassword;
    ImageView imageViewEmailClear, imageViewPasswordShow;
    RelativeLayout relativeLayoutLoginSubmit, relativeLayoutMainEmail, relativeLayoutFaceIdLogin, relativeLayoutFaceIdOr;
    TextView textViewForgotPassword;
    /**
     * Last OTP status from the server; replies copy it here before branching, and the
     * rejected-login branches test this field rather than the reply.
     */
    String otpStatus = "";
    /**
     * Replaced on each login attempt; a callback hides whichever dialog is current when it runs,
     * and setNotification's failure handler hides the one left by the preceding login call.
     */
    DelayedProgressDialog progressDialog;

    /**
     * Created for each email login or faceLogin call and filled with callback parameters as the
     * reply is handled, then sent once at the end; faceMobileLogin never touches it.
     */
    AdjustEvent adjustEvent;

    /**
     * The executor is set in onCreateView and the prompt and its settings in init; the prompt
     * object exists only on API 28 and above, which is why the tap handler checks it for null.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * True when the caller passed the flag in the arguments; a finished sign-in then finishes the
     * host activity instead of opening the dashboard.
     */
    boolean isFromCart = false;
    /**
     * Blocks a second email login while one is in flight; the submit tap sets it and both login
     * callbacks clear it. The biometric paths neither set nor read it.
     */
    boolean isLoading = false;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment
     * after process death or a configuration change.
     */
    public FragmentSignInWithEmail() {
    }

    /**
     * The context passed here is only kept until onCreateView, which overwrites it.
     */
    public FragmentSignInWithEmail(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_sign_in_email, container, false);
        // Session, the executor and init all need this context, so it has to be set first.
        context = getActivity();
        session = new Session(context);

        // Main-thread executor for the biometric callbacks, so the toasts and network calls they
        // start run on the UI thread.
        executor = ContextCompat.getMainExecutor(context);

        // Arguments may be absent; containsKey keeps the default false when the caller did not
        // pass the flag.
        Bundle args = getArguments();
        if (args != null && args.containsKey("isFromCart")) {
            isFromCart = args.getBoolean("isFromCart");
        }

        // init reads rootView and session, so it has to follow the inflate and the Session
        // construction above.
        init();
        return rootView;
    }

    /**
     * Binds the views, wires every listener, shows or hides the biometric option, aligns the
     * password by language and builds the biometric prompt. Called once from onCreateView.
     */
    public void init() {
        relativeLayoutLoginSubmit = rootView.findViewById(R.id.relativeLayoutLoginSubmit);
        imageViewPasswordShow = rootView.findViewById(R.id.imageViewPasswordShow);
        imageViewEmailClear = rootView.findViewById(R.id.imageViewEmailClear);
        relativeLayoutFaceIdLogin = rootView.findViewById(R.id.relativeLayoutFaceIdLogin);
        relativeLayoutFaceIdOr = rootView.findViewById(R.id.relativeLayoutFaceIdOr);
        relativeLayoutMainEmail = rootView.findViewById(R.id.relativeLayoutMainEmail);
        textViewForgotPassword = rootView.findViewById(R.id.textViewForgotPassword);
        editTextEmail = rootView.findViewById(R.id.editTextEmail);
        editTextPassword = rootView.findViewById(R.id.editTextPassword);

        // Switches the password field's input type to plain text, so the typed characters become
        // visible.
        imageViewPasswordShow.setOnClickListener(view -> editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        // setText fires the email watcher below, which makes the icon visible again, so hiding it
        // must come after the clear; in the other order the icon would stay shown on an empty
        // field.
        imageViewEmailClear.setOnClickListener(view -> {
            editTextEmail.setText("");
            imageViewEmailClear.setVisibility(View.GONE);
        });
        // validate runs first and may show an alert even while a request is pending; only when the
        // fields pass and no request is in flight does login start. isLoading is set before the
        // call so a quick second tap is ignored.
        relativeLayoutLoginSubmit.setOnClickListener(view -> {
            if (validate() && !isLoading) {
                isLoading = true;
                login();
            }
        });

        // Both face layouts follow this saved flag, which each login method here sets to true
        // after a successful reply that carries data.
        if (session.getPrefBooleanValue("isFaceButtonShowing")) {
            relativeLayoutFaceIdLogin.setVisibility(View.VISIBLE);
            relativeLayoutFaceIdOr.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutFaceIdLogin.setVisibility(View.GONE);
            relativeLayoutFaceIdOr.setVisibility(View.GONE);
        }

        // Opens password recovery on top of this screen without finishing it.
        textViewForgotPassword.setOnClickListener(view -> startActivity(new Intent(context, ActivityForgotPassword.class)));
        // Any change to the email, including the clear above, reveals the clear icon; only the
        // clear button hides it again.
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same for the password field: once its text changes, the reveal icon becomes visible.
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Arabic reads right to left, so the password text is aligned to the end; any other
        // language value aligns it to the start. The "Lang" preference must return a non-null
        // string here.
        if (session.getPrefValue("Lang").equals("ar")) {
            editTextPassword.setGravity(Gravity.END);
        } else {
            editTextPassword.setGravity(Gravity.START);
        }

        // Below API 28 the prompt is never built, so the tap does nothing there.
        relativeLayoutFaceIdLogin.setOnClickListener(view -> {
            if (biometricPrompt != null) {
                biometricPrompt.authenticate(promptInfo);
            }
        });

        // The prompt is tied to this fragment so it follows the fragment's lifecycle; its
        // callbacks arrive on the main executor from onCreateView.
        if (Build.VERSION.SDK_INT >= 28) {
            biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                // Called for unrecoverable errors and also when the user presses the negative
                // button or cancels; the system's message is shown in a toast.
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Toast.makeText(context, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
                }

                // The saved "isFromEmailLogin" flag picks the endpoint: true resends the saved
                // email and password through faceLogin, anything else resends the saved mobile
                // number and password through faceMobileLogin.
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (session.getPrefBooleanValue("isFromEmailLogin")) {
                        faceLogin();
                    } else {
                        faceMobileLogin();
                    }
                }

                // Called for a single rejected attempt while the prompt stays open for another
                // try, so only a toast is shown.
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toast.makeText(context, "Authentication failed", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Built on every API level although only the prompt above uses it. Device credentials are
        // not allowed as a fallback, so the negative button text is required; without it build()
        // throws.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Authenticate with FaceID")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build();
    }

    public boolean validate() {
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            ServerUtility.showValidationAlert(requireActivity(), getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        } else if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            ServerUtility.showValidationAlert(requireActivity(), getString(R.string.PleaseEnterYourPassword));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            ServerUtility.showValidationAlert(requireActivity(), getString(R.string.pleaseEnterValidEmailAddress));
            return false;
        }
        return true;
    }

    /**
     * Sends the typed email and password with the saved language, then routes by the reply. Only
     * the submit tap calls it, after validate and with isLoading already set.
     */
    public void login() {
        try {
            progressDialog = new DelayedProgressDialog();
            // Shown through the parent fragment manager; every reply and failure path hides it
            // first.
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            // The client receives the holder before any API exists, and the holder is filled right
            // after, so set must follow create and come before get.
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(requireActivity(), token, myServiceHolder);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            // The event token comes from the shared AdjustToken instance; success parameters are
            // added only for a verified login, failure parameters only in onFailure.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogin());
            ApiInterface finalApiInterface = myServiceHolder.get();
            String mCall = session.getPrefValue("Lang");
            // The fields are read at send time, and the callback reads them again later, so edits
            // made while waiting change what gets saved and tracked.
            Call<ResponseLogin> call = finalApiInterface.loginUser(mCall, editTextEmail.getText().toString(), editTextPassword.getText().toString());
            // enqueue returns at once; Retrofit posts onResponse and onFailure to the main thread.
            call.enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 500 reply is logged to Firebase with its URL. Retrofit leaves body() null
                    // for non-2xx codes, so such a reply skips all routing below and only reaches
                    // the tracking call.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Cleared before the early return below so the flag never stays set after a
                    // reply.
                    isLoading = false;
                    // Once the fragment is detached (the screen was left or rotated), the calls
                    // below throw, so the reply is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    // Success 1 with data goes on to the OTP check; any other success value goes
                    // to the rejected branch; success 1 with null data only tracks the event.
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // The customer id is saved before the OTP check, so it is stored
                                // whether or not verification is still pending.
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                otpStatus = response.body().getData().getOtpStatus();
                                // Only "otp_verified" counts as signed in; any other status opens
                                // the OTP screen with the typed credentials and the names from the
                                // reply.
                                if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                    adjustEvent.addCallbackParameter("is_success", "YES");
                                    adjustEvent.addCallbackParameter("user_id", editTextEmail.getText().toString());
                                    // The login flag is saved and "updateMenu" broadcast before
                                    // any navigation below starts.
                                    session.setPrefValue("isLogin", true);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                    // A temporary password value of "1" forces a password change;
                                    // NEW_TASK with CLEAR_TASK empties the task, so back does not
                                    // return to sign-in.
                                    if (response.body().getData().getTemporaryPassword().equals("1")) {
                                        Intent intent = new Intent(context, ActivityChangePassword.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("isFromLogin", true);
                                        startActivity(intent);
                                    } else {
                                        // An empty push token leaves nothing to register, so
                                        // navigation happens here; otherwise setNotification
                                        // registers the token and navigates in its own callback.
                                        if (session.getPrefValue("fcmToken").equals("")) {
                                            // Opened from the cart: finishing the host activity
                                            // leaves the screen that started it on top.
                                            if (isFromCart) {
                                                requireActivity().finish();
                                                getParentFragmentManager().popBackStack();
                                            } else {
                                                Intent intent = new Intent(context, ActivityDashboard.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        } else {
                                            setNotification();
                                        }
                                    }
                                } else {
                                    // Verification still pending: the OTP screen gets the typed
                                    // email and password plus the names from the reply.
                                    Intent intent = new Intent(context, ActivityOtpScreen.class);
                                    intent.putExtra("login_email", editTextEmail.getText().toString());
                                    intent.putExtra("login_password", editTextPassword.getText().toString());
                                    intent.putExtra("firstName", response.body().getData().getFirstname());
                                    intent.putExtra("lastName", response.body().getData().getLastname());
                                    intent.putExtra("isFromLogin", true);
                                    startActivity(intent);
                                }
                                // These saves run for both verified and pending replies, after the
                                // navigation call. They include the password that faceLogin and
                                // faceMobileLogin later resend, and isFaceButtonShowing turns on
                                // the biometric option for the next visit.
                                session.setPrefValue("firstName", response.body().getData().getFirstname());
                                session.setPrefValue("lastName", response.body().getData().getLastname());
                                session.setPrefValue("user_mobile", response.body().getData().getTelephone());
                                session.setPrefValue("username", editTextEmail.getText().toString());
                                session.setPrefValue("login_email", editTextEmail.getText().toString());
                                session.setPrefValue("password", editTextPassword.getText().toString());
                                session.setPrefValue("isFromEditProfile", true);
                                session.setPrefValue("isFaceButtonShowing", true);
                            }
                        } else {
                            // Rejected login. When the server still returned data, "otp_sent"
                            // opens the OTP screen and any other status shows an alert; without
                            // data only the alert is shown.
                            Data data = response.body().getData();
                            // Fallback text, used only when the reply carries no error entries.
                            String s = "Warning: No match for E-Mail Address and/or Password.";
                            if (data != null) {
                                otpStatus = response.body().getData().getOtpStatus();
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                if (otpStatus.equals("otp_sent")) {
                                    Intent intent = new Intent(context, ActivityOtpScreen.class);
                                    intent.putExtra("login_email", editTextEmail.getText().toString());
                                    intent.putExtra("login_password", editTextPassword.getText().toString());
                                    session.setPrefValue("user_mobile", response.body().getData().getTelephone());
                                    intent.putExtra("isFromLogin", true);
                                    startActivity(intent);
                                } else {
                                    try {
                                        // Shows the first server error if there is one, otherwise
                                        // the fallback; exceptions from building or showing the
                                        // alert are printed instead of leaving the callback.
                                        ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : s);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Sent for every reply that passes the attachment check, including 500 and
                    // rejected replies, which carry no success parameter.
                    Adjust.trackEvent(adjustEvent);
                }

                // Runs for network errors or a body that cannot be parsed; it tracks the failure
                // with its message, clears isLoading, hides the dialog and logs the message and
                // URL to Firebase.
                @Override
                public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);
                    isLoading = false;
                    t.printStackTrace();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Biometric sign-in with the saved "username" and "password" preferences written by an earlier
     * successful login. It follows the same routing as login, but reads credentials from the
     * session and, on a successful reply with data, records isFromEmailLogin so the next biometric
     * success comes back here.
     */
    public void faceLogin() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder retrofitApis = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(requireActivity(), token, retrofitApis);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            retrofitApis.set(apiInterface);

            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogin());
            ApiInterface finalApiInterface = retrofitApis.get();
            String mCall = session.getPrefValue("Lang");
            // Credentials come from preferences, not the form, so the fields may be empty here.
            Call<ResponseLogin> call = finalApiInterface.loginUser(mCall, session.getPrefValue("username"), session.getPrefValue("password"));
            call.enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Here the guard checks for an activity rather than isAdded; with no activity
                    // the reply is dropped after the dialog is hidden and a 500 is logged.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Hides the keyboard from whichever view has focus, if any, before routing.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                otpStatus = response.body().getData().getOtpStatus();
                                // Same branching as in login, with the saved username used as the
                                // tracked user id and passed to the OTP screen.
                                if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                    adjustEvent.addCallbackParameter("is_success", "YES");
                                    adjustEvent.addCallbackParameter("user_id", session.getPrefValue("username"));
                                    session.setPrefValue("isLogin", true);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                    if (response.body().getData().getTemporaryPassword().equals("1")) {
                                        Intent intent = new Intent(context, ActivityChangePassword.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("isFromLogin", true);
                                        startActivity(intent);
                                    } else {
                                        if (session.getPrefValue("fcmToken").equals("")) {
                                            if (isFromCart) {
                                                requireActivity().finish();
                                                getParentFragmentManager().popBackStack();
                                            } else {
                                                Intent intent = new Intent(context, ActivityDashboard.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        } else {
                                            setNotification();
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(context, ActivityOtpScreen.class);
                                    intent.putExtra("login_email", session.getPrefValue("username"));
                                    intent.putExtra("login_password", session.getPrefValue("password"));
                                    intent.putExtra("firstName", response.body().getData().getFirstname());
                                    intent.putExtra("lastName", response.body().getData().getLastname());
                                    intent.putExtra("isFromLogin", true);
                                    startActivity(intent);
                                }
                                session.setPrefValue("firstName", response.body().getData().getFirstname());
                                session.setPrefValue("lastName", response.body().getData().getLastname());
                                // The saved username and password are written back unchanged; only
                                // the names, mobile and flags actually change here.
                                session.setPrefValue("username", session.getPrefValue("username"));
                                session.setPrefValue("password", session.getPrefValue("password"));
                                session.setPrefValue("user_mobile", response.body().getData().getTelephone());
                                session.setPrefValue("isFromEditProfile", true);
                                session.setPrefValue("isFaceButtonShowing", true);
                                // Read by the biometric callback in init to send the next success
                                // through this method.
                                session.setPrefValue("isFromEmailLogin", true);
                            }
                        } else {
                            Data data = response.body().getData();
                            String s = "Warning: No match for E-Mail Address and/or Password.";
                            if (data != null) {
                                otpStatus = response.body().getData().getOtpStatus();
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                // On "otp_sent" the OTP screen gets the email from the reply, not
                                // the saved username, plus the saved password.
                                if (otpStatus.equals("otp_sent")) {
                                    Intent intent = new Intent(context, ActivityOtpScreen.class);
                                    intent.putExtra("login_email", response.body().getData().getEmail());
                                    intent.putExtra("login_password", session.getPrefValue("password"));
                                    intent.putExtra("isFromLogin", true);
                                    startActivity(intent);
                                } else {
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : s);
                                }
                            } else {
                                ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : s);
                            }
                        }
                    }
                    // Sent for every reply that found an activity, including rejected ones.
                    Adjust.trackEvent(adjustEvent);
                }

                // Tracks the failure, hides the dialog and logs to Firebase; isLoading plays no
                // part on this path.
                @Override
                public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Biometric sign-in through the mobile endpoint with the saved "user_mobile" and "password"
     * preferences. It sends no tracking event and, unlike the other two paths, first checks
     * whether the session already counts as logged in.
     */
    public void faceMobileLogin() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(requireActivity(), token, myServiceHolder);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            // Language, saved mobile number and saved password, all read from preferences at call
            // time.
            Call<ResponseLogin> call = myServiceHolder.get().mobileLogin(session.getPrefValue("Lang"), session.getPrefValue("user_mobile"), session.getPrefValue("password"));
            call.enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Logged like the other paths; a 500 has a null body, so nothing else runs.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // Checked when the reply arrives: if the session is already logged in, the
                        // reply's content is ignored and only the navigation at the end runs.
                        if (!session.isLogin()) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                    otpStatus = response.body().getData().getOtpStatus();
                                    if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                        session.setPrefValue("isLogin", true);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                        // Logs the stored push token at error level.
                                        Log.e("FCM TOKEN", "onResponse: " + session.getPrefValue("fcmToken"));
                                        // Same routing as in login: temporary password first, then
                                        // push-token registration or direct navigation.
                                        if (response.body().getData().getTemporaryPassword().equals("1")) {
                                            Intent intent = new Intent(context, ActivityChangePassword.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("isFromLogin", true);
                                            startActivity(intent);
                                        } else {
                                            if (session.getPrefValue("fcmToken").equals("")) {
                                                if (isFromCart) {
                                                    requireActivity().finish();
                                                    getParentFragmentManager().popBackStack();
                                                } else {
                                                    Intent intent = new Intent(context, ActivityDashboard.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                setNotification();
                                            }
                                        }
                                    } else {
                                        // Pending verification: the OTP screen gets the saved
                                        // username, not the mobile number used to sign in here.
                                        Intent intent = new Intent(context, ActivityOtpScreen.class);
                                        intent.putExtra("login_email", session.getPrefValue("username"));
                                        intent.putExtra("login_password", session.getPrefValue("password"));
                                        intent.putExtra("firstName", response.body().getData().getFirstname());
                                        intent.putExtra("lastName", response.body().getData().getLastname());
                                        intent.putExtra("isFromLogin", true);
                                        startActivity(intent);
                                    }

                                    // Names come from the reply; username, password and
                                    // user_mobile are written back unchanged. isFromEmailLogin is
                                    // left alone, so the next biometric success takes this path
                                    // again unless it is set elsewhere.
                                    session.setPrefValue("firstName", response.body().getData().getFirstname());
                                    session.setPrefValue("lastName", response.body().getData().getLastname());
                                    session.setPrefValue("username", session.getPrefValue("username"));
                                    session.setPrefValue("password", session.getPrefValue("password"));
                                    session.setPrefValue("user_mobile", session.getPrefValue("user_mobile"));
                                    session.setPrefValue("isFromEditProfile", true);
                                    session.setPrefValue("isFaceButtonShowing", true);
                                }
                            } else {
                                // Rejected: with data, "otp_sent" opens the OTP screen and other
                                // statuses show the first server error or the warningEmail string;
                                // without data only the alert is shown.
                                if (response.body().getData() != null) {
                                    otpStatus = response.body().getData().getOtpStatus();
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                    if (otpStatus.equals("otp_sent")) {
                                        Intent intent = new Intent(context, ActivityOtpScreen.class);
                                        intent.putExtra("login_email", session.getPrefValue("username"));
                                        intent.putExtra("login_password", session.getPrefValue("password"));
                                        intent.putExtra("isFromLogin", true);
                                        startActivity(intent);
                                    } else {
                                        ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.warningEmail));
                                    }
                                } else {
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.warningEmail));
                                }
                            }
                        } else {
                            // Already logged in: finish back toward the caller when opened from
                            // the cart, otherwise open the dashboard with a cleared task; no
                            // preferences change.
                            if (isFromCart) {
                                requireActivity().finish();
                                getParentFragmentManager().popBackStack();
                            } else {
                                Intent intent = new Intent(context, ActivityDashboard.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }

                // Only hides the dialog and logs to Firebase; no tracking event is sent on this
                // path.
                @Override
                public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the stored push token with the server after a verified login with no temporary
     * password, then finishes sign-in by navigating, whether registration succeeded or failed. The
     * client is built from the context field rather than requireActivity.
     */
    public void setNotification() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            // Sends the language, the push token, the platform string "android" and three fixed
            // "1" values.
            Call<ResponseError> call = myServiceHolder.get().setNotification(session.getPrefValue("Lang"), session.getPrefValue("fcmToken"), "android", "1", "1", "1");
            call.enqueue(new Callback<ResponseError>() {
                @Override
                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                    if (response.body() != null) {
                        // All three notification preferences get the same value: true when the
                        // server returns success 1, false otherwise. With a null body they keep
                        // their previous values.
                        session.setPrefValue("is_phone_notification", response.body().getSuccess() == 1);
                        session.setPrefValue("is_email_notification", response.body().getSuccess() == 1);
                        session.setPrefValue("is_sms_whatsapp_notification", response.body().getSuccess() == 1);
                    }
                    // Hides the keyboard using the window of the main email layout, which init
                    // bound.
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(relativeLayoutMainEmail.getWindowToken(), 0);
                    // Navigation mirrors the login callbacks; each step sits in its own try so a
                    // detached fragment prints the exception instead of ending the callback.
                    if (isFromCart) {
                        try {
                            requireActivity().finish();
                            getParentFragmentManager().popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent(context, ActivityDashboard.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed registration still leaves the user signed in, so the same navigation
                // runs and the preferences are left as they were; it also hides the dialog the
                // last login call stored in progressDialog.
                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isFromCart) {
                        try {
                            requireActivity().finish();
                            getParentFragmentManager().popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent(context, ActivityDashboard.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
