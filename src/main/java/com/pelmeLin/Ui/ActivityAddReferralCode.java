/*
 * Lets the user enter a referral code and send it to the server to be applied. The Apply button
 * sends the code only if the field isn't empty. applyCode() shows a progress dialog, sends the
 * language preference and the code through an authorized client, and handles the reply. On success
 * the code is kept in SessionCheckout, the keyboard is hidden, and a success animation plays; the
 * screen closes when the animation ends. Server-side errors are shown as an alert, while 500
 * replies and transport failures are logged to Firebase along with the request URL.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.R;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Coupon.ResponseApplyCoupon;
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

public class ActivityAddReferralCode extends BaseNetworkActivity {

    Context context;
    Session session;
    /**
     * relativeLayoutMainCoupon provides the window token used to hide the keyboard after a
     * successful apply.
     */
    RelativeLayout relativeLayoutApplyCode,relativeLayoutSuccessFullMessage,relativeLayoutMainCoupon;


    DelayedProgressDialog progressDialog;
    EditText editTextReferralCode;

    LottieAnimationView progressBarReviewSuccess;

    TextView textViewSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_referral_code);

        context=this;
        session=new Session(this);
        init();
        setMenu();
    }


    public void setMenu(){
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        TextView textViewTitle=findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);

        textViewTitle.setText(getResources().getString(R.string.enterReferralCode));
        TextView textViewClear=findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.done));

        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        // Done and Back both just close the screen. The code is stored in SessionCheckout only
        // through a successful applyCode().
        textViewClear.setOnClickListener(view -> { finish();});
    }


    public void init(){
        editTextReferralCode=findViewById(R.id.editTextReferralCode);
        textViewSuccess=findViewById(R.id.textViewSuccess);
        relativeLayoutApplyCode=findViewById(R.id.relativeLayoutApplyCode);
        relativeLayoutSuccessFullMessage=findViewById(R.id.relativeLayoutSuccessFullMessage);
        relativeLayoutMainCoupon=findViewById(R.id.relativeLayoutMainCoupon);
        progressBarReviewSuccess=findViewById(R.id.progressBarReviewSuccess);


        relativeLayoutApplyCode.setOnClickListener(view -> {
            // The check has no trim, so a code made only of spaces passes and is sent.
            if(editTextReferralCode.getText().toString().isEmpty()){
                ServerUtility.showValidationAlert(this,getString(R.string.PleaseEnterCoupon));
            }else{
                applyCode();
            }
        });
    }

    public void applyCode(){
        try {

            // A new dialog is made for each request and is hidden in both onResponse and
            // onFailure.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

            // Call WebService
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            // The holder is passed to the client factory and is then filled with the service built
            // from that same client, so the call goes through get() on the holder.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));

            final String referralCode = editTextReferralCode.getText().toString();
            // The stored "Lang" preference is sent with the code.
            final Call<ResponseApplyCoupon> call = myServiceHolder.get().applyReferralCode(session.getPrefValue("Lang"),referralCode);

            call.enqueue(new Callback<ResponseApplyCoupon>() {
                @Override
                public void onResponse(Call<ResponseApplyCoupon> call, Response<ResponseApplyCoupon> response) {
                    ServerUtility.hideProgressbar(progressDialog);

                    // A 500 is logged with the request URL and then falls through to the body
                    // check. Retrofit gives a null body() for responses that aren't successful, so
                    // nothing further is shown in that case.
                    if(response.code()==500){
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }
                    // When the body is null, the progress dialog is the only thing that changes
                    // and the user sees no alert.
                    if (response.body()!=null) {
                        if (response.body().getSuccess() == 1) {
                            // The code sent with the request is stored, so an edit made while
                            // the request was in flight is ignored.
                            SessionCheckout.referralCode=referralCode;
                            // Hide Keyboard & show success message
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(relativeLayoutMainCoupon.getWindowToken(), 0);
                            // The view is made visible, and closing the screen waits for the
                            // animation end callback registered on the next line.
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The animation is hidden before finish() returns the user to
                                    // the previous screen.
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
                            if(response.body()!=null){
                                // Only the first server error is shown; a null error list shows
                                // nothing.
                                if(response.body().getError()!=null){
                                    ServerUtility.showValidationAlert(ActivityAddReferralCode.this, response.body().getError().get(0));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseApplyCoupon> call, Throwable t) {
                    // Reached for network or parsing failures. The message and URL are stored so
                    // the failure can be traced later.
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);

                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                }
            });

        }catch (Exception ex){
            // An exception while building or queuing the call is only printed, and the request is
            // never sent.
            ex.printStackTrace();
        }
    }
}
