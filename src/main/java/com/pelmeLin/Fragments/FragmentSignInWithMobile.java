/*
 * Signs a user in with a mobile number and password, then routes them to a one-time-code screen, a
 * change-password screen or the dashboard, depending on the server reply. onCreateView binds the
 * views and wires the buttons: a tap on submit runs validate and then login, and a successful
 * fingerprint or face check replays saved credentials through faceLogin or faceMobileLogin. All
 * three login methods follow the same steps: they build a fresh authorized client, show a
 * DelayedProgressDialog, enqueue the call, hide the dialog in the callback, and report HTTP 500
 * replies and transport failures to FirebaseDatabaseHelper. A verified login writes profile values
 * and flags into Session, and those values drive later behaviour: isFaceButtonShowing reveals the
 * biometric button next time, and the stored number or e-mail and password feed the biometric
 * replays. When an fcmToken is stored, setNotification registers it before the dashboard opens.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.pelmeLin.Adapter.AdapterCountryCode;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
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

/**
 * Every view field below is bound in onCreateView, so the click handlers and login callbacks
 * depend on that method having run first.
 */
public class FragmentSignInWithMobile extends Fragment {

    View rootView;
    Spinner countryCode;
    EditText editTextMobileNumber,editTextPassword;
    ImageView imageViewPasswordShow;
    TextView textViewForgotPassword;
    RelativeLayout relativeLayoutLoginSubmit, relativeLayoutFaceIdLogin, relativeLayoutFaceIdOr, relativeLayoutMainMobile;
    Session session;
    Context context;
    DelayedProgressDialog progressDialog;
    /**
     * Holds the OTP status from the most recent login reply, whichever of the three login methods
     * received it; each callback reads it right after writing it.
     */
    String otpStatus = "";
    /**
     * Main-thread executor, so the biometric callbacks can show toasts and start activities
     * directly.
     */
    private Executor executor;
    /**
     * Stays null on devices below Android P because it is only built inside the version check in
     * onCreateView.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Defaults to the first entry of countryCodes, so the saved value is right even if the spinner
     * never fires onItemSelected; it is stored as mobile_code after a verified login.
     */
    String code = "+971";
    /**
     * The spinner adapter is built from this same array, so a spinner position indexes it
     * directly; reordering it changes which code is the default.
     */
    String[] countryCodes = {"+971", "+965", "+968", "+966", "+973"};
    /**
     * Created at the start of login so both callbacks can add parameters to it before tracking it
     * once.
     */
    AdjustEvent adjustEvent;

    /**
     * No-argument constructor so the framework can recreate the fragment; context is set again in
     * onCreateView in any case.
     */
    public FragmentSignInWithMobile() {
    }

    /**
     * The stored context is replaced by getActivity() as soon as onCreateView runs.
     */
    public FragmentSignInWithMobile(Context ctx) {
        this.context = ctx;
    }

