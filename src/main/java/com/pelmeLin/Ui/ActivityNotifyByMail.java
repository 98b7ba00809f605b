/*
 * Lets a user ask to be emailed when an out-of-stock product is available. onCreate reads the
 * product id from the launching intent, init wires the views and prefills the email for logged-in
 * users, and setMenu sets up the title bar. Tapping submit runs valid, and if it passes, notifyMe
 * sends the language, email and product id through an authorized Retrofit call. The asynchronous
 * callback hides the progress dialog and logs server errors or failures to Firebase. On success it
 * plays out the success animation before closing; otherwise it shows the server's first error in
 * an alert.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.ResponseNotifyMe;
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

public class ActivityNotifyByMail extends AppCompatActivity {
    Session session;
    Context context;
    String product_id = "";
    EditText editTextEmail;
    RelativeLayout relativeLayoutSubmitEmail;
    TextView textViewSuccess;
    RelativeLayout relativeLayoutSuccessFull, relativeLayoutMain;
    LottieAnimationView progressBarReviewSuccess;
    /**
     * Created anew on each submit in notifyMe and read by both callback branches to hide it.
     */
    DelayedProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_by_mail);
        // Kept so the Retrofit callbacks can pass it to the client builder and to Firebase
        // logging.
        context = this;
        session = new Session(this);
        // product_id stays empty when the intent has no extras, and getStringExtra returns null if
        // extras exist without this key.
        if (getIntent().getExtras() != null){
            product_id = getIntent().getStringExtra("product_id");
        }
        init();
        setMenu();

    }

    public void init(){
        editTextEmail = findViewById(R.id.editTextEmail);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        relativeLayoutSubmitEmail = findViewById(R.id.relativeLayoutSubmitEmail);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        // The field starts filled from the stored "username" value only when the session reports a
        // login, and the user can still edit it.
        if (session.isLogin()){
            editTextEmail.setText(session.getPrefValue("username"));
        }

        // Every tap that passes validation starts its own request and its own progress dialog.
        relativeLayoutSubmitEmail.setOnClickListener(v -> {
                if (valid()){ notifyMe();}
        });
        if (Build.VERSION.SDK_INT >= 35) {
            // Keep content clear of the system bars when drawn edge-to-edge
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Example: a 48 px navigation bar gives 48 px of bottom padding while the top
                    // inset is ignored, and returning CONSUMED keeps child views from applying the
                    // insets again.
                    v.setPadding(0, 0, 0, systemBarsInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
    }
    public void setMenu(){
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.ProductOutOfStock));
        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.done));

        // The back arrow and the "done" label both close the screen without sending anything.
        imageViewBack.setOnClickListener(v ->{finish();});
        textViewClear.setOnClickListener(v ->{finish();});

    }
    public void notifyMe() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder goes to the client builder first and is only filled with the created
            // service afterwards, so set must come before the get call that follows it.
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface service = ApiClient.getNewAuthorizedClient(context, token, serviceHolder)
                    .create(ApiInterface.class);
            serviceHolder.set(service);
            // Arguments are passed in the order language, typed email, product id.
            Call<ResponseNotifyMe> call = serviceHolder.get().notifyMe(session.getPrefValue("Lang"),editTextEmail.getText().toString(),product_id);
            call.enqueue(new Callback<ResponseNotifyMe>() {
                @Override
                public void onResponse(Call<ResponseNotifyMe> call, Response<ResponseNotifyMe> response) {
                    try {
                        // Hiding the dialog is wrapped on its own so that an exception here does
                        // not stop the response from being handled.
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 500 is logged with the request URL, and handling then continues, so any
                    // parsed body is still used.
                    if (response.code() == 500 ) { FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());}
                    if (response.body() != null) {
                        // The keyboard is dismissed before either the success animation or the
                        // error alert appears.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(relativeLayoutSuccessFull.getWindowToken(), 0);
                        // A success value of 1 counts as accepted, and any other value leads to
                        // the error alert.
                        if (response.body().getSuccess() == 1) {
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {super.onAnimationCancel(animation);}
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressBarReviewSuccess.setVisibility(View.GONE);
                                    finish();
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {super.onAnimationRepeat(animation);}
                                @Override
                                public void onAnimationStart(Animator animation) {super.onAnimationStart(animation);}
                                @Override
                                public void onAnimationPause(Animator animation) {super.onAnimationPause(animation);}
                                @Override
                                public void onAnimationResume(Animator animation) {super.onAnimationResume(animation);}
                            });

                        } else { ServerUtility.showValidationAlert(ActivityNotifyByMail.this, response.body().getError().get(0).toString());}
                    }
                }
                @Override
                public void onFailure(Call<ResponseNotifyMe> call, Throwable t) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t.printStackTrace();
                    // Network and parse failures are logged with their message and URL, but the
                    // user sees no alert, and the screen stays open for another try.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean valid(){
        // Only an empty field fails: a single space has length 1 and passes, and the email format
        // is not checked.
        if (TextUtils.isEmpty(editTextEmail.getText().toString())){
            ServerUtility.showValidationAlert(this, getString(R.string.pleaseEnterYourEmailAddress));
            return false;
        }
      return true;
    }
}
