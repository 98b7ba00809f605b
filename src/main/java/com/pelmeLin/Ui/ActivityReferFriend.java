/*
 * Shows the user's referral code and lets them share the referral message or copy the code. On
 * each onResume the cart badge is set from the cached session count and getReferral requests the
 * referral data behind a progress dialog. A successful response fills the shared message field,
 * which the share button sends, and the code label, which the copy button puts on the clipboard.
 * Errors returned by the server are shown as an alert, and 500s and transport failures are
 * recorded to Firebase.
 */
package com.pelmeLin.Ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Referral.ResponseReferral;
import com.pelmeLin.R;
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

import ru.nikartm.support.ImageBadgeView;

public class ActivityReferFriend extends BaseNetworkActivity {
    Context context;
    RelativeLayout relativeLayoutShare, relativeLayoutMain, relativeLayoutUniqueCode;
    ImageBadgeView imageViewEndOption;
    TextView textViewLink;
    ImageView imageViewCopy;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * Text for the share action. It stays empty until a successful response with data arrives, so
     * sharing before then passes an empty string.
     */
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refer_friend);

        context = ActivityReferFriend.this;
        session = new Session(context);

        init();
        setMenu();
    }


    public void init() {
        relativeLayoutShare = findViewById(R.id.relativeLayoutShare);
        relativeLayoutUniqueCode = findViewById(R.id.relativeLayoutUniqueCode);

        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        textViewLink = findViewById(R.id.textViewLink);
        imageViewCopy = findViewById(R.id.imageViewCopy);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (view, insets) ->{
                // Keep content above the system navigation bar
                Insets insets3 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(0, 0, 0, insets3.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        // The message is read at click time, so the latest loaded text is shared.
        relativeLayoutShare.setOnClickListener(view -> {
            ServerUtility.share1(context, message);
        });

        relativeLayoutUniqueCode.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // This copies whatever the label shows at that moment: the reference id after a load,
            // otherwise the layout's initial text.
            ClipData clip = ClipData.newPlainText(getString(R.string.copiedText), textViewLink.getText().toString());
            clipboard.setPrimaryClip(clip);
            ServerUtility.showValidationAlert(this, getString(R.string.TextCopiedToClipboard));
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count comes from the session, not from a request. Math.max clamps negative stored
        // values, so a stored -1 shows 0.
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));
        // The referral data is requested again on every resume, each time with its own progress
        // dialog.
        getReferral();
    }

    //set menu
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ImageView imageViewSearch = findViewById(R.id.imageViewSearch);


        imageViewEndOption.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewSearch.setVisibility(View.GONE);

        imageViewBack.setOnClickListener(view -> finish());

        textViewTitle.setText(getResources().getString(R.string.referAFriend));

        imageViewEndOption.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));
    }


    //get referral
    public void getReferral() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                // The callbacks close the dialog captured here rather than reading the field, so a
                // later call that replaces progressDialog cannot make an older response close the
                // newer dialog.
                final DelayedProgressDialog requestDialog = progressDialog;
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                myServiceHolder.set(apiService);
                myServiceHolder.get().referralProgram(session.getPrefValue("Lang")).enqueue(new Callback<ResponseReferral>() {
                    @Override
                    public void onResponse(Call<ResponseReferral> call, Response<ResponseReferral> response) {

                        // An exception while hiding the dialog is caught so the response below is
                        // still processed.
                        try {
                            ServerUtility.hideProgressbar(requestDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The 500 is recorded, but the body check below still runs.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                        }

                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    // Both values come from the same data object. The message
                                    // feeds the share button and the reference id is what the copy
                                    // button copies.
                                    message = response.body().getData().getReferenceMessage();
                                    textViewLink.setText(response.body().getData().getReferenceId());
                                } else {
                                    if (response.body().getError() != null) {
                                        // The first server error is shown, or the fallback text
                                        // when the error list is empty. If the error list is null,
                                        // no alert appears.
                                        ServerUtility.showValidationAlert(ActivityReferFriend.this, response.body() != null && !response.body().getError().isEmpty() ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                    }
                                }
                            } else {
                                // A response that did not succeed follows the same rule: first
                                // error, fallback for an empty list, and nothing for a null list.
                                if (response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityReferFriend.this, response.body() != null && !response.body().getError().isEmpty() ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseReferral> call, Throwable t) {
                        try {
                            ServerUtility.hideProgressbar(requestDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the dialog is closed and the failure recorded; the label and the
                        // message keep their earlier values.
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
