/*
 * Shows the details of one order and lets the user reorder it or track it. onCreate reads the
 * order id from the intent and sets the title. Each onResume shows a shimmer placeholder and
 * fetches the order through an authorized Retrofit client. The response fills the text fields, the
 * shared product list (horizontal strip and "view more" pop-up) and the totals summary, and the
 * status history decides whether the reorder or the track button is shown. reOrder posts the order
 * id, resets the pending checkout fields in SessionCheckout, plays a success animation and then
 * opens the cart.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterOrderItemList;
import com.pelmeLin.Adapter.AdapterOrderSubTotalList;
import com.pelmeLin.BottomSheet.OrderProductListPopUp;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.OrderHistory.History;
import com.pelmeLin.Models.OrderHistory.Product;
import com.pelmeLin.Models.OrderHistory.ResponseOrderDetails;
import com.pelmeLin.Models.OrderHistory.Total;
import com.pelmeLin.Models.ResponseReOrder;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class ActivityOrderDetail extends BaseNetworkActivity {
    Context context;
    Session session;
    TextView textViewOrderDateTimeEdit, textViewOrderPaymentMethodEdit, textViewDoorBellInfoDesc, textViewDeliveryAddress;
    TextView textViewItemNumber, textViewDeliveryDateTimeEdit;
    TextView textViewTotalPrice, textViewViewMore;
    /**
     * Starts as "" and is replaced in onCreate by the "Order_id" extra; it is used for the title,
     * both API calls and the tracking screen.
     */
    String orderId = "";
    RelativeLayout relativeReOrder, relativeLayoutReorder;
    RecyclerView recyclerViewOrderItem, recyclerViewTransactionSummary;
    /**
     * The adapter and the pop-up both hold this same list instance, so it is refilled in place
     * (clear then addAll) and never reassigned; a new list would leave the adapter showing stale
     * rows.
     */
    List<Product> orderProductList;
    AdapterOrderItemList adapterOrderItemList;
    ImageView imageCardBackground;
    /**
     * Empty until order details load; then it holds the response's tracking URL, which is passed
     * to ActivityTrackOrder.
     */
    String trackingUrl = "";
    /**
     * relativeLayoutReOrder is the reorder button whose visibility follows the status history;
     * relativeLayoutReorder is the bottom area that is revealed together with the details.
     */
    RelativeLayout relativeLayoutReOrder, relativeLayoutTrackOrder, relativeLayoutCancel, relativeLayoutAddToBasket, relativeLayoutOrderDetailsMain,relativeLayoutMain;
    ImageBadgeView imageViewEndOption;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Replaced on every reOrder call, so both callbacks of that call hide the dialog that call
     * showed.
     */
    DelayedProgressDialog progressDialog;
    View viewLine;
    LottieAnimationView progressBarReviewSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        context = this;
        session = new Session(this);
        // init runs before orderId is read; it only binds views and listeners, and the listeners
        // read orderId when clicked, not now.
        init();
        orderId = getIntent().getStringExtra("Order_id");
        // Must come after orderId is read, because the title is built from it.
        setMenu();
    }

    public void init() {
        textViewOrderDateTimeEdit = findViewById(R.id.textViewOrderDateTimeEdit);
        textViewOrderPaymentMethodEdit = findViewById(R.id.textViewOrderPaymentMethodEdit);
        textViewDoorBellInfoDesc = findViewById(R.id.textViewDoorBellInfoDesc);
        textViewDeliveryAddress = findViewById(R.id.textViewDeliveryAddress);
        textViewItemNumber = findViewById(R.id.textViewItemNumber);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewViewMore = findViewById(R.id.textViewViewMore);
        textViewDeliveryDateTimeEdit = findViewById(R.id.textViewDeliveryDateTimeEdit);
        viewLine = findViewById(R.id.viewLine);
        relativeLayoutReOrder = findViewById(R.id.relativeLayoutReOrder);
        relativeLayoutOrderDetailsMain = findViewById(R.id.relativeLayoutOrderDetailsMain);
        relativeReOrder = findViewById(R.id.relativeReOrder);
        relativeLayoutCancel = findViewById(R.id.relativeLayoutCancel);
        relativeLayoutAddToBasket = findViewById(R.id.relativeLayoutAddToBasket);
        relativeLayoutReorder = findViewById(R.id.relativeLayoutReorder);
        relativeLayoutTrackOrder = findViewById(R.id.relativeLayoutTrackOrder);
        recyclerViewOrderItem = findViewById(R.id.recyclerViewOrderItem);
        recyclerViewTransactionSummary = findViewById(R.id.recyclerViewTransactionSummary);
        imageCardBackground = findViewById(R.id.imageCardBackground);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        progressBarReviewSuccess = findViewById(R.id.progressBarReviewSuccess);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        // Only on API 35 and above: the root view gets bottom padding equal to the system bar
        // inset so the bottom content sits above the navigation bar, and returning CONSUMED stops
        // child views from applying the insets again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }

            });
        }

        // The ordered products scroll sideways; the full list is reached through the "view more"
        // pop-up.
        recyclerViewOrderItem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewTransactionSummary.setLayoutManager(new LinearLayoutManager(context));
        orderProductList = new ArrayList<>();
        // The adapter is bound once to orderProductList; later responses only change the list's
        // contents and notify.
        adapterOrderItemList = new AdapterOrderItemList(context, orderProductList);
        recyclerViewOrderItem.setAdapter(adapterOrderItemList);
        imageViewEndOption.setVisibility(View.VISIBLE);
        relativeLayoutReOrder.setOnClickListener(view -> {
            reOrder();
        });
        // A tap on the dimmed background and a tap on cancel both just hide the relativeReOrder
        // panel without sending anything.
        imageCardBackground.setOnClickListener(view -> {
            relativeReOrder.setVisibility(View.GONE);
        });
        relativeLayoutCancel.setOnClickListener(view -> {
            relativeReOrder.setVisibility(View.GONE);
        });
        relativeLayoutAddToBasket.setOnClickListener(view -> {
            reOrder();
        });
        textViewViewMore.setText(getString(R.string.viewMore));
        imageViewEndOption.setOnClickListener(view -> {
            Intent i = new Intent(context, ActivityCartView.class);
            startActivity(i);
        });
        // Passes the current trackingUrl and orderId; the button is only made visible once a
        // non-empty tracking URL has arrived.
        relativeLayoutTrackOrder.setOnClickListener(view -> {
            Intent i = new Intent(context, ActivityTrackOrder.class);
            i.putExtra("trackingUrl", trackingUrl);
            i.putExtra("orderId", orderId);
            startActivity(i);
        });
        textViewViewMore.setOnClickListener(view -> {
            // Gives the pop-up the live product list, so it shows what the latest response loaded.
            OrderProductListPopUp.getInstance(orderProductList, ActivityOrderDetail.this).show(getSupportFragmentManager(), "dialog");
        });
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        // Title is the "order no." string, a space, then the id; for id "1234" it ends in " 1234".
        textViewTitle.setText(getResources().getString(R.string.orderNoHash) + " " + orderId);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());

    }

    /**
     * Runs on every return to the screen, so the order and the cart badge are refreshed after
     * visiting the cart or tracking screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // Details and the reorder area stay hidden behind the shimmer until a successful response
        // reveals them.
        relativeLayoutOrderDetailsMain.setVisibility(View.GONE);
        relativeLayoutReorder.setVisibility(View.GONE);
        getOrderDetails();
        // Clamps the stored cart count at zero, so a stored -1 shows a badge of 0.
        imageViewEndOption.setBadgeValue(Math.max(session.getPreIntValue("cartCount"), 0));
    }

    /*
    API Call to getOrderDetails information
    * */
    public void getOrderDetails() {
        try {
            // When offline no request is made, so the shimmer keeps running and the details stay
            // hidden.
            if (ServerUtility.isOnline(context)) {
                // The holder is given to the client builder while still empty and is filled
                // straight after; the call goes through holder.get(), so set must come first.
                MyServiceHolder holder= new MyServiceHolder();
                Retrofit apiInterface = ApiClient.getNewAuthorizedClient(this,session.getToken(),holder);
                ApiInterface apiInterface2 = apiInterface.create(ApiInterface.class);
                holder.set(apiInterface2);

                // Maps the stored language "en-gb" to "en-us" for this endpoint; any other value,
                // such as "ar", is sent unchanged.
                holder.get().getOrderDetail(session.getPrefValue("Lang").equals("en-gb") ? "en-us" : session.getPrefValue("Lang"), "" + orderId).enqueue(new Callback<ResponseOrderDetails>() {
                    @Override
                    public void onResponse(Call<ResponseOrderDetails> call, Response<ResponseOrderDetails> response) {
                        // A 500 is only logged to Firebase; the body is still checked below, and
                        // with no body nothing else happens.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }

                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    textViewOrderDateTimeEdit.setText(response.body().getData().getDateAdded());
                                    textViewOrderPaymentMethodEdit.setText(response.body().getData().getPaymentMethod());
                                    textViewDeliveryAddress.setText(Html.fromHtml((response.body().getData().getShippingAddress())));
                                    textViewDeliveryDateTimeEdit.setText(Html.fromHtml((response.body().getData().getDeliveryDate())));
                                    // Finds any run of Latin letters in the raw address. Only in
                                    // Arabic: an address like "Street 5" matches and is aligned
                                    // END, while an all-Arabic one aligns START.
                                    Pattern p = Pattern.compile("[a-zA-Z]+");
                                    Matcher m = p.matcher(response.body().getData().getShippingAddress());
                                    if (session.getPrefValue("Lang").equals("ar")) {
                                        if (m.find()) {
                                            textViewDeliveryAddress.setGravity(Gravity.END);
                                        } else {
                                            textViewDeliveryAddress.setGravity(Gravity.START);
                                        }
                                    }
                                    // Replaces the old contents in place so the adapter, which
                                    // holds this list, sees the new products.
                                    orderProductList.clear();
                                    orderProductList.addAll(response.body().getData().getProducts());
                                    // Finds the grand total among the totals rows by an English
                                    // title "total" (any case) or the Arabic label; if several
                                    // rows match, the last one wins.
                                    for (Total total : response.body().getData().getTotals()) {
                                        // Guards each row on its own, so a row that throws (for
                                        // example with no title) is skipped and the remaining rows
                                        // are still checked.
                                        try {
                                            if (total.getTitle().equalsIgnoreCase("total") || total.getTitle().contains("الاجمالي")) {
                                                textViewTotalPrice.setText((total.getValue()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    trackingUrl = response.body().getData().getTracking_url();
                                    // Shows how many product entries the order has, i.e. the list
                                    // size, not a sum of quantities.
                                    textViewItemNumber.setText("" + response.body().getData().getProducts().size());
                                    // An empty comment shows a dashed placeholder instead of a
                                    // blank field.
                                    if (!response.body().getData().getComment().isEmpty()) {
                                        textViewDoorBellInfoDesc.setText(Html.fromHtml(response.body().getData().getComment()));
                                    } else {
                                        textViewDoorBellInfoDesc.setText("-----");
                                    }
                                    // Each history entry overwrites both buttons' visibility, so
                                    // the last entry decides. For [Pending, Processing] both
                                    // buttons end hidden; "Out for delivery" shows tracking only
                                    // with a non-empty tracking URL, otherwise it falls to the
                                    // else branch and shows reorder.
                                    if (response.body().getData().getHistories() != null) {
                                        for (History history : response.body().getData().getHistories()) {
                                            if (history.getStatus().contains("Processing")) {
                                                relativeLayoutReOrder.setVisibility(View.GONE);
                                                relativeLayoutTrackOrder.setVisibility(View.GONE);
                                            } else if (history.getStatus().contains("Out for delivery") && !response.body().getData().getTracking_url().equals("")) {
                                                relativeLayoutReOrder.setVisibility(View.GONE);
                                                relativeLayoutTrackOrder.setVisibility(View.VISIBLE);
                                            } else {
                                                relativeLayoutReOrder.setVisibility(View.VISIBLE);
                                                relativeLayoutTrackOrder.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // Must follow the list refill so the horizontal strip redraws
                                    // the new products.
                                    adapterOrderItemList.notifyDataSetChanged();
                                    // A fresh totals adapter is built per response from that
                                    // response's totals rows.
                                    recyclerViewTransactionSummary.setAdapter(new AdapterOrderSubTotalList(context, response.body().getData().getTotals()));
                                    // The placeholder is swapped for the real content only on this
                                    // full-success path.
                                    mShimmerViewContainer.stopShimmer();
                                    mShimmerViewContainer.setVisibility(View.GONE);
                                    relativeLayoutOrderDetailsMain.setVisibility(View.VISIBLE);
                                    relativeLayoutReorder.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On success != 1 the first server error is shown; the shimmer
                                // keeps running and the details stay hidden.
                                if (response.body() != null && response.body().getError() != null && !response.body().getError().isEmpty()) {
                                    ServerUtility.showValidationAlert(ActivityOrderDetail.this, response.body().getError().get(0).toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseOrderDetails> call, Throwable t) {
                        t.printStackTrace();
                        // Stops the shimmer animation but leaves it visible and the details
                        // hidden; the error is logged with the request URL.
                        mShimmerViewContainer.stopShimmer();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    ReOrder Bag list
    * */
    public void reOrder() {
        try {
            // Progress is shown before the request and hidden first thing in both callbacks; no
            // connectivity check is made here.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder holder=new MyServiceHolder();
            Retrofit apiInterface = ApiClient.getNewAuthorizedClient(this,session.getToken(),holder);
            ApiInterface apiInterface2 = apiInterface.create(ApiInterface.class);
            holder.set(apiInterface2);

            // Sends the stored language value as it is, without the "en-gb" mapping used for the
            // details call.
            holder.get().reOrder(session.getPrefValue("Lang"), orderId).enqueue(new Callback<ResponseReOrder>() {
                @Override
                public void onResponse(Call<ResponseReOrder> call, Response<ResponseReOrder> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Clears the pending checkout state (extra message, coupon, tip,
                            // comments, referral code), so the cart opened after reordering starts
                            // without earlier checkout input.
                            SessionCheckout.setBookingExtraMessageShared(ActivityOrderDetail.this, "");
                            SessionCheckout.coupon = "";
                            SessionCheckout.addTip = "";
                            SessionCheckout.comments = "";
                            SessionCheckout.referralCode = "";
                            progressBarReviewSuccess.playAnimation();
                            progressBarReviewSuccess.setVisibility(View.VISIBLE);
                            // Each successful reorder adds a listener; removing old ones first
                            // keeps one cart launch per animation instead of one per earlier
                            // reorder.
                            progressBarReviewSuccess.removeAllAnimatorListeners();
                            progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressBarReviewSuccess.setVisibility(View.GONE);
                                    Intent i = new Intent(context, ActivityCartView.class);
                                    startActivity(i);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    super.onAnimationCancel(animator);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                    super.onAnimationRepeat(animator);
                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }
                            });
                        } else {
                            // Uses the first server error when there is one, else the generic
                            // transaction-failed message.
                            String message = response.body() != null && !response.body().getError().isEmpty() ? response.body().getError().get(0).toString() : Messages.TransctionFailed;
                            ServerUtility.showValidationAlert(ActivityOrderDetail.this, message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseReOrder> call, Throwable t) {
                    // On a network failure the progress is hidden and the error is logged; nothing
                    // is shown to the user.
                    ServerUtility.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
}