    /**
     * Inflates the layout, binds the views, shows or hides the biometric button from Session,
     * aligns the password field to the stored language, and prepares the biometric prompt. The
     * prompt is built only on Android P or later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sign_in_mobile, container, false);
        // Replaces any context passed to the constructor, so Session and the intents use the
        // hosting activity.
        context = getActivity();
        session = new Session(context);
        executor = ContextCompat.getMainExecutor(context);

        countryCode = rootView.findViewById(R.id.countryCodeMobile);
        editTextMobileNumber = rootView.findViewById(R.id.editTextMobileNumber);
        editTextPassword = rootView.findViewById(R.id.editTextPassword);
        imageViewPasswordShow = rootView.findViewById(R.id.imageViewPasswordShow);
        textViewForgotPassword = rootView.findViewById(R.id.textViewForgotPassword);
        relativeLayoutLoginSubmit = rootView.findViewById(R.id.relativeLayoutLoginSubmit);
        relativeLayoutFaceIdLogin = rootView.findViewById(R.id.relativeLayoutFaceIdLogin);
        relativeLayoutFaceIdOr = rootView.findViewById(R.id.relativeLayoutFaceIdOr);
        relativeLayoutMainMobile = rootView.findViewById(R.id.relativeLayoutMainMobile);


        // Switches the password field to plain text to reveal it; nothing in this handler switches
        // it back to a hidden input type.
        imageViewPasswordShow.setOnClickListener(v -> {

            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        });


        AdapterCountryCode adapterUserCountryCode = new AdapterCountryCode(requireActivity(), countryCodes);
        countryCode.setAdapter(adapterUserCountryCode);

        // Keeps the code field in step with the spinner; onNothingSelected leaves the previous
        // value in place.
        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                code = countryCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The flag is written only by a verified login in this class, so a fresh install shows no
        // biometric button or "or" divider.
        if (session.getPrefBooleanValue("isFaceButtonShowing")) {
            relativeLayoutFaceIdLogin.setVisibility(View.VISIBLE);
            relativeLayoutFaceIdOr.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutFaceIdLogin.setVisibility(View.GONE);
            relativeLayoutFaceIdOr.setVisibility(View.GONE);
        }


        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the reveal icon as soon as the password text changes; it is never hidden
                // again by this watcher.
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // For the stored language "ar" the password text is aligned to END, and for any other
        // value to START, so it matches right-to-left layouts.
        if (session.getPrefValue("Lang").equals("ar")) {

            editTextPassword.setGravity(Gravity.END);
        } else {
            editTextPassword.setGravity(Gravity.START);
        }



        // The null check covers devices below Android P, where the prompt was never created and
        // tapping does nothing.
        relativeLayoutFaceIdLogin.setOnClickListener(view -> {

            if (biometricPrompt != null) {
                biometricPrompt.authenticate(promptInfo);
            }

        });

        // The network call starts only when every local check passes; validate shows its own alert
        // on failure.
        relativeLayoutLoginSubmit.setOnClickListener(view -> {



            if (validate()) {

                login();
            }

        });

        textViewForgotPassword.setOnClickListener(view -> startActivity(new Intent(context, ActivityForgotPassword.class)));



        // The biometric prompt is created only on API 28 and above; below that, biometricPrompt
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                    super.onAuthenticationError(errorCode, errString);
                    Toast.makeText(context, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {

                    super.onAuthenticationSucceeded(result);
                    // isFromEmailLogin is set to true by faceLogin, so once an e-mail replay has
                    // succeeded, later biometric logins keep using the e-mail endpoint.
                    if (session.getPrefBooleanValue("isFromEmailLogin")) {
                        faceLogin();
                    } else {
                        faceMobileLogin();
                    }
                }

                @Override
                public void onAuthenticationFailed() {

                    super.onAuthenticationFailed();
                    Toast.makeText(context, "Authentication failed", Toast.LENGTH_SHORT).show();
                }
            });

        }

        // Built on every API level; the negative button text is required by BiometricPrompt when
        // device-credential fallback is not allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric login for my app")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build();

        return rootView;
    }


    /**
     * Checks in order and stops at the first failure: empty number, number shorter than 7
     * characters, then empty password. For example, "12345" fails the length check with the
     * 7-digit alert, and "1234567" with an empty password fails the last check. Length counts
     * characters, not digits.
     */
    public boolean validate() {


        if (editTextMobileNumber.getText().toString().equals("")) {

            ServerUtility.showValidationAlert(requireActivity(), getString(R.string.pleaseEnterYourMobileNumber));
            return false;
        } else if (editTextMobileNumber.getText().toString().length() < 7) {
            ServerUtility.showValidationAlert(requireActivity(), "Please enter at least 7 digits mobile number");
            return false;
        } else if (TextUtils.isEmpty(editTextPassword.getText().toString())) {

            ServerUtility.showValidationAlert(requireActivity(), getString(R.string.PleaseEnterYourPassword));
            return false;
        }

        return true;
    }


