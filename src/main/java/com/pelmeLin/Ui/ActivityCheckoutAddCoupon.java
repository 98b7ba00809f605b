/*
 * Lets the user type a promo code and checks it with the server before checkout continues. Apply
 * rejects an empty field with an alert; otherwise applyCoupon sends the code and the saved "Lang"
 * preference through a freshly built authorized Retrofit client. When the server reports success,
 * the code is stored in SessionCheckout.coupon, the keyboard is hidden and a Lottie animation
 * plays, and the screen closes when that animation ends. A server-side rejection shows the first
 * error message and leaves the screen open. HTTP 500 responses and transport failures are reported
 * through FirebaseDatabaseHelper.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Coupon.ResponseApplyCoupon;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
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

public class ActivityCheckoutAddCoupon extends BaseNetworkActivity {
    Context context;
    Session session;
    TextView textViewSuccess;
    /**
     * relativeLayoutMainCoupon is used only for its window token when the keyboard is hidden after
     * a successful apply.
     */
    RelativeLayout relativeLayoutApplyCoupon,relativeLayoutSuccessFullMessage,relativeLayoutMainCoupon;
    LottieAnimationView progressBarReviewSuccess;
    EditText editTextCoupon;
    /**
     * A new dialog is created on each apply. The callbacks read this field when they run, so they
     * hide whichever dialog the latest call stored here.
     */
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before init and setMenu, because both look up views with
        // findViewById.
        setContentView(R.layout.activity_checkout_add_coupon);
        // The activity is kept as a Context so the Retrofit callbacks can pass it to the Firebase
        // error logger.
        context=ActivityCheckoutAddCoupon.this;
        session=new Session(this);
        init();
        setMenu();
    }
    public void setMenu(){
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.enterPromoCode));
        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.done));
        // Back and Done both just close the screen, so a code that was typed but not applied is
        // not sent or stored.
        imageViewBack.setOnClickListener(view -> finish());
        textViewClear.setOnClickListener(view -> finish());
    }

    public void init() {
        textViewSuccess = findViewById(R.id.textViewSuccess);
        relativeLayoutApplyCoupon = findViewById(R.id.relativeLayoutApplyCoupon);
        relativeLayoutSuccessFullMessage = findViewById(R.id.relativeLayoutSuccessFullMessage);
        relativeLayoutMainCoupon = findViewById(R.id.relativeLayoutMainCoupon);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);
        editTextCoupon = findViewById(R.id.editTextCoupon);
        relativeLayoutApplyCoupon.setOnClickListener(view -> {
            // The check does not trim, so a code of only spaces passes and is sent to the server.
            if(editTextCoupon.getText().toString().isEmpty()){
            ServerUtility.showValidationAlert(ActivityCheckoutAddCoupon.this,getString(R.string.PleaseEnterCoupon));
            }else{
                applyCoupon();
            }
        });
    }

    public void applyCoupon() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder=new MyServiceHolder();
            String token = session.getToken();
            // The holder goes to the client factory before it holds a service and is filled on the
            // next line with the service built from that same client. The request is then made
            // through the holder.
            Retrofit retrofit= ApiClient.getNewAuthorizedClient(ActivityCheckoutAddCoupon.this,token,myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));
            // The code is read from the field once when the request is built, and that same
            // code is stored on success.
            final String couponCode = editTextCoupon.getText().toString();
            myServiceHolder.get().applyCouponCode(session.getPrefValue("Lang"),couponCode).enqueue(new Callback<ResponseApplyCoupon>() {
                @Override
                public void onResponse(Call<ResponseApplyCoupon> call, Response<ResponseApplyCoupon> response) {
                    // The dialog is hidden before any status check, so it goes away whatever the
                    // HTTP result is.
                    ServerUtility.hideProgressbar(progressDialog);
                    // A 500 is logged but processing goes on. Retrofit gives a null body for
                    // non-2xx responses, so in that case nothing else happens and no message is
                    // shown.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // Only success == 1 counts as applied. Any other value falls to the error
                        // branch.
                        if (response.body().getSuccess() == 1) {
                            // SessionCheckout.coupon holds the last accepted code and overwrites
                            // any earlier one.
                            SessionCheckout.coupon=couponCode;
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(relativeLayoutMainCoupon.getWindowToken(), 0);
                            // The screen closes only from onAnimationEnd, which hides the
                            // animation and calls finish. The other listener overrides only defer
                            // to the adapter.
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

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
                        } else if (response.body() != null) {
                            // Only the first error message is shown. If the error list is null,
                            // nothing is shown and the user stays on the screen.
                            if (response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityCheckoutAddCoupon.this, response.body().getError().get(0));
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseApplyCoupon> call, Throwable t) {
                    // A transport failure hides the dialog and reports the failure message
                    // together with the request URL.
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                }
            });
        } catch (Exception e) {
            // The catch covers only building and queuing the request. The callbacks run later,
            // outside this try.
            e.printStackTrace();
        }

    }

    /**
     * Shows a title-less alert whose OK button dismisses it and closes the screen. A message equal
     * to Messages.TransctionFailed is replaced with the localized failMessage text.
     */
    public void showAlert(Context context, String message) {
        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        // A transparent window background lets the dialog layout draw its own shape without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);

        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(message);

        textViewOk.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        // Showing a dialog on an activity that is finishing can throw a window-token error, so
        // show is skipped in that case.
        if (!isFinishing()){
            dialog.show();
        }
    }
}
