/*
 * Shows a checkout step where the user picks a saved shipping address, sees cart totals read from
 * the session, and then moves on to ActivityCheckout. Each onResume clears the selection, reloads
 * the address list from the server into the list handed to the adapter, and refills the totals. If
 * the session says the booking payment is done, the screen closes instead of loading. Proceeding
 * needs a non-empty selectedAddress and an address in obj. setSelectedAddress sends that address
 * id to the server and, on success, forwards the address plus the surge extras from onCreate.
 * Adding an address opens the map screen only when both location permissions are granted;
 * otherwise an in-layout prompt appears.
 */
package com.pelmeLin.Ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterShippingAddress;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.AddressList.ResponseGetAddressCheckout;
import com.pelmeLin.Models.ResponseSelectAddress;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDeliveryOptionAddress extends BaseNetworkActivity {
    /**
     * An empty value means no address is chosen, and the proceed button ignores taps while it is
     * empty. This class only clears it, in onResume and when adding a new address; the field is
     * public and is never filled here.
     */
    public String selectedAddress = "";
    public String itemPrice = "";
    public String deliveryFees = "";
    DelayedProgressDialog progressDialog;
    Context context;
    RecyclerView recyclerViewShippingAddress;
    ArrayList<AddressList> addressList;
    public RelativeLayout relativeLayoutSaveAndProceed;
    TextView textViewSubTitle;
    /**
     * The address whose id is sent to the server and which is passed to ActivityCheckout on
     * proceed. It is public and never assigned in this class.
     */
    public AddressList obj;
    TextView textViewTotalItemCounts, textViewSubTotal, textViewDiscount, textViewDiscountPrice, textViewTitleSubTotal, textViewSubTotalPrice, textViewDeliveryFeesValue, textViewDeliveryFees;
    Session session;
    RelativeLayout relativeLayoutCheckout, relativeLayoutAddNewAddress, relativeLayoutAddress, relativeLayoutEmpty, relativeLayoutAddAddress, relativeLayoutLocationEnable, relativeLayoutDiscount, relativeLayoutDeliveryFees;
    /**
     * Guards against a second select request. It is set when proceed fires and cleared when the
     * request gets a response or fails, so taps while a request is in flight do nothing.
     */
    boolean isRedirected = false;
    /**
     * isFromSurge and surgeOption come from the launch intent and are only forwarded to
     * ActivityCheckout.
     */
    boolean isFromSurge = false;
    int itemCount = 0;
    int surgeOption = 0;
    AdapterShippingAddress adapterShippingAddress;
    RelativeLayout relativeLayoutMain;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are optional; without them isFromSurge stays false and surgeOption stays 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_option);
        context = this;
        session = new Session(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isFromSurge")) {
                isFromSurge = getIntent().getBooleanExtra("isFromSurge", false);
            }
            surgeOption = getIntent().getIntExtra("surgeOption", 0);
        }
        // init binds the views and the adapter that onResume and the network callbacks use, so it
        // must run here, before the first onResume.
        init();
        setMenu();
    }

    /**
     * Sets up the shared toolbar with a fixed checkout title and a back arrow that just finishes
     * this screen.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Looks up every view, installs inset handling, connects the adapter to one list instance, and
     * attaches the three click handlers.
     */
    public void init() {
        recyclerViewShippingAddress = findViewById(R.id.recyclerViewShippingAddress);
        relativeLayoutSaveAndProceed = findViewById(R.id.relativeLayoutSaveAndProceed);
        relativeLayoutCheckout = findViewById(R.id.relativeLayoutCheckout);
        relativeLayoutAddNewAddress = findViewById(R.id.relativeLayoutAddNewAddress);
        relativeLayoutAddress = findViewById(R.id.relativeLayoutAddress);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutAddAddress = findViewById(R.id.relativeLayoutAddAddress);
        relativeLayoutLocationEnable = findViewById(R.id.relativeLayoutLocationEnable);
        relativeLayoutDiscount = findViewById(R.id.relativeLayoutDiscount);
        relativeLayoutDeliveryFees = findViewById(R.id.relativeLayoutDeliveryFees);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);
        textViewDiscount = findViewById(R.id.textViewDiscount);
        textViewDiscountPrice = findViewById(R.id.textViewDiscountPrice);
        textViewTitleSubTotal = findViewById(R.id.textViewTitleSubTotal);
        textViewSubTotalPrice = findViewById(R.id.textViewSubTotalPrice);
        textViewDeliveryFeesValue = findViewById(R.id.textViewDeliveryFeesValue);
        textViewDeliveryFees = findViewById(R.id.textViewDeliveryFees);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        // On API 35 and above, pads the root's bottom by the system bar height so bottom content
        // is not drawn under the navigation bar. Returning CONSUMED stops these insets from being
        // passed on to child views.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        recyclerViewShippingAddress.setLayoutManager(new LinearLayoutManager(context));
        // This one list is given to the adapter and is later cleared and refilled in place by
        // getShippingAddress rather than reassigned.
        addressList = new ArrayList<>();
        adapterShippingAddress = new AdapterShippingAddress(context, addressList);
        recyclerViewShippingAddress.setAdapter(adapterShippingAddress);
        relativeLayoutSaveAndProceed.setOnClickListener(view -> {
            // Runs only when an address is chosen and no request is pending. The flag is set
            // before the call, so a fast second tap is ignored.
            if (!selectedAddress.isEmpty() && isRedirected == false) {
                isRedirected = true;
                setSelectedAddress();
            }
        });
        relativeLayoutAddAddress.setOnClickListener(view -> {
            // Both fine and coarse location must be granted. If either one is missing, the
            // in-layout prompt is shown instead of the map screen.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(context, ActivityGoogleMapAddress.class);
                Bundle bundle = new Bundle();
                // The places API key and the language are passed to ActivityGoogleMapAddress as
                // extras under these keys.
                bundle.putString("com.bh.simpleplacepicker.API_KEY",
                        context.getString(R.string.places_api_key));
                bundle.putString("com.bh.simpleplacepicker.LANGUAGE", "en");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    shoeLocationPermissionPopUp();
                } else {
                    shoeLocationPermissionPopUp();
                }
            }
        });
        relativeLayoutAddNewAddress.setOnClickListener(view -> {
            // Clears the current choice before leaving for the map screen; onResume clears it
            // again when the user comes back.
            selectedAddress = "";
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(context, ActivityGoogleMapAddress.class);
                Bundle bundle = new Bundle();
                bundle.putString("com.bh.simpleplacepicker.API_KEY",
                        context.getString(R.string.places_api_key));
                bundle.putString("com.bh.simpleplacepicker.LANGUAGE", "en");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                shoeLocationPermissionPopUp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer acts as a loading placeholder until getShippingAddress gets a response.
        mShimmerViewContainer.startShimmer();
        // On every return the selection is dropped and the proceed button is greyed out, so a
        // choice from before the pause is never reused.
        selectedAddress = "";
        relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_rounded_box));
        // When the session marks the booking payment as done, the screen finishes. The statements
        // below still run in this call and fill the totals before the screen closes.
        if (SessionCheckout.getBookingPaymentStatusShared(this)) {
            finish();
        } else {
            getShippingAddress();
        }
        // Count, price and fees are values stored in the session and shown as-is; nothing is
        // calculated here.
        itemCount = session.getPreIntValue("cartCount");
        itemPrice = session.getPrefValue("cartPrice");
        deliveryFees = session.getPrefValue("deliveryFees");
        try {
            textViewTitleSubTotal.setText(getString(R.string.subTotal));
            textViewSubTotalPrice.setText(session.getPrefValue("cartSubTotal"));
            textViewSubTitle.setText(getString(R.string.Total));
            // For example, a count of 3 gives "(3 " + the Items string + ")".
            textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
            textViewSubTotal.setText(itemPrice);
            // An empty discount string hides the discount row; any other value is shown verbatim.
            // The delivery fees row below follows the same rule.
            if (!session.getPrefValue("cartDiscount").isEmpty()) {
                textViewDiscount.setText(getString(R.string.Discount));
                textViewDiscountPrice.setText(session.getPrefValue("cartDiscount"));
                relativeLayoutDiscount.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutDiscount.setVisibility(View.GONE);
            }
            if (!session.getPrefValue("deliveryFees").isEmpty()) {
                textViewDeliveryFeesValue.setText(deliveryFees);
                textViewDeliveryFees.setText(getString(R.string.DeliveryFees));
                relativeLayoutDeliveryFees.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutDeliveryFees.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the in-layout permission prompt. Each call reattaches both listeners, which replace
     * the earlier ones. Enable asks for both location permissions with request code 1 and hides
     * the prompt; cancel only hides it.
     */
    public void shoeLocationPermissionPopUp() {
        relativeLayoutLocationEnable.setVisibility(View.VISIBLE);
        TextView textViewViewEnable = findViewById(R.id.textViewViewEnable);
        TextView textViewViewCancel = findViewById(R.id.textViewViewCancel);
        textViewViewEnable.setOnClickListener(view -> {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
            relativeLayoutLocationEnable.setVisibility(View.GONE);
        });
        textViewViewCancel.setOnClickListener(view -> {
            relativeLayoutLocationEnable.setVisibility(View.GONE);

        });
    }

    /**
     * Loads the saved addresses for the session language. When offline, no request is made and the
     * shimmer started in onResume keeps running.
     */
    public void getShippingAddress() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                // A new authorized client is built for each call from the session token. The
                // holder is passed to the builder and then filled with the created service.
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
                Call<ResponseGetAddressCheckout> call = myServiceHolder.get().getShippingAddress(session.getPrefValue("Lang"));
                call.enqueue(new Callback<ResponseGetAddressCheckout>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseGetAddressCheckout> call,
                                           @NonNull Response<ResponseGetAddressCheckout> response) {
                        // A 500 is logged but handling goes on. Retrofit gives a null body for
                        // non-2xx codes, so such a response ends with an empty list.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // The list is cleared before success is checked, so any unsuccessful
                        // response leaves an empty list on screen.
                        addressList.clear();
                        if (response.body() != null &&
                                response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (response.body().getData().getAddressList() != null &&
                                            !response.body().getData().getAddressList().isEmpty() &&
                                            response.body().getData().getAddressList().get(i).getDefault().equals(1)) {
                                        addressList.add(response.body().getData().getAddressList().get(i));
                                    }
                                }
                                // Every returned address is appended in server order.
                                if (response.body().getData().getAddressList() != null &&
                                        !response.body().getData().getAddressList().isEmpty())
                                    addressList.addAll(response.body().getData().getAddressList());
                                // Whether the list or the empty view shows depends only on getData
                                // being non-null. A present but empty address list still shows the
                                // list, not the empty view.
                                relativeLayoutEmpty.setVisibility(View.GONE);
                                recyclerViewShippingAddress.setVisibility(View.VISIBLE);
                            } else {
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                recyclerViewShippingAddress.setVisibility(View.GONE);
                            }
                            // The placeholder is hidden and the address and checkout sections are
                            // revealed only when success is 1. In any other case the shimmer stops
                            // animating but stays visible.
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutAddress.setVisibility(View.VISIBLE);
                            relativeLayoutCheckout.setVisibility(View.VISIBLE);
                        }
                        mShimmerViewContainer.stopShimmer();
                        // The adapter is notified on every response, because the list was cleared
                        // either way.
                        adapterShippingAddress.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseGetAddressCheckout> call, @NonNull Throwable t) {
                        // On a transport failure the list and the shimmer are left as they were,
                        // and the message and request URL are stored to Firebase.
                        Log.v("TAG", "onFailure" + t.getMessage());
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server which address is chosen, showing a progress dialog while the request runs.
     * Moving on to ActivityCheckout happens only inside the success callback.
     */
    private void setSelectedAddress() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            Call<ResponseSelectAddress> call = myServiceHolder.get().selectShippingAddress(session.getPrefValue
                    ("Lang"), obj.getAddressId());
            call.enqueue(new Callback<ResponseSelectAddress>() {
                @Override
                public void onResponse(@NonNull Call<ResponseSelectAddress> call, @NonNull Response<ResponseSelectAddress> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // The dialog is hidden and the guard flag is reset on every HTTP response, so
                    // the user can tap proceed again.
                    ServerUtility.hideProgressbar(progressDialog);
                    isRedirected = false;
                    if (response.body() != null) {
                        // Success 1 opens ActivityCheckout with the address and the surge extras.
                        // Otherwise only the first error message from the server is shown. With a
                        // null body, such as on a 500, only the dialog closes.
                        if (response.body().getSuccess() == 1) {
                            Intent intent;
                            intent = new Intent(context, ActivityCheckout.class);
                            // The AddressList object is put into the intent as an extra.
                            intent.putExtra("selectedAddress", obj);
                            intent.putExtra("isFromSurge", isFromSurge);
                            intent.putExtra("surgeOption", surgeOption);
                            startActivity(intent);
                        } else if (response.body() != null &&
                                response.body().getError() != null) {
                            ServerUtility.showValidationAlert(ActivityDeliveryOptionAddress.this, response.body().getError().get(0));
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseSelectAddress> call, @NonNull Throwable t) {
                    System.out.println(t.getMessage());
                    isRedirected = false;
                    // The failure is stored to Firebase with the request URL, just like a 500
                    // response.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    // Hiding the dialog is wrapped here so an exception while dismissing it is
                    // only printed and does not escape the callback.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or queuing the request are only printed; no message is
            // shown to the user.
            e.printStackTrace();
        }
    }

    // Back is ignored while the location permission prompt is showing.
    @Override
    public void onBackPressed() {
        if (relativeLayoutLocationEnable.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

}
