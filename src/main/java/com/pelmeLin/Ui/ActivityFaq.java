/*
 * Loads frequently asked questions from the server in the user's language and shows them in a
 * vertical list. onCreate builds the session, then init prepares the list, adapter and edge insets
 * and calls faq straight away, and setMenu sets the title and back button. faq fills the one
 * ArrayList the adapter was built with, so clearing it, adding the new items and notifying the
 * adapter is all a refresh needs. Server 500 replies and network failures are recorded through
 * FirebaseDatabaseHelper together with the request URL.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterFaq;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Faq.FaqData;
import com.pelmeLin.Models.Faq.ResponseFaq;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityFaq extends BaseNetworkActivity {
    RecyclerView recyclerViewFaq;
    AdapterFaq adapterFaq;
    Context context;
    DelayedProgressDialog progressDialog;
    RelativeLayout relativeLayoutMain;
    Session session;
    /**
     * Shared with adapterFaq by reference, so refresh its contents rather than assigning a new
     * list, or the adapter stops seeing updates.
     */
    ArrayList<FaqData> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        recyclerViewFaq = findViewById(R.id.recyclerViewFaq);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        // From Android 15, apps are drawn edge to edge, so the root gets bottom padding equal to
        // the system bar inset. Returning CONSUMED stops those insets from reaching child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        recyclerViewFaq.setLayoutManager(new LinearLayoutManager(context));
        arrayList = new ArrayList<>();
        adapterFaq = new AdapterFaq(context, arrayList);
        recyclerViewFaq.setAdapter(adapterFaq);
        faq();
    }

    //region setMenu
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText("FAQ");
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> finish());
    }


    //region faq
    public void faq() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));
        myServiceHolder.get().faq(session.getPrefValue("Lang")).enqueue(new Callback<ResponseFaq>() {
            @Override
            public void onResponse(Call<ResponseFaq> call, Response<ResponseFaq> response) {
                // Any exception while hiding the dialog is only printed, so the list update below
                // still runs.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A 500 is recorded but does not end the handling; if a body is present it is
                // still processed below.
                if (response.code() == 500) FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                if (response.body() != null) {
                    // The list is cleared whenever a body arrives, so a reply whose success is not
                    // 1, or whose data is null, leaves an empty list. A null body leaves the old
                    // items in place.
                    arrayList.clear();
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) arrayList.addAll(response.body().getData());
                    }
                    adapterFaq.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseFaq> call, Throwable t) {
                t.printStackTrace();
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failures hide the dialog and record the exception message with the URL; the list
                // keeps whatever it held.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }
    //endregion
}
