/*
 * Lists the user's notifications and shows the cart's product count as a badge on the top-right
 * icon, which opens the cart. Every onResume calls getNotifications. That method shows a progress
 * dialog and fetches the list, refills the shared list and switches between the list and the empty
 * view. Unless the server answered 401, it then calls getCart to refresh the badge. Each fetch is
 * reported as an Adjust event carrying the user id and the outcome.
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

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Adapter.AdapterNotifications;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.Notifications.Datum;
import com.pelmeLin.Models.Notifications.ResponseNotifications;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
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

import ru.nikartm.support.ImageBadgeView;

public class ActivityNotificationList extends BaseNetworkActivity {

    Context context;
    Session session;
    RelativeLayout relativeLayoutNoData, relativeLayoutMain;
    RecyclerView recyclerViewNotification;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced; a new list object would not be seen by the adapter.
     */
    ArrayList<Datum> arrayListNotification;
    AdapterNotifications adapterNotifications;
    ImageBadgeView imageViewEndOption;
    /**
     * Overwritten by each getNotifications call; the callbacks read the field when they run, so
     * they add to and track the most recently created event.
     */
    AdjustEvent adjustEvent;
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        context = this;
        session = new Session(this);
        init();
        setMenu();
    }

    public void init() {
        relativeLayoutNoData = findViewById(R.id.relativeLayoutNoData);
        recyclerViewNotification = findViewById(R.id.recyclerViewNotification);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        if (android.os.Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new androidx.core.view.OnApplyWindowInsetsListener() {
                @androidx.annotation.NonNull
                @Override
                public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(@androidx.annotation.NonNull View view, @androidx.annotation.NonNull androidx.core.view.WindowInsetsCompat windowInsets) {
                    androidx.core.graphics.Insets insets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets.bottom);
                    return androidx.core.view.WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // The adapter is attached once with an empty list; the data arrives later from
        // getNotifications in onResume.
        recyclerViewNotification.setLayoutManager(new LinearLayoutManager(context));
        arrayListNotification = new ArrayList<>();
        adapterNotifications = new AdapterNotifications(context, arrayListNotification);
        recyclerViewNotification.setAdapter(adapterNotifications);

    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        // The cart icon is shown, and its badge is filled by getCart.
        imageViewEndOption.setVisibility(View.VISIBLE);

        textViewTitle.setText(getString(R.string.notifications));

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        imageViewEndOption.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
    }

    public void getNotifications() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured in a final local so each callback hides the dialog its own request showed, even
        // if a later call has already replaced the field.
        final DelayedProgressDialog requestDialog = progressDialog;
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));

            // The event token comes from the AdjustToken singleton. user_id is the stored login
            // email for logged-in users and "Guest" otherwise.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getNotifications());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");

            myServiceHolder.get().notifications(session.getPrefValue("Lang")).enqueue(new Callback<ResponseNotifications>() {
                @Override
                public void onResponse(Call<ResponseNotifications> call, Response<ResponseNotifications> response) {
                    ServerUtility.hideProgressbar(requestDialog);
                    // The list is cleared before the body check, so a response with a null body
                    // still empties it. In that case the visibility switch below is skipped and
                    // the list view stays as it was, now with no rows.
                    arrayListNotification.clear();
                    if (response.body() != null) {
                        // "is_success" is set to YES only when success is 1; for any other value
                        // the event is tracked without that parameter.
                        if (response.body().getSuccess() == 1) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            if (response.body().getData() != null) {
                                arrayListNotification.addAll(response.body().getData());
                            }
                        }

                        // For example, three returned items hide the no-data view and show the
                        // list, while zero items or a success value other than 1 show the no-data
                        // view.
                        if (!arrayListNotification.isEmpty()) {
                            relativeLayoutNoData.setVisibility(View.GONE);
                            recyclerViewNotification.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                            recyclerViewNotification.setVisibility(View.GONE);
                        }
                    }
                    // The cart is fetched after every response except 401, including other error
                    // codes.
                    if (response.code() != 401) {
                        getCart();
                    }
                    // Called on every response, so a cleared list is reflected even when nothing
                    // was added.
                    adapterNotifications.notifyDataSetChanged();
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseNotifications> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // A failure leaves the list and views untouched and skips getCart, so the
                    // badge is not refreshed.
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(adjustEvent);
                    ServerUtility.hideProgressbar(requestDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the notifications each time the screen returns to the foreground, including
        // the first time after onCreate.
        getNotifications();
    }

    /**
     * Runs without a progress dialog. The badge is set to the returned total product count, or 0
     * when success is 1 but data is null. A null body or a success value other than 1 leaves the
     * badge unchanged.
     */
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));
            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            } else {
                                imageViewEndOption.setBadgeValue(0);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
