/*
 * Shows the signed-in user's order history in a list and keeps it fresh while the screen is in the
 * foreground. Three triggers can start a reload: a swipe-to-refresh, a timer that ticks every 30
 * seconds, and every onResume. All three check and set the shared isLoading flag before calling
 * getOrderList, so only one request runs at a time. Each Retrofit callback clears the flag again,
 * hides the progress dialog and stops the refresh spinner. A successful response replaces the
 * contents of the list that the adapter shares, and the empty-state panel is shown or hidden to
 * match.
 */
package com.pelmeLin.Ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterOrderList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.OrderList.Datum;
import com.pelmeLin.Models.OrderList.OrderResponse;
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

public class ActivityOrderList extends BaseNetworkActivity {

    Context context;
    AdapterOrderList adapterOrder;
    Session session;
    RecyclerView recyclerViewOrderList;
    RelativeLayout relativeLayoutNoData,relativeLayoutBrowseProducts,relativeLayoutMain;
    /**
     * The adapter holds this same list, so it is changed in place (clear, then addAll) and the
     * adapter is told with notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    ArrayList<Datum> arrayList;
    private ShimmerFrameLayout mShimmerViewContainer;
    public LottieAnimationView progressBarReviewSuccess;
    DelayedProgressDialog progressDialog;
    /**
     * Guards against overlapping requests. It is set to true before getOrderList and back to false
     * in each callback and in the offline branch; while it is true, timer ticks, swipes and
     * resumes do not start a request.
     */
    public boolean isLoading = false;
    ImageBadgeView imageViewEndOption;
    SwipeRefreshLayout swipeToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        context = ActivityOrderList.this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        recyclerViewOrderList = findViewById(R.id.recyclerViewOrderList);
        relativeLayoutNoData = findViewById(R.id.relativeLayoutNoData);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        relativeLayoutBrowseProducts = findViewById(R.id.relativeLayoutBrowseProducts);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // Only on API 35 and above, the root layout gets bottom padding equal to the system-bar
        // inset so the list is not drawn under the navigation bar; returning CONSUMED stops the
        // insets from reaching child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0,0,0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        recyclerViewOrderList.setLayoutManager(new LinearLayoutManager(context));
        arrayList = new ArrayList<>();
        adapterOrder = new AdapterOrderList(ActivityOrderList.this, arrayList);
        recyclerViewOrderList.setAdapter(adapterOrder);
        // The first start happens here; onResume cancels and restarts the timer, so the 30-second
        // cycle begins again on every return to the screen.
        countDownTimer.start();
        relativeLayoutBrowseProducts.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole back stack with the dashboard,
            // and finish() also removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        // A swipe shows a blocking progress dialog as well as the swipe spinner; if a load is
        // already running, the swipe is ignored and the spinner is left for that load's callback
        // to stop.
        swipeToRefresh.setOnRefreshListener(() -> {
                if(!isLoading){
                    isLoading = true;
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                    getOrderList();
                }

        });

    }

    /**
     * Sets up the shared toolbar: back closes the screen, search is hidden, and the end icon opens
     * the cart.
     */
    public void setMenu() {

        ImageView imageView = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ImageView imageViewSearch = findViewById(R.id.imageViewSearch);
        imageViewEndOption.setVisibility(View.VISIBLE);

        textViewTitle.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageViewSearch.setVisibility(View.GONE);

        imageView.setOnClickListener(view -> finish());
        textViewTitle.setText(getResources().getString(R.string.myOrdersC));

        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
    }

    // Countdown Timer:
    CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 30000) {
        // With a total duration of Long.MAX_VALUE the timer never finishes in practice, so this
        // fires every 30000 ms for as long as the timer runs. A tick that lands during a running
        // load is skipped, not queued.
        public void onTick(long millisUntilFinished) {
            if(!isLoading){
                isLoading = true;
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                getOrderList();
            }

        }

        // Left empty because the duration is never reached.
        public void onFinish() {

        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Cancelled on stop so no reloads are triggered while the screen is hidden; onResume
        // starts it again.
        countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled before the reference is dropped, so no tick can arrive after the activity is
        // destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling before starting keeps a single tick cycle running; calling start twice would
        // otherwise reset the schedule.
        countDownTimer.cancel();
        countDownTimer.start();
        mShimmerViewContainer.startShimmer();
        // No progress dialog is shown on resume; the shimmer placeholder serves as the loading
        // indicator until the first successful response hides it.
        if(!isLoading){
            isLoading = true;
            getOrderList();
        }

        int count = session.getPreIntValue("cartCount");
        // Clamps the stored cart count at zero, so a stored -1 shows a badge of 0.
        imageViewEndOption.setBadgeValue(Math.max(count, 0));

    }

    /**
     * Loads the order list only when the device is online. Otherwise it just undoes the loading
     * state (dialog, spinner, flag) so the next trigger can try again.
     */
    private void getOrderList() {
        try{
            if (ServerUtility.isOnline(context)) {

                // The holder is filled with the service it was passed to when the client was
                // built, and the call is then made through the holder.
                MyServiceHolder baseServiceHolder = new MyServiceHolder();
                ApiInterface service = ApiClient.getNewAuthorizedClient(this,session.getToken(),baseServiceHolder).create(ApiInterface.class);
                baseServiceHolder.set(service);

                // The server is asked for "en-us" whenever the stored language is "en-gb"; any
                // other stored value, such as "ar", is sent unchanged.
                String lang = session.getPrefValue("Lang").equals("en-gb") ? "en-us" : session.getPrefValue("Lang");
                Call<OrderResponse> call = baseServiceHolder.get().getOrderList(lang,"2000","1");
                call.enqueue(new Callback<OrderResponse>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                        // The loading state is reset first, whatever the status code, so a failed
                        // or empty response never blocks later reloads.
                        ServerUtility.hideProgressbar(progressDialog);
                        if (swipeToRefresh.isRefreshing()) {
                            swipeToRefresh.setRefreshing(false);
                        }
                        isLoading = false;
                        // A 500 is logged to Firebase with the request URL, but the body check
                        // below still runs.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // The list is replaced only when the body reports success == 1. A null
                        // data field leaves the list empty, while any other response keeps the
                        // previously shown orders and the shimmer.
                        if (response.body() != null && response.body().getSuccess() == 1){
                            arrayList.clear();
                            if (response.body().getData() != null){
                                arrayList.addAll(response.body().getData());
                            }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            recyclerViewOrderList.setVisibility(View.VISIBLE);
                        }
                        adapterOrder.notifyDataSetChanged();
                        // The empty-state panel follows the list contents, not the response
                        // status. For example, a failed refresh after earlier orders loaded keeps
                        // the panel hidden.
                        if (!arrayList.isEmpty()){
                            relativeLayoutNoData.setVisibility(View.GONE);
                        }
                        else{
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        }

                    }
                    @Override
                    public void onFailure(Call<OrderResponse> call, Throwable t) {
                        // On a network failure the shimmer is stopped but the list and the
                        // empty-state panel stay unchanged, and the error message is logged to
                        // Firebase along with the URL.
                        ServerUtility.hideProgressbar(progressDialog);
                        isLoading = false;
                        if (swipeToRefresh.isRefreshing()) {
                            swipeToRefresh.setRefreshing(false);
                        }
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else {
                ServerUtility.hideProgressbar(progressDialog);
                if (swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                }
                isLoading = false;
            }
        }catch (Exception e){
            // An exception while building or sending the request is only printed.
            e.printStackTrace();
        }

    }

}
