/*
 * Lets the user rate a product and write a text review, then posts both to the server. The product
 * id comes from the launching intent. The Post button sends the review only when valid() passes,
 * which requires a non-zero rating and a non-empty message. addProductReview() shows a progress
 * dialog, sends the language preference, product id, rating and text, and on success plays an
 * animation that closes the screen when it ends. A server error is shown as an alert, while a
 * transport failure only hides the progress dialog.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.R;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.willy.ratingbar.ScaleRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddReview extends BaseNetworkActivity {

    ScaleRatingBar scaleRatingBar;
    EditText editTextReview;
    RelativeLayout relativeLayoutPost;
    Session session;
    Context context;

    DelayedProgressDialog progressDialog;
    /**
     * Stays "" when the intent has no extras. If extras exist but have no "productId" key,
     * getStringExtra returns null instead.
     */
    String productId="";
    LottieAnimationView progressBarReviewSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);
        context=this;
        session=new Session(this);

        if(getIntent().getExtras()!=null){
            productId=getIntent().getStringExtra("productId");
        }

        init();
        setMenu();
    }

    public void init(){
        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        editTextReview=findViewById(R.id.editTextReview);
        relativeLayoutPost=findViewById(R.id.relativeLayoutPost);
        progressBarReviewSuccess=findViewById(R.id.progressBarReviewSuccess);

        // The review is sent only after both checks in valid() pass.
        relativeLayoutPost.setOnClickListener(view -> {
            if(valid()){
                addProductReview();
            }
        });
    }

    public void setMenu(){
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        TextView textViewTitle=findViewById(R.id.textViewTitle);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        textViewTitle.setText(getString(R.string.writeAReview));

        imageViewBack.setOnClickListener(view -> {
            finish();
        });
    }


    public void addProductReview(){
        try {
            // Show Progress Dialog
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();

            String token = session.getToken();

            // Call WebService
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            // The float rating goes through String.valueOf, so four stars are sent as "4.0" and
            // three and a half as "3.5".
            final Call<ResponseUpdateCart> call = myServiceHolder.get().addProductReview(session.getPrefValue("Lang"),productId,String.valueOf(scaleRatingBar.getRating()),editTextReview.getText().toString());

            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                    ServerUtility.hideProgressbar(progressDialog);

                    if (response.body()!=null) {
                        // On success the animation becomes visible, and the screen is closed from
                        // its end callback.
                        if (response.body().getSuccess() == 1) {
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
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
                            // Shows the first entry of the error list.
                            ServerUtility.showValidationAlert(ActivityAddReview.this, response.body().getError().get(0).toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    // Only the progress dialog is hidden, and the stack trace goes to the log; the
                    // user gets no message.
                    ServerUtility.hideProgressbar(progressDialog);
                    t.printStackTrace();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean valid(){
        // A rating of 0 means no star was picked.
        if(scaleRatingBar.getRating()==0){
            ServerUtility.showValidationAlert(this,"Please select rating");
            return false;
        }else if(editTextReview.getText().toString().equals("")){
            ServerUtility.showValidationAlert(this,"Please add message");
            return false;
        }else{
            return true;
        }
    }

}
