/*
 * Lets the user enter a tip for the driver and send it to the server. A tap on the add button runs
 * valid and then, unless a request is already running, addDriverTip, which shows a progress dialog
 * and posts the amount with the session token and stored language. On success the amount goes into
 * SessionCheckout.addTip and a Lottie animation plays, whose end closes the screen; otherwise the
 * first server error is shown. onCreate sets the layout before init and setMenu because both look
 * up views in it.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToTrip.ResponseAddTipToDriver;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityAddDriverTip extends BaseNetworkActivity {

    Context context;
    Session session;
    EditText editTextTip;
    RelativeLayout relativeLayoutAddTip;
    RelativeLayout relativeLayoutAddDriverTip;
    LottieAnimationView progressBarReviewSuccess;
    DelayedProgressDialog progressDialog;
    /**
     * True from the tap that starts a request until its response or failure arrives; while it is
     * set, further taps are ignored, so only one tip is sent at a time.
     */
    public boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver_tip);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        editTextTip = findViewById(R.id.editTextTip);
        relativeLayoutAddTip = findViewById(R.id.relativeLayoutAddTip);
        relativeLayoutAddDriverTip = findViewById(R.id.relativeLayoutAddDriverTip);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);
        // valid runs before the isLoading check, so an empty or too long amount still shows its
        // alert even while a request is running.
        relativeLayoutAddTip.setOnClickListener(view -> {
            if (valid()) {
                if (!isLoading) {
                    isLoading = true;
                    addDriverTip();
                }
            }
        });
    }

    /**
     * Checks only the length of the text, not its content: an empty field and one with more than
     * seven characters are each rejected with an alert.
     */
    public boolean valid() {
        if (TextUtils.isEmpty(editTextTip.getText().toString())) {
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterTip));
            return false;
        } else if (editTextTip.getText().toString().length() > 7) {
            ServerUtility.showValidationAlert(this, getString(R.string.amountUpToDigits));
            return false;
        } else {
            return true;
        }
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            finish();
        });

        textViewTitle.setText(getString(R.string.tripToDriver));
    }

    /**
     * Builds a fresh authorized client on each call; progressDialog is replaced each time and
     * hidden in both callbacks.
     */
    public void addDriverTip() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            final MyServiceHolder holder = new MyServiceHolder();
            // The holder is given to ApiClient before the service exists, so set must run before
            // holder.get() is used below.
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);
            final String tip = editTextTip.getText().toString();
            // Sends the language preference and the raw text of the field; the amount is not
            // converted to a number here.
            Call<ResponseAddTipToDriver> call = holder.get().addToTrip(session.getPrefValue("Lang"), tip);
            call.enqueue(new Callback<ResponseAddTipToDriver>() {
                @Override
                public void onResponse(Call<ResponseAddTipToDriver> call, Response<ResponseAddTipToDriver> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    // A 500 response is recorded in Firebase with the request URL; Retrofit gives
                    // no body for error statuses, so no alert follows for it.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // The amount sent with the request is stored, so any edit made
                            // while the request was in flight is ignored.
                            SessionCheckout.addTip = tip;
                            // Hides the keyboard using the window token of the outer layout before
                            // the success animation plays.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relativeLayoutAddDriverTip.getWindowToken(), 0);
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                // Only the end of the animation acts: the view is hidden and the
                                // activity finishes.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressBarReviewSuccess.setVisibility(View.GONE);
                                    finish();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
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
                            // Shows only the first entry of the error list as the alert text.
                            if (response.body() != null && response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityAddDriverTip.this, response.body().getError().get(0).toString());
                            }
                        }
                    }
                    // Cleared after every response, whatever its body, so the user can tap again
                    // after an error.
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<ResponseAddTipToDriver> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // On a network or conversion failure the flag and dialog are reset, and the
                    // message is stored in Firebase with the request URL.
                    isLoading = false;
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
