/*
 * Shows the product categories in a three-column grid, loaded from the server when the screen
 * opens. onCreate creates the session, and init connects the grid to an adapter built over
 * arrayListMainCategory. getMainCategory then fills that list and asks the adapter to redraw. The
 * list object is created once and afterwards only cleared and refilled, so the adapter and the
 * request callback work on the same instance. setMenu turns the shared toolbar into a back button
 * that closes the screen.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterAllCategory;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.Models.Categories.ResponseCategories;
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

public class ActivityAllCategories extends BaseNetworkActivity {

    Context context;
    DelayedProgressDialog progressDialog;
    Session session;
    RecyclerView recyclerViewCategory;
    /**
     * The same list object is passed to the adapter in init and is never reassigned; the response
     * callback clears and refills it in place.
     */
    ArrayList<Category> arrayListMainCategory;
    AdapterAllCategory adapterAllCategory;
    ConstraintLayout constraintLayoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        context = this;
        session= new Session(this);
        // init has to run after setContentView because it looks up views. It also starts the
        // network request.
        init();
        setMenu();
    }

    public void init(){
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
        constraintLayoutMain = findViewById(R.id.constraintLayoutMain);
        // The bottom system bar inset is turned into padding only on API 35 and newer. On older
        // versions the layout keeps the padding it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Get system bar insets (status bar and navigation bar)
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Apply only bottom padding
                    v.setPadding(0, 0, 0, systemBars.bottom);

                    // Consume the insets so they are not passed further down
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        // Three cells per row, so seven categories are laid out as rows of 3, 3 and 1.
        recyclerViewCategory.setLayoutManager(new GridLayoutManager(context, 3));
        arrayListMainCategory= new ArrayList<>();
        adapterAllCategory=new AdapterAllCategory(context, arrayListMainCategory);
        recyclerViewCategory.setAdapter(adapterAllCategory);
        // Called last so the adapter is already attached when the asynchronous response arrives.
        getMainCategory();
    }

    public void setMenu() {
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        TextView textViewTitle=findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText(getString(R.string.categories));
        imageViewBack.setOnClickListener((view) -> {
            finish();
        });
    }
    /**
     * Does nothing when the device is offline. Otherwise it shows a delayed progress dialog and
     * builds a client authorized with the session token. It then requests the categories in the
     * language stored under the "Lang" preference.
     */
    private void getMainCategory() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                // The holder is given to the client builder and then receives the service that
                // client creates, so the call below goes through the same instance the builder was
                // handed.
                MyServiceHolder holder = new MyServiceHolder();
                ApiInterface temp_apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder).create(ApiInterface.class);
                holder.set(temp_apiService);
                Call<ResponseCategories> call = holder.get().getCategory(session.getPrefValue("Lang"));
                call.enqueue(new Callback<ResponseCategories>() {
                    @Override
                    public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                        // A 500 is logged to Firebase with the request URL, but handling
                        // continues: the dialog is still hidden and the adapter is still notified.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        ServerUtility.hideProgressbar(progressDialog);
                        // The list is replaced only when there is a body with success equal to 1.
                        // Any other response keeps the previous contents. A successful body with
                        // null data leaves the grid empty.
                        if (response.body() != null && response.body().getSuccess() == 1) {
                            arrayListMainCategory.clear();
                            if (response.body().getData() != null) {
                                arrayListMainCategory.addAll(response.body().getData());
                            }
                            recyclerViewCategory.setVisibility(View.VISIBLE);
                        }
                        // Runs for every response; when the list was not touched, the grid simply
                        // redraws the old contents.
                        adapterAllCategory.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ResponseCategories> call, Throwable t) {
                        t.printStackTrace();
                        // On a transport failure the message and URL are logged to Firebase and
                        // the list is left unchanged.
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                        // Dismissing is wrapped separately so an exception there is only printed
                        // and does not escape the callback.
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and swallowed, so the
            // screen stays without data.
            e.printStackTrace();
        }
    }
}
