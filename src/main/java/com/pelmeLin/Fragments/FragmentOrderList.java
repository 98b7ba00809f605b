/*
 * Shows the signed-in user's orders and keeps the list current while the screen is visible. It
 * loads the list on resume, on a swipe-to-refresh and on each tick of a repeating timer. All three
 * paths pass through the shared isLoading flag, so only one getOrderList request runs at a time.
 * Each successful response replaces the contents of a list the adapter shares, then redraws it.
 * The shimmer placeholder and the empty-state layout are switched depending on how each request
 * ends.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterFragmentOrderList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.OrderList.Datum;
import com.pelmeLin.Models.OrderList.OrderResponse;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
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

/**
 * Fragment for the order list screen; views are looked up once in init, which must run before any
 * loading path touches them.
 */
public class FragmentOrderList extends Fragment {

    private ShimmerFrameLayout mShimmerViewContainer;
    AdapterFragmentOrderList adapterOrder;

    View rootView;
    Context context;
    public LottieAnimationView progressBarReviewSuccess;
    RecyclerView recyclerViewOrderList;
    RelativeLayout relativeLayoutNoData, relativeLayoutBrowseProducts, relativeLayoutMain;
    ImageBadgeView imageViewEndOption;

    /**
     * Shared by reference with adapterOrder, so it is cleared and refilled in place rather than
     * replaced; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<Datum> arrayList;
    /**
     * Replaced by each tick and each swipe. The onResume path creates none, so the callbacks hide
     * whichever dialog this field holds at that moment.
     */
    DelayedProgressDialog progressDialog;
    Session session;
    SwipeRefreshLayout swipeToRefresh;
    /**
     * Set to true before each getOrderList call and set back to false inside the response or
     * failure callback, or at once when the device is offline.
     */
    public boolean isLoading = false;

    // Reloads the order list every 30 seconds unless a request is already running.
    CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 30000) {
        // Only fires a request when no other request is running. Ticks that land during a load are
        // skipped, not queued.
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isLoading) {
                isLoading = true;
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                getOrderList();
            }
        }

        // With Long.MAX_VALUE as the total length, this is effectively never reached, so it has
        // nothing to do.
        @Override
        public void onFinish() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_list, container, false);
        context = getActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        recyclerViewOrderList = rootView.findViewById(R.id.recyclerViewOrderList);
        relativeLayoutNoData = rootView.findViewById(R.id.relativeLayoutNoData);
        relativeLayoutBrowseProducts = rootView.findViewById(R.id.relativeLayoutBrowseProducts);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        progressBarReviewSuccess = rootView.findViewById(R.id.progressBarReviewSuccess);
        swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);

        recyclerViewOrderList.setLayoutManager(new LinearLayoutManager(context));
        arrayList = new ArrayList<>();
        adapterOrder = new AdapterFragmentOrderList(this, arrayList);
        recyclerViewOrderList.setAdapter(adapterOrder);

        // Started here and restarted by onStart, so polling runs from the moment the view is
        // built.
        countDownTimer.start();

        // Runs only on API 35 and above. The root gets bottom padding equal to the system bar
        // inset, and returning CONSUMED stops child views from applying the same inset again.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBarsInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // The same guard as the timer tick. A swipe during a load leaves the refresh spinner
        // running until that earlier request ends, because every end path clears it.
        swipeToRefresh.setOnRefreshListener(() -> {
            if (!isLoading) {
                isLoading = true;
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                getOrderList();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled here so hidden screens stop polling. onStart starts it again.
        countDownTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelling first means a second onStart cannot leave two countdowns running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        // Nulled after cancelling, because the timer's callbacks reference this fragment.
        countDownTimer = null;
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewEndOption.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCartView.class);
            startActivity(intent);
        });
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });
        textViewTitle.setText(getResources().getString(R.string.myOrdersC));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the load if a timer or swipe request is already running. No progress dialog is
        // created on this path.
        if (!isLoading) {
            isLoading = true;
            getOrderList();
        }
        // Clamps the stored cart count at zero, so a stored value of -1 shows a badge of 0.
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));
    }

    private void getOrderList() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                // The holder is passed to the client builder and also receives the service the
                // client creates, so the client and the code below share one holder.
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));

                // The API expects "en-us" where the app stores "en-gb".
                myServiceHolder.get().getOrderList(session.getPrefValue("Lang").equals("en-gb") ? "en-us" : session.getPrefValue("Lang"),"2000","1").enqueue(new Callback<OrderResponse>() {
                    @Override
                    public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                        ServerUtility.hideProgressbar(progressDialog);
                        isLoading = false;

                        if (swipeToRefresh.isRefreshing()) {
                            swipeToRefresh.setRefreshing(false);
                        }

                        // A 500 is logged, but the response still goes through the body checks
                        // below.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // Only a body with success == 1 replaces the list; a null data field
                        // leaves it empty. Any other result keeps the previous rows, and the
                        // shimmer stays visible.
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                arrayList.clear();
                                if (response.body().getData() != null) {
                                    arrayList.addAll(response.body().getData());
                                }

                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                recyclerViewOrderList.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs on every response, so the empty-state layout below always follows
                        // the list as it now stands.
                        adapterOrder.notifyDataSetChanged();
                        if (!arrayList.isEmpty()) {
                            relativeLayoutNoData.setVisibility(View.GONE);
                        } else {
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderResponse> call, Throwable t) {
                        ServerUtility.hideProgressbar(progressDialog);
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        isLoading = false;
                        if (swipeToRefresh.isRefreshing()) {
                            swipeToRefresh.setRefreshing(false);
                        }
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else {
                // When the device is offline, no request is made; the indicators are reset at once
                // and the shimmer is left as it is.
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                if (swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
