/*
 * Lists the user's recently purchased products in a two-column grid and keeps the cart badge in
 * the toolbar current. Each onResume starts a shimmer placeholder and calls getOrderList, which
 * reloads the shared item list, switches between the grid and the empty view, stops the shimmer
 * and then chains into getCart unless the server answered 401. getCart refills the cart list that
 * the adapter also holds and sets the badge. getOrderListFromFav reloads the same list behind a
 * blocking progress dialog and can report a wishlist removal. Both lists are mutated in place, and
 * the adapter is notified after each change.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterRecentlyPurchased;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.RecentlyPurchashed.Datum;
import com.pelmeLin.Models.RecentlyPurchashed.ResponseRecentlyPurchased;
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
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class ActivityRecentlyPurchased extends BaseNetworkActivity {
    Context context;
    RecyclerView recyclerViewList;
    RelativeLayout relativeLayoutNoProductFound, relativeLayoutBrowseProducts, relativeLayoutMain;
    AdapterRecentlyPurchased adapterRecentlyPurchased;
    DelayedProgressDialog progressDialog;
    ImageBadgeView imageViewEndOption;

    public LottieAnimationView progressBarCart, progressBarFav;
    ShimmerFrameLayout mShimmerViewContainer;

    /**
     * The adapter keeps this exact instance, so the callbacks change it with clear/addAll and then
     * notify the adapter; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<Datum> arrayListList;

    /**
     * Cart products, shared with the adapter in the same way; only getCart fills it, and it is
     * emptied at the start of every cart response.
     */
    ArrayList<Product> arrayListCart;

    Session session;
    public static boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recently_purchased);

        context = this;
        session = new Session(ActivityRecentlyPurchased.this);

        init();
        setMenu();
    }

    public void init() {
        recyclerViewList = findViewById(R.id.recyclerViewList);
        relativeLayoutNoProductFound = findViewById(R.id.relativeLayoutNoProductFound);
        relativeLayoutBrowseProducts = findViewById(R.id.relativeLayoutBrowseProducts);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        progressBarCart = findViewById(R.id.progressBarCart);
        progressBarFav = findViewById(R.id.progressBarFav);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        // The listener is installed only on API 35 and later. setPadding overwrites the left, top
        // and right padding with 0. Returning CONSUMED stops the insets from being passed on to
        // child views.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    // Keep content above the system navigation bar
                    Insets insets3 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets3.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        arrayListCart = new ArrayList<>();

        // Two items per row.
        recyclerViewList.setLayoutManager(new GridLayoutManager(context, 2));
        arrayListList = new ArrayList<>();
        // Both lists go in as the live instances that the network callbacks later change, so no
        // new adapter is ever built.
        adapterRecentlyPurchased = new AdapterRecentlyPurchased(context, arrayListList, arrayListCart);
        recyclerViewList.setAdapter(adapterRecentlyPurchased);

        relativeLayoutBrowseProducts.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // With NEW_TASK, CLEAR_TASK empties the whole current task, so the dashboard starts as
            // its only activity; finish() also closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shimmer is stopped and hidden inside getOrderList, on its callbacks or when offline.
        mShimmerViewContainer.startShimmer();

        // This runs on every return to the screen, for example after leaving the cart, so the
        // order list and, through it, the cart badge are fetched again each time.
        getOrderList();
    }

    /**
     * Only calls getCart().
     */
    public void refresh() {
        getCart();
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

        textViewTitle.setText(getResources().getString(R.string.recentlyPurchashed));

        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
    }


    /**
     * Builds a client authorized with the session token, asks for recently purchased items in the
     * saved "Lang" language, and updates the grid, the empty view and the shimmer. Any exception
     * while building the request is only printed.
     */
    private void getOrderList() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                myServiceHolder.set(apiService);
                myServiceHolder.get().recentlyPurchased(session.getPrefValue("Lang")).enqueue(new Callback<ResponseRecentlyPurchased>() {
                    @Override
                    public void onResponse(Call<ResponseRecentlyPurchased> call, Response<ResponseRecentlyPurchased> response) {
                        // A 500 is recorded to Firebase together with the request URL, but
                        // handling carries on below.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                        }

                        // Retrofit gives a null body for non-2xx responses. In that case the list
                        // is not cleared, so after a 500 the previously loaded items stay on
                        // screen.
                        if (response.body() != null) {
                            arrayListList.clear();
                            // When success is not 1, the list has already been cleared and stays
                            // empty, so the empty view is shown below.
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayListList.addAll(response.body().getData());
                                }
                            }
                        }

                        Log.e("SIZE", "onResponse: " + arrayListList.size());
                        // A non-empty list shows the grid and hides the empty view. An empty list
                        // only reveals the empty view; an empty grid draws nothing anyway.
                        if (!arrayListList.isEmpty()) {
                            recyclerViewList.setVisibility(View.VISIBLE);
                            relativeLayoutNoProductFound.setVisibility(View.GONE);
                        } else {
                            relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                        }


                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);

                        adapterRecentlyPurchased.notifyDataSetChanged();
                        // A 401 means the token was rejected, so the cart request, which sends the
                        // same token, is skipped. Any other code, including 500, still refreshes
                        // the cart.
                        if(response.code()!=401) {
                            getCart();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseRecentlyPurchased> call, Throwable t) {
                        // On a transport failure only the shimmer is stopped; the list, the empty
                        // view and the badge keep their previous state.
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);

                        t.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else {
                // Offline, items already loaded stay visible; the empty view appears only when
                // nothing has been loaded yet.
                if (arrayListList.isEmpty()) {
                    relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                }
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same request as getOrderList but shows a modal progress dialog instead of the
     * shimmer, leaves the empty view alone and does not refresh the cart. When isFromRemove is
     * true, a wishlist-removal alert is shown once any response arrives. Offline, nothing happens.
     */
    public void getOrderListFromFav(boolean isFromRemove) {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                myServiceHolder.set(apiService);
                myServiceHolder.get().recentlyPurchased(session.getPrefValue("Lang")).enqueue(new Callback<ResponseRecentlyPurchased>() {
                    @Override
                    public void onResponse(Call<ResponseRecentlyPurchased> call, Response<ResponseRecentlyPurchased> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                        }

                        // The alert does not depend on the response code or body, so it also
                        // appears when the reload itself failed with an HTTP error.
                        if (isFromRemove) {
                            ServerUtility.showValidationAlert(ActivityRecentlyPurchased.this, getString(R.string.RemoveWishlist));
                        }

                        ServerUtility.hideProgressbar(progressDialog);

                        if (response.body() != null) {
                            arrayListList.clear();
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayListList.addAll(response.body().getData());
                                }
                            }
                        }

                        adapterRecentlyPurchased.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<ResponseRecentlyPurchased> call, Throwable t) {
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        ServerUtility.hideProgressbar(progressDialog);
                        t.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get cart
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            myServiceHolder.set(apiService);
            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    // Clearing happens before the response is inspected, so even an error response
                    // empties the cart list; only onFailure keeps the old contents.
                    arrayListCart.clear();

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                // Example: a response with an empty products list and a total of 3
                                // leaves the list empty but shows 3 on the badge.
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            } else {
                                // A successful response without data is read as an empty cart, so
                                // the badge becomes 0.
                                imageViewEndOption.setBadgeValue(0);
                            }
                        } else {
                            // A response that did not succeed but still carries data is applied
                            // the same way. Without data, the badge keeps its previous value.
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            }
                        }
                    }
                    // The adapter is notified because it reads the cart list it shares with this
                    // activity.
                    adapterRecentlyPurchased.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    // The failure is logged and recorded to Firebase; the cart list and the badge
                    // are left unchanged.
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
