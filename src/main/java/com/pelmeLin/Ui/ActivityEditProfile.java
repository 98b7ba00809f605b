/*
 * Shows and edits the signed-in user's profile. On creation it fetches the account info and fills
 * the name, email, mobile, date-of-birth and country-code fields and two ID images, and on each
 * resume it refreshes the cart badge count. Save runs validate, then setAccountInfo sends the
 * edited fields with the stored date and country code. When the reply has an empty error list, the
 * names and email are copied into Session, a success animation plays and the screen closes when it
 * ends. The isLoading flag and the selectedDate and code fields are shared between the listeners
 * and the network callbacks.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.GetAccountInfo.ResponseGetAccountInfo;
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
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class ActivityEditProfile extends BaseNetworkActivity {

    EditText editTextFirstName, editTextLastName, editTextEmail, editTextMobileNumber,
            editTextDateOfBirth;
    TextView textViewCode;
    Context context;
    /**
     * Holds the dialog shown by the latest getInfo or setAccountInfo call; each callback hides
     * whatever this field refers to at the moment it runs.
     */
    DelayedProgressDialog progressDialog;
    Session session;
    /**
     * Country code received from getInfo, shown in textViewCode and sent back unchanged by
     * setAccountInfo; it stays empty if the fetch never succeeds.
     */
    String code = "";
    RelativeLayout relativeLayoutSave;
    /**
     * Cart icon whose badge getCart updates; tapping it opens the cart screen.
     */
    ImageBadgeView imageViewEndOption;
    AdjustEvent adjustEvent;
    RelativeLayout relativeLayoutMainAccount;
    ImageView imageViewBackImage;
    ImageView imageViewFrontImage;
    Button buttonDateOfBirth;
    RelativeLayout relativeLayoutSuccessFullMessage;
    LottieAnimationView progressBarProfileSuccess;

    /**
     * Date of birth that setAccountInfo sends and validate requires to be non-empty; it is set
     * from the server's dob in getInfo, or as dd-MM-yyyy by updateLabel after a pick.
     */
    String selectedDate = "";
    /**
     * Backs the date picker: its year, month and day seed the dialog and receive each picked date,
     * so reopening the picker starts at the last choice, or at the current date before any pick.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Guards against duplicate saves: it is set before setAccountInfo and cleared in both of its
     * callbacks, so taps while a save is in flight are ignored.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }

    /**
     * Binds the views and wires the listeners, then starts the account fetch last so its callbacks
     * find every field already assigned.
     */
    public void init() {
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextDateOfBirth = findViewById(R.id.editTextDateOfBirth);
        textViewCode = findViewById(R.id.textViewCode);
        imageViewFrontImage = findViewById(R.id.imageViewFrontImage);
        imageViewBackImage = findViewById(R.id.imageViewBackImage);
        buttonDateOfBirth = findViewById(R.id.buttonDateOfBirth);
        relativeLayoutSave = findViewById(R.id.relativeLayoutSave);
        progressBarProfileSuccess = findViewById(R.id.progressBarProfileSuccess);
        relativeLayoutSuccessFullMessage = findViewById(R.id.relativeLayoutSuccessFullMessage);
        relativeLayoutMainAccount = findViewById(R.id.relativeLayoutMainAccount);

        imageViewEndOption = findViewById(R.id.imageViewEndOption);

        // Insets are handled only on API level 35 and above; returning CONSUMED keeps them from
        // being passed on to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMainAccount, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Pad the bottom of the view by the system bar inset.
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }


        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });

        relativeLayoutSave.setOnClickListener(view -> {
            // validate runs first and shows its own alert on failure, so a blocked save leaves
            // isLoading untouched.
            if (validate() && !isLoading) {
                isLoading = true;
                setAccountInfo();
            }
        });

        buttonDateOfBirth.setOnClickListener(v -> {
            showDatePicker();
        });

        // DatePickerDialog reports a zero-based month, the same base Calendar.MONTH uses, so it is
        // stored as is; picking 5 March 1990 stores month 2, and updateLabel then shows
        // 05-03-1990.
        datePicker =
                (view, year, monthOfYear, dayOfMonth) -> {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                };

        getInfo();
    }

    private void showDatePicker() {
        // Create the DatePickerDialog with the custom theme
        DatePickerDialog dpd = new DatePickerDialog(
                context,
                R.style.MyDatePickerDialogTheme,
                datePicker,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
        );

        // The latest selectable date comes from ServerUtility.addDateWithComponant applied to now
        // with a YEAR offset of -21; setMaxDate takes epoch milliseconds, hence getTime.
        Date maximumDateTo =
                ServerUtility.addDateWithComponant(new Date(), Calendar.YEAR, -21);
        dpd.getDatePicker().setMaxDate(maximumDateTo.getTime());

        dpd.show();
    }


    /**
     * Assigned in init before any click can open the picker, since showDatePicker hands it to the
     * dialog.
     */
    DatePickerDialog.OnDateSetListener datePicker;

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // The same formatted text goes to selectedDate, which is what gets sent, and to the
        // visible field.
        selectedDate = sdf.format(myCalendar.getTime());
        editTextDateOfBirth.setText(sdf.format(myCalendar.getTime()));
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.profile));

        imageViewBack.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.GONE);

        imageViewBack.setOnClickListener(view -> {
            // Records in Session that the user is leaving this screen before closing it;
            // onBackPressed sets the same flag, so both exits behave alike.
            session.setPrefValue("isFromEditProfile", true);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the badge each time the screen returns to the foreground, for
        // example after coming back from the cart screen.
        getCart();
    }

    public void getInfo() {
        try {

            // When offline nothing is requested and no progress dialog appears, so the fields stay
            // empty.
            if (ServerUtility.isOnline(context)) {

                ServerUtility.showProgressbar(progressDialog = new DelayedProgressDialog(),
                        getSupportFragmentManager());

                // The holder is handed to the client factory and then filled with the service
                // built from that client; the request is made through serviceHolder.get().
                final MyServiceHolder serviceHolder = new MyServiceHolder();
                serviceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(),
                        serviceHolder).create(ApiInterface.class));

                Call<ResponseGetAccountInfo> responseCall;
                responseCall = serviceHolder.get().getAccountInfo(session.getPrefValue("Lang"));

                responseCall.enqueue(new Callback<ResponseGetAccountInfo>() {
                    @Override
                    public void onResponse(Call<ResponseGetAccountInfo> call, Response<ResponseGetAccountInfo> response) {
                        try {
                            // Wrapped in its own try block so a failure to dismiss the dialog does
                            // not stop the form from being filled.
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A 500 status is logged to Firebase with the request URL; the body is
                        // still checked afterwards, though Retrofit gives a null body for non-2xx
                        // statuses.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            // Only success == 1 fills the form; any other value leaves the fields
                            // as they were.
                            if (response.body().getSuccess() == 1) {
                                editTextFirstName.setText(response.body().getData().getFirstname());
                                editTextLastName.setText(response.body().getData().getLastname());
                                editTextEmail.setText(response.body().getData().getEmail());
                                editTextDateOfBirth.setText(response.body().getData().getDob());
                                editTextMobileNumber.setText(response.body().getData().getTelephone());
                                code = response.body().getData().getCountryCode();
                                textViewCode.setText(code);
                                // Seeding selectedDate with the stored dob lets a save pass
                                // validation without reopening the picker.
                                selectedDate = response.body().getData().getDob();

                                // An empty URL means there is no ID image, so the ImageView keeps
                                // its layout default.
                                if (!response.body().getData().getIdProofFront().equals("")) {
                                    Picasso.with(context).load(response.body().getData().getIdProofFront()).into(imageViewFrontImage);
                                }

                                if (!response.body().getData().getIdProofBack().equals("")) {
                                    Picasso.with(context).load(response.body().getData().getIdProofBack()).into(imageViewBackImage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseGetAccountInfo> call, Throwable t) {
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Failures are only logged; the user sees no message and the fields stay
                        // empty.
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the save listener, after validate passed and isLoading was set.
     */
    public void setAccountInfo() {
        try {

            ServerUtility.showProgressbar(progressDialog = new DelayedProgressDialog(), getSupportFragmentManager());

            final MyServiceHolder serviceHolder = new MyServiceHolder();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(),
                    serviceHolder).create(ApiInterface.class));

            Log.e("CODE SET", "setAccountInfo: " + code);

            // The tracking event is built before the request so both callbacks can add parameters
            // to it; user_id is the stored login email, or Guest when not logged in.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getProfile());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ?
                    session.getPrefValue("login_email") : "Guest");

            Call<ResponseUpdateCart> responseCall;
            responseCall =
                    serviceHolder.get().editUserInfo(session.getPrefValue("Lang"),
                            editTextFirstName.getText().toString(),
                            editTextLastName.getText().toString(),
                            editTextEmail.getText().toString(),
                            editTextMobileNumber.getText().toString(),
                            selectedDate,
                            code);

            responseCall.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    // The dialog and isLoading are cleared for every HTTP response whatever its
                    // status, so the user can save again.
                    ServerUtility.hideProgressbar(progressDialog);
                    isLoading = false;
                    if (response.body() != null) {
                        // An empty error list means success; the names and email are then cached
                        // in Session, the email under username, for other screens to read.
                        if (response.body().getError().size() == 0) {

                            adjustEvent.addCallbackParameter("is_success", "YES");
                            session.setPrefValue("firstName", editTextFirstName.getText().toString());
                            session.setPrefValue("lastName", editTextLastName.getText().toString());
                            session.setPrefValue("username", editTextEmail.getText().toString());

                            // Hides the keyboard before the success animation plays.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(relativeLayoutMainAccount.getWindowToken(), 0);

                            // The activity closes from onAnimationEnd, so on success it stays open
                            // until the animation finishes.
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    finish();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }
                            });

                        } else {
                            // Shows the first server error in an alert and keeps the form open for
                            // correction.
                            progressBarProfileSuccess.setVisibility(View.GONE);
                            // Show error alert
                            if (response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityEditProfile.this,
                                        (response.body() != null && response.body().getError().size() > 0)
                                                ? response.body().getError().get(0) : Messages.TransctionFailed);
                            }
                        }
                    }
                    // Sent for every response, with or without a body; is_success is added only on
                    // the success path.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    // On a transport failure the event is marked NO with the throwable's message,
                    // and the error is also logged to Firebase.
                    isLoading = false;
                    Log.v("TAG", "onFailure" + t.getMessage());
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cart and shows its total product count on the cart icon, without a progress dialog
     * or an online check.
     */
    public void getCart() {
        try {

            final MyServiceHolder serviceHolder = new MyServiceHolder();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(this,
                    session.getToken(), serviceHolder).create(ApiInterface.class));

            Call<ResponseGetCart> responseCall;
            responseCall = serviceHolder.get().getCart(session.getPrefValue("Lang"));
            responseCall.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {

                            // A successful reply without data counts as an empty cart, so the
                            // badge shows 0.
                            if (response.body().getData() != null) {
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            } else {
                                imageViewEndOption.setBadgeValue(0);
                            }


                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in form order and stops at the first gap, so only one alert shows; with
     * blank first and last names, only the first name is reported. Date of birth is checked
     * through selectedDate rather than the text field.
     */
    public boolean validate() {
        if (TextUtils.isEmpty(editTextFirstName.getText().toString())) {
            ServerUtility.showValidationAlert(this,
                    getString(R.string.pleaseEnterYourFirstName));
            return false;
        }

        if (TextUtils.isEmpty(editTextLastName.getText().toString())) {
            ServerUtility.showValidationAlert(this,
                    getString(R.string.pleaseEnterYourLastName));
            return false;
        }

        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            ServerUtility.showValidationAlert(this,
                    getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        }

        if (TextUtils.isEmpty(editTextMobileNumber.getText().toString())) {
            ServerUtility.showValidationAlert(this,
                    getString(R.string.pleaseEnterYourMobileNumber));
            return false;
        }

        if (selectedDate.equals("")){
            ServerUtility.showValidationAlert(this,
                    getString(R.string.pleaseSelectDateOfBirth));
            return false;
        }

        return true;
    }

    /**
     * Sets the same Session flag as the toolbar back button before closing.
     */
    @Override
    public void onBackPressed() {
        session.setPrefValue("isFromEditProfile", true);
        finish();
        super.onBackPressed();
    }
}