    /**
     * Posts the typed number and password to the mobile-login endpoint. The reply is sorted by the
     * success flag, the presence of data and the OTP status, and the code is persisted only with a
     * verified login.
     */
    public void login() {
        try {

            // A new dialog is created for each attempt, and the field always points at the latest
            // one so the callbacks hide the right instance.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String authToken = session.getToken();
            // The holder is passed to the client builder and filled with the created service on
            // the same line; get() on the next call depends on that set() having run.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(), authToken, myServiceHolder).create(ApiInterface.class));
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogin());
            // Sends the stored language, the number exactly as typed and the password; the
            // selected code is not part of this request.
            myServiceHolder.get().mobileLogin(session.getPrefValue("Lang"), editTextMobileNumber.getText().toString(), editTextPassword.getText().toString()).enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {

                    {
                        try {

                            // Wrapped in try because hiding can throw if the dialog was never
                            // attached; the reply is still processed when that happens.
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A 500 reply is logged with the request URL, and processing continues; a
                        // reply without a body skips all the branches below, and only the event
                        // tracking still runs.
                        if (response.code() == 500) {
                            try {
                                FirebaseDatabaseHelper.storeToFirebase(requireActivity(),"Internal server error",call.request().url().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Once the fragment is detached (the screen was left or rotated), the
                        // calls below throw, so the reply is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Hides the keyboard before navigating, using whichever view currently has
                        // focus in the activity.
                        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = requireActivity().getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }


                        if (response.body() != null) {


                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());

                                    otpStatus = response.body().getData().getOtpStatus();


                                    // A verified OTP completes the login: the Adjust success
                                    // parameters are added, isLogin is set and the menu is told to
                                    // refresh through a local broadcast.
                                    if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                        adjustEvent.addCallbackParameter("is_success","YES");
                                        adjustEvent.addCallbackParameter("user_id",response.body().getData().getEmail());
                                        session.setPrefValue("isLogin", true);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                        // A temporary password of "1" sends the user to change it
                                        // first; the clear-task flags drop the login screens from
                                        // the back stack.
                                        if (response.body().getData().getTemporaryPassword().equals("1")) {

                                            Intent i = new Intent(context, ActivityChangePassword.class);
                                            i.putExtra("isFromLogin", true);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);

                                        } else {
                                            // With no stored push token the dashboard opens at
                                            // once; otherwise setNotification registers the token
                                            // and then opens the dashboard itself in both of its
                                            // callbacks.
                                            if (session.getPrefValue("fcmToken").equals("")) {
                                                Intent i = new Intent(context, ActivityDashboard.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                            } else {
                                                setNotification();
                                            }
                                        }
                                    } else {
                                        // A successful reply whose status is not otp_verified goes
                                        // to the OTP screen, carrying the e-mail, typed password
                                        // and names so that screen can finish the login.
                                        Intent i = new Intent(context, ActivityOtpScreen.class);
                                        i.putExtra("login_email", response.body().getData().getEmail());
                                        i.putExtra("login_password", editTextPassword.getText().toString());
                                        i.putExtra("firstName", response.body().getData().getFirstname());
                                        i.putExtra("lastName", response.body().getData().getLastname());
                                        i.putExtra("isFromLogin", true);
                                        startActivity(i);
                                    }
                                    // These writes run after startActivity in both branches,
                                    // because starting an activity does not stop this callback.
                                    // The saved mobile and password are what faceMobileLogin
                                    // replays later.
                                    session.setPrefValue("firstName", response.body().getData().getFirstname());
                                    session.setPrefValue("lastName", response.body().getData().getLastname());
                                    session.setPrefValue("username", response.body().getData().getEmail());
                                    session.setPrefValue("login_email", response.body().getData().getEmail());
                                    session.setPrefValue("password", editTextPassword.getText().toString());
                                    session.setPrefValue("user_mobile", response.body().getData().getTelephone());
                                    session.setPrefValue("mobile_code", code);
                                    session.setPrefValue("isFromEditProfile", true);
                                    // Setting this makes the biometric button visible the next
                                    // time this screen is created.
                                    session.setPrefValue("isFaceButtonShowing", true);
                                    session.setPrefValue("isFromMobileLogin", true);
                                }
                            } else if (response.body().getData() != null) {
                                otpStatus = response.body().getData().getOtpStatus();
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());


                                if (otpStatus.equals("otp_sent")) {

                                    Intent i = new Intent(context, ActivityOtpScreen.class);
                                    i.putExtra("login_email", response.body().getData().getEmail());
                                    i.putExtra("login_password", editTextPassword.getText().toString());
                                    i.putExtra("isFromLogin", true);
                                    startActivity(i);
                                } else {
                                    // Shows the first server error if the list has any entries;
                                    // with an empty list it falls back to the warningEmail string.
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.warningEmail));
                                }
                            } else {
                                ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : getString(R.string.warningEmail));
                            }
                        }
                    }
                    // Tracks the event once for every reply, including unsuccessful ones, which
                    // carry none of the is_success parameters because those are added only on the
                    // verified path.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                    // On a transport failure the event records the exception message and NO before
                    // being tracked.
                    adjustEvent.addCallbackParameter("error_message",t.getMessage());
                    adjustEvent.addCallbackParameter("is_success","NO");
                    Adjust.trackEvent(adjustEvent);
                    t.printStackTrace();

                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Uses the context field here, not requireActivity as the 500 branch does.
                    FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());
                }
            });

        } catch (Exception e) {
            // Exceptions raised while building or enqueuing the request are only printed, so the
            // caller receives no failure signal.
            e.printStackTrace();
        }

    }


    // Log in again with the stored e-mail and password
    public void faceLogin() {

        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String authToken = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(), authToken, myServiceHolder).create(ApiInterface.class));
            // Replays the username and password stored by an earlier verified login against the
            // e-mail login endpoint, not the mobile one.
            myServiceHolder.get().loginUser(session.getPrefValue("Lang"), session.getPrefValue("username"), session.getPrefValue("password")).enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {

                    {
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Here the 500 log uses the context field, and, unlike login, the reply is
                        // processed without checking whether the fragment is still added.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());

                        }

                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                if (response.body().getData() != null) {
                                    otpStatus = response.body().getData().getOtpStatus();

                                    // Follows the same otp_verified, temporary-password and
                                    // push-token routing as login, but without Adjust tracking.
                                    if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                        session.setPrefValue("isLogin", true);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                        if (response.body().getData().getTemporaryPassword().equals("1")) {

                                            Intent i = new Intent(context, ActivityChangePassword.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            i.putExtra("isFromLogin", true);
                                            startActivity(i);

                                        } else {

                                            if (session.getPrefValue("fcmToken").equals("")) {
                                                Intent i = new Intent(context, ActivityDashboard.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                            } else {
                                                setNotification();
                                            }
                                        }
                                    } else {
                                        // The OTP screen gets the stored credentials instead of
                                        // typed ones, because no fields are read in this path.
                                        Intent i = new Intent(context, ActivityOtpScreen.class);
                                        i.putExtra("login_email", session.getPrefValue("username"));
                                        i.putExtra("login_password", session.getPrefValue("password"));
                                        i.putExtra("firstName", response.body().getData().getFirstname());
                                        i.putExtra("lastName", response.body().getData().getLastname());
                                        i.putExtra("isFromLogin", true);
                                        startActivity(i);
                                    }
                                    session.setPrefValue("firstName", response.body().getData().getFirstname());
                                    session.setPrefValue("lastName", response.body().getData().getLastname());
                                    session.setPrefValue("username", session.getPrefValue("username"));
                                    session.setPrefValue("password", session.getPrefValue("password"));
                                    session.setPrefValue("isFromEditProfile", true);
                                    session.setPrefValue("isFaceButtonShowing", true);
                                    // Marks e-mail as the last login path, so the biometric
                                    // callback keeps choosing faceLogin from now on.
                                    session.setPrefValue("isFromEmailLogin", true);

                                }
                            } else if (response.body().getData() != null) {
                                otpStatus = response.body().getData().getOtpStatus();
                                session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                // otp_sent opens the OTP screen; any other status shows the first
                                // server error or a fixed English warning.
                                if (otpStatus.equals("otp_sent")) {
                                    Intent i = new Intent(context, ActivityOtpScreen.class);
                                    i.putExtra("login_email", session.getPrefValue("username"));
                                    i.putExtra("login_password", session.getPrefValue("password"));
                                    i.putExtra("isFromLogin", true);
                                    startActivity(i);
                                } else {
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : "Warning: No match for E-Mail Address and/or Password.");
                                }
                            } else {
                                ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : "Warning: No match for E-Mail Address and/or Password.");
                            }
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
                    FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the stored user_mobile and password against the mobile-login endpoint after a
     * successful biometric check. It handles the reply like faceLogin, except when the session
     * already counts as logged in.
     */
    public void faceMobileLogin() {

        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String authToken = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(), authToken, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().mobileLogin(session.getPrefValue("Lang"), session.getPrefValue("user_mobile"), session.getPrefValue("password")).enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {

                    {
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());

                        }

                        if (response.body() != null) {
                            // When the session already reports a login, the reply contents are
                            // ignored and the dashboard opens directly, as in the else branch
                            // below.
                            if (!session.isLogin()) {

                                if (response.body().getSuccess() == 1) {
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                    if (response.body().getData() != null) {
                                        otpStatus = response.body().getData().getOtpStatus();

                                        // Same routing as the other login methods: verified OTP
                                        // leads to the change-password screen, setNotification or
                                        // the dashboard; anything else goes to the OTP screen.
                                        if (response.body().getData().getOtpStatus().equals("otp_verified")) {
                                            session.setPrefValue("isLogin", true);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                            if (response.body().getData().getTemporaryPassword().equals("1")) {

                                                Intent i = new Intent(context, ActivityChangePassword.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                i.putExtra("isFromLogin", true);
                                                startActivity(i);

                                            } else {

                                                if (session.getPrefValue("fcmToken").equals("")) {
                                                    Intent i = new Intent(context, ActivityDashboard.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                } else {
                                                    setNotification();
                                                }
                                            }
                                        } else {
                                            Intent i = new Intent(context, ActivityOtpScreen.class);
                                            i.putExtra("login_email", session.getPrefValue("username"));
                                            i.putExtra("login_password", session.getPrefValue("password"));
                                            i.putExtra("firstName", response.body().getData().getFirstname());
                                            i.putExtra("lastName", response.body().getData().getLastname());
                                            i.putExtra("isFromLogin", true);
                                            startActivity(i);
                                        }
                                        session.setPrefValue("firstName", response.body().getData().getFirstname());
                                        session.setPrefValue("lastName", response.body().getData().getLastname());
                                        session.setPrefValue("username", session.getPrefValue("username"));
                                        session.setPrefValue("password", session.getPrefValue("password"));
                                        session.setPrefValue("user_mobile", session.getPrefValue("user_mobile"));
                                        session.setPrefValue("isFromEditProfile", true);
                                        // isFromEmailLogin is not touched here, so the next
                                        // biometric login keeps using whichever path was chosen
                                        // last.
                                        session.setPrefValue("isFaceButtonShowing", true);

                                    }
                                } else if (response.body().getData() != null) {
                                    otpStatus = response.body().getData().getOtpStatus();
                                    session.setPrefValue("user_id", response.body().getData().getCustomerId());
                                    // otp_sent opens the OTP screen with the stored credentials;
                                    // any other status shows an alert.
                                    if (otpStatus.equals("otp_sent")) {
                                        Intent i = new Intent(context, ActivityOtpScreen.class);
                                        i.putExtra("login_email", session.getPrefValue("username"));
                                        i.putExtra("login_password", session.getPrefValue("password"));
                                        i.putExtra("isFromLogin", true);
                                        startActivity(i);
                                    } else {
                                        ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : "Warning: No match for E-Mail Address and/or Password.");
                                    }
                                } else {
                                    ServerUtility.showValidationAlert(requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : "Warning: No match for E-Mail Address and/or Password.");
                                }
                            } else {
                                // Opens the dashboard with the clear-task flags so pressing back
                                // cannot return to the login screens.
                                Intent i = new Intent(context, ActivityDashboard.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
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
                    FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the stored push token with the platform string "android" and three "1" flags, then
     * opens the dashboard whatever the outcome. It is called only after a verified login with a
     * non-empty fcmToken, and it shows no progress dialog of its own.
     */
    public void setNotification() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String authToken = session.getToken();
            // Uses the context field instead of requireActivity to build the client.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, authToken, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().setNotification(session.getPrefValue("Lang"), session.getPrefValue("fcmToken"), "android", "1", "1", "1").enqueue(new Callback<ResponseError>() {
                @Override
                public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {


                    {

                        if (response.body() != null) {
                            // The three notification preferences all mirror the same success flag:
                            // a reply with success 1 sets all three to true, any other value sets
                            // them to false, and a reply without a body leaves them unchanged.
                            session.setPrefValue("is_phone_notification", response.body().getSuccess() == 1);
                            session.setPrefValue("is_email_notification", response.body().getSuccess() == 1);
                            session.setPrefValue("is_sms_whatsapp_notification", response.body().getSuccess() == 1);
                        }
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the root layout's window token, because this
                        // callback has no focused-view lookup.
                        imm.hideSoftInputFromWindow(relativeLayoutMainMobile.getWindowToken(), 0);
                        Intent i = new Intent(context, ActivityDashboard.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {

                    // Hides the progress dialog again; it was already hidden by the login callback
                    // that called this method, which is why the call sits in a try.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A registration failure still finishes the login by opening the dashboard, so
                    // the user is never left on this screen.
                    Intent i = new Intent(context, ActivityDashboard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }

            });
        } catch (Exception e) {
            // Exceptions while building the request are printed, and no dashboard navigation
            // happens in that case.
            e.printStackTrace();
        }

    }
}
