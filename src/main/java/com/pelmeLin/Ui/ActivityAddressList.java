/*
 * Shows the user's saved addresses in a vertical list and starts a map screen for adding a new
 * address once location permission is held. onCreate creates the session, wires the views and the
 * toolbar. Each onResume refreshes the cart badge and, unless a request is already running, calls
 * getAddress. getAddress fetches the list using the session token and language preference, then
 * switches between the list and the empty-state layout. The adapter holds the same ArrayList
 * instance that the callback clears and refills, so that list must be changed in place and then
 * reported with notifyDataSetChanged.
 */
package com.pelmeLin.Ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterAddressList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.AddressList.ResponseGetAddress;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class ActivityAddressList extends BaseNetworkActivity {
    RecyclerView recyclerViewAddressList;
    /**
     * relativeLayoutAddNewAddressList is shown and hidden together with the list, while
     * relativeLayoutAddNewAddress is never toggled here; both open the same map screen.
     */
    RelativeLayout relativeLayoutEmpty, relativeLayoutAddNewAddress, relativeLayoutLocationEnable, relativeLayoutMain, relativeLayoutAddNewAddressList;
    Context context;
    AdapterAddressList adapterAddressList;
    /**
     * Shared by reference with adapterAddressList, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<AddressList> arrayListAddress;
    ImageBadgeView imageViewEndOption;
    ShimmerFrameLayout mShimmerViewContainer;
    DelayedProgressDialog progressDialog;
    Session session;
    /**
     * Stops onResume from starting a second getAddress while one is in flight; both the response
     * and the failure callbacks set it back to false.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // Set before Session and init, because both use it.
        context = this;
        session = new Session(context);
        // init must run before setMenu, because setMenu uses imageViewEndOption, which init looks
        // up.
        init();
        setMenu();
    }


    public void init() {
        recyclerViewAddressList = findViewById(R.id.recyclerViewAddressList);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutAddNewAddress = findViewById(R.id.relativeLayoutAddNewAddress);
        relativeLayoutAddNewAddressList = findViewById(R.id.relativeLayoutAddNewAddressList);
        relativeLayoutLocationEnable = findViewById(R.id.relativeLayoutLocationEnable);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        // On API 35 and newer, the bottom system-bar inset becomes bottom padding on the root, so
        // the buttons and list end above the navigation bar; returning CONSUMED keeps the insets
        // from reaching child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Reads the combined system-bar insets but uses only the bottom value; top,
                    // left and right padding are set to 0.
                    Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, navigationBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        recyclerViewAddressList.setLayoutManager(new LinearLayoutManager(context));
        arrayListAddress = new ArrayList<>();
        adapterAddressList = new AdapterAddressList(context, arrayListAddress);
        recyclerViewAddressList.setAdapter(adapterAddressList);

        relativeLayoutAddNewAddress.setOnClickListener(view -> {
            // Both fine and coarse location must be granted to open the map screen; if either is
            // missing, the rationale check is made, but both of its branches show the same
            // in-screen popup.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(context, ActivityGoogleMapAddress.class);
                Bundle bundle = new Bundle();
                // Passes the key from the places_api_key string resource and a fixed English
                // language code to the map screen as Bundle extras.
                bundle.putString("com.bh.simpleplacepicker.API_KEY", context.getString(R.string.places_api_key));
                bundle.putString("com.bh.simpleplacepicker.LANGUAGE", "en");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                shoeLocationPermissionPopUp();
            } else {
                shoeLocationPermissionPopUp();
            }
        });
        // Same flow as the first add button, for the button shown beside a non-empty list.
        relativeLayoutAddNewAddressList.setOnClickListener(view -> {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(context, ActivityGoogleMapAddress.class);
                Bundle bundle = new Bundle();
                bundle.putString("com.bh.simpleplacepicker.API_KEY", context.getString(R.string.places_api_key));
                bundle.putString("com.bh.simpleplacepicker.LANGUAGE", "en");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                shoeLocationPermissionPopUp();
            } else {
                shoeLocationPermissionPopUp();
            }
        });
    }

    /**
     * Each call sets new click listeners, which replace the previous ones, so opening the popup
     * several times does not stack handlers.
     */
    public void shoeLocationPermissionPopUp() {
        relativeLayoutLocationEnable.setVisibility(View.VISIBLE);
        TextView textViewEnable = findViewById(R.id.textViewViewEnable);
        TextView textViewCancel = findViewById(R.id.textViewViewCancel);

        textViewEnable.setOnClickListener(view -> {
            // Asks for both location permissions at once with request code 1 and hides the popup
            // straight away, without waiting for the user's answer.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1);
            relativeLayoutLocationEnable.setVisibility(View.GONE);
        });
        textViewCancel.setOnClickListener(view -> {
            relativeLayoutLocationEnable.setVisibility(View.GONE);
        });
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        textViewTitle.setText(context.getString(R.string.address));

        imageViewBack.setOnClickListener(view -> {
            finish();
        });

        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows the stored cartCount clamped at zero, so a stored value of -1 displays
        // as 0.
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));
        if (!isLoading) {
            isLoading = true;
            getAddress();
        }
    }

    @Override
    public void onBackPressed() {
        // While the permission popup is visible, back presses are ignored and the user must pick
        // Enable or Cancel; only GONE counts as closed.
        if (relativeLayoutLocationEnable.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    public void getAddress() {
        try {
            // A new dialog is made for each call, so hideProgressbar in the callback closes the
            // dialog this call showed.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog,getSupportFragmentManager());
            // The holder starts empty, is passed to the client builder, and is then filled with
            // the service built from that client; the request is made through serviceHolder.get().
            MyServiceHolder serviceHolder = new MyServiceHolder();
            ApiInterface apiService = ApiClient.getNewAuthorizedClient(this, session.getToken(), serviceHolder).create(ApiInterface.class);
            serviceHolder.set(apiService);

            Call<ResponseGetAddress> call = serviceHolder.get().getAddress(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetAddress>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetAddress> call, @NonNull Response<ResponseGetAddress> response) {
                    // A 500 is reported with the request URL, but handling goes on; if there is no
                    // body, the list stays cleared and layout visibility is left unchanged.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    // Cleared before the body is read, so an error or empty response never leaves
                    // old addresses on screen.
                    arrayListAddress.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Any non-null data block shows the list layout, even when its address
                            // list is null or empty; in that case the list is shown with no rows
                            // instead of the empty state.
                            if (response.body().getData() != null) {
                                relativeLayoutEmpty.setVisibility(View.GONE);
                                relativeLayoutAddNewAddressList.setVisibility(View.VISIBLE);
                                recyclerViewAddressList.setVisibility(View.VISIBLE);
                                if (response.body().getData().getAddressList() != null && !response.body().getData().getAddressList().isEmpty()) {
                                    arrayListAddress.addAll(response.body().getData().getAddressList());
                                }

                            } else {
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                recyclerViewAddressList.setVisibility(View.GONE);
                                relativeLayoutAddNewAddressList.setVisibility(View.GONE);
                            }
                        } else {
                            // A success value other than 1 shows the empty state, and if an error
                            // list is present, its first entry is shown as an alert.
                            relativeLayoutEmpty.setVisibility(View.VISIBLE);
                            recyclerViewAddressList.setVisibility(View.GONE);
                            relativeLayoutAddNewAddressList.setVisibility(View.GONE);
                            if (response.body() != null && response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityAddressList.this, response.body().getError().get(0).toString());
                            }
                        }
                    }
                    // Reset after every response, whatever its outcome, so the next onResume can
                    // fetch again.
                    isLoading = false;
                    adapterAddressList.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetAddress> call, @NonNull Throwable t) {
                    // On a transport failure only the flag and the dialog are reset; the list
                    // contents and layout visibility stay as they were, and the adapter is not
                    // notified.
                    t.printStackTrace();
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
