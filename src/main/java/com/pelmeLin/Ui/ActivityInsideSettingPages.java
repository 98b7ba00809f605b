/*
 * Shows one settings information page, chosen by the "pageId" intent extra. onCreate reads the
 * extra, then init binds the views and immediately calls infoPage, then setMenu shows the close
 * button and the title. infoPage fetches the page with an authorized Retrofit client under a
 * progress dialog. On success it puts the returned title into the header and renders the
 * description as HTML. HTTP 500 responses and transport failures are written to Firebase.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.SettingsPage.ResponseInfo;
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
import retrofit2.Retrofit;

public class ActivityInsideSettingPages extends BaseNetworkActivity {

    Context context;
    Session session;
    ConstraintLayout constraintLayoutMain;

    TextView textViewContent, textViewTitle;
    DelayedProgressDialog progressDialog;

    /**
     * Stays "" when the extra is absent, and that value is still sent to the server.
     */
    String pageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_setting_pages);
        context = this;
        session = new Session(context);
        // getExtras() returns null when the intent carries no extras, so it is checked before
        // looking up the key.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("pageId")) {
                pageId = getIntent().getStringExtra("pageId");

            }
        }

        // pageId has to be read before this call, because init starts the request that sends it.
        init();
        setMenu();
    }

    public void init() {
        textViewContent = findViewById(R.id.textViewContent);
        textViewTitle = findViewById(R.id.textViewTitle);
        constraintLayoutMain = findViewById(R.id.constraintLayoutMain);

        if (android.os.Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, new androidx.core.view.OnApplyWindowInsetsListener() {
                @androidx.annotation.NonNull
                @Override
                public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(@androidx.annotation.NonNull View view, @androidx.annotation.NonNull androidx.core.view.WindowInsetsCompat windowInsets) {
                    androidx.core.graphics.Insets insets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets.bottom);
                    return androidx.core.view.WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // The page is requested once per activity creation, not again on resume.
        infoPage();
    }

    /**
     * Runs after init because textViewTitle is bound there; with the calls in the other order this
     * method would dereference a null view.
     */
    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }

    public void infoPage() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));
        myServiceHolder.get().settingPageInfo(session.getPrefValue("Lang"), pageId).enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On a 500, Retrofit's body() is null, so only the Firebase log happens and the
                // views keep their layout text.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    // The views are filled only when success is 1 and data is present; every other
                    // case leaves them unchanged with no message.
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            textViewTitle.setText(response.body().getData().getTitle());
                            // The description is parsed as HTML, so markup from the server becomes
                            // styled text rather than literal tags.
                            textViewContent.setText(Html.fromHtml(response.body().getData().getDescription()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a failure the screen shows no error; it keeps its layout text.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }
}
