/*
 * Binds order records to the rows of a list in the order-list fragment. For each row it picks
 * which action buttons to show (track, view, reorder, rate) from the order's status text and
 * tracking URL. Clicks open the tracking or detail screen, open a rating sheet, or start a reorder
 * request. A reorder stores the clicked order id in a shared field, shows a progress dialog and
 * sends the request through a Retrofit client built with the session token. On success it clears
 * checkout session values, plays the fragment's success animation and then opens the cart screen.
 */
package com.pelmeLin.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.BottomSheet.RateOrderBottomSheet;
import com.pelmeLin.Fragments.FragmentOrderList;
import com.pelmeLin.Models.OrderList.Datum;
import com.pelmeLin.Models.ResponseReOrder;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.pelmeLin.Ui.ActivityTrackOrder;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdapterFragmentOrderList extends RecyclerView.Adapter<AdapterFragmentOrderList.ViewHolder>
{

    /**
     * The hosting fragment serves as the context and the fragment manager, and its
     * progressBarReviewSuccess view is driven by reOrder, so every use depends on the fragment
     * still being attached.
     */
    FragmentOrderList context;

    ArrayList<Datum> orderList;
    Session session;
    /**
     * One value for the whole adapter, not one per row: each reorder or rate click overwrites it,
     * and reOrder reads it, so it must be set before reOrder is called.
     */
    String orderId = "";
    /**
     * Replaced by a new dialog on every reOrder call; the callbacks hide whatever instance the
     * field holds when they run.
     */
    DelayedProgressDialog progressDialog;

    public AdapterFragmentOrderList(FragmentOrderList context, ArrayList<Datum> orderList) {
        this.context = context;
        this.orderList = orderList;
        // requireContext throws if the fragment is not attached, so the adapter must be built
        // while the fragment is on screen.
        session = new Session(context.requireContext());
    }

    @NonNull
    @Override
    public AdapterFragmentOrderList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context.requireContext()).inflate(R.layout.cell_order_list,parent,false);
        return new AdapterFragmentOrderList.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AdapterFragmentOrderList.ViewHolder holder, int position)
    {
        final Datum order = orderList.get(position);

        holder.textViewOrderNumber.setText(context.getString(R.string.orderNoHash) + " "+order.getOrderId());
        holder.textViewStatusDetail.setText(order.getOrderStatus());
        holder.textViewDateDetail.setText(order.getDateAdded());

        // Case rules: "Processing" with an empty tracking URL shows only View Order. "Out for
        // delivery" with a non-empty URL shows only Track. Anything else shows Reorder, plus Rate
        // when the status contains "Delivered". For example, "Processing" with a URL set falls
        // through to Reorder. Matching is a case-sensitive substring test, and both getStatus and
        // getTrackingUrl must be non-null.
        if (order.getStatus().contains("Processing") && order.getTrackingUrl().equals(""))
        {
            holder.relativeLayoutTrackOrder.setVisibility(View.GONE);
            holder.relativeLayoutReorder.setVisibility(View.GONE);
            holder.relativeLayoutRate.setVisibility(View.GONE);
            holder.relativeLayoutViewOrder.setVisibility(View.VISIBLE);

        }else if (order.getStatus().contains("Out for delivery") && !order.getTrackingUrl().equals(""))
        {
            holder.relativeLayoutTrackOrder.setVisibility(View.VISIBLE);
            holder.relativeLayoutReorder.setVisibility(View.GONE);
            holder.relativeLayoutRate.setVisibility(View.GONE);
            holder.relativeLayoutViewOrder.setVisibility(View.GONE);

        }else {

            // Rate is set to visible or gone on every pass because a recycled holder may still
            // show it from an earlier order.
            if (order.getStatus().contains("Delivered")){
                holder.relativeLayoutRate.setVisibility(View.VISIBLE);
            }else {
                holder.relativeLayoutRate.setVisibility(View.GONE);
            }

            holder.relativeLayoutReorder.setVisibility(View.VISIBLE);
            holder.relativeLayoutTrackOrder.setVisibility(View.GONE);
            holder.relativeLayoutViewOrder.setVisibility(View.GONE);

        }

        // Listeners are reassigned on every bind, and each lambda captures the current order, so a
        // recycled row never acts on the order it showed before.
        holder.relativeLayoutTrackOrder.setOnClickListener(view -> {
            Intent intent = new Intent(context.requireContext(), ActivityTrackOrder.class);
            intent.putExtra("trackingUrl", order.getTrackingUrl());
            // The tracking screen reads the id under "orderId", while the detail screen below uses
            // "Order_id"; the keys must match what each activity expects.
            intent.putExtra("orderId", order.getOrderId());
            context.startActivity(intent);
        });

        holder.relativeLayoutViewOrder.setOnClickListener(view -> {
            Intent intent = new Intent(context.requireContext(), ActivityOrderDetail.class);
            intent.putExtra("Order_id",order.getOrderId());
            context.startActivity(intent);
        });

        // Tapping the order's data area has the same effect as the View Order button, even when
        // that button is hidden.
        holder.relativeOrderDataLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context.requireContext(), ActivityOrderDetail.class);
            intent.putExtra("Order_id",order.getOrderId());
            context.startActivity(intent);
        });


        // The id must be stored before reOrder runs, because reOrder takes it from the field
        // rather than from a parameter.
        holder.relativeLayoutReorder.setOnClickListener(view -> {
            orderId = order.getOrderId();
            reOrder();
        });

        holder.relativeLayoutRate.setOnClickListener(view -> {
            orderId = order.getOrderId();
            // The rating sheet gets a null first argument, this fragment and the order id, and it
            // is shown in the fragment's parent manager.
            RateOrderBottomSheet.getInstance(null,context,orderId).show(context.getParentFragmentManager(),"dialog");
        });

    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewOrderNumber,textViewStatusDetail,textViewDateDetail;

        View viewOrder;
        RelativeLayout relativeLayoutTrackOrder,relativeLayoutViewOrder,relativeLayoutReorder,relativeLayoutRate,relativeOrderDataLayout;

        public ViewHolder(@NonNull View view)
        {
            super(view);

            textViewOrderNumber         = view.findViewById(R.id.textViewOrderNumber);
            textViewStatusDetail        = view.findViewById(R.id.textViewStatusDetail);
            textViewDateDetail          = view.findViewById(R.id.textViewDateDetail);
            viewOrder                   = view.findViewById(R.id.viewOrder);
            relativeOrderDataLayout      = view.findViewById(R.id.relativeOrderDataLayout);
            relativeLayoutReorder       = view.findViewById(R.id.relativeLayoutReorder);
            relativeLayoutRate          = view.findViewById(R.id.relativeLayoutRate);
            relativeLayoutTrackOrder    = view.findViewById(R.id.relativeLayoutTrackOrder);
            relativeLayoutViewOrder      = view.findViewById(R.id.relativeLayoutViewOrder);

        }
    }


    /**
     * Asks the server to rebuild the cart from the order in orderId. It shows a progress dialog
     * until the asynchronous call returns, then either opens the cart after the success animation
     * or shows the server's error.
     */
    public void reOrder()
    {

        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog,context.getParentFragmentManager());

        // The holder is handed to the client factory before it holds a service and is filled right
        // after, so set must come before the get on the request line.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String auth = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.requireContext(),auth,myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));

        // The language preference "Lang" is sent with the order id.
        Call<ResponseReOrder> call = myServiceHolder.get().reOrder(session.getPrefValue("Lang"), orderId);
        call.enqueue(new Callback<ResponseReOrder>() {
            @Override
            public void onResponse(Call<ResponseReOrder> call, Response<ResponseReOrder> response)
            {
                // The dialog is hidden before the attach check, so it is dismissed even when the
                // fragment has gone. The early return keeps requireContext below from throwing on
                // a detached fragment.
                ServerUtility.hideProgressbar(progressDialog);
                if (!context.isAdded()) {
                    return;
                }

                // Retrofit gives a null body for non-2xx responses; in that case the user gets no
                // message.
                if(response.body() != null)
                {
                    if(response.body().getSuccess() == 1) {

                        // Clears the checkout extras, so the cart filled by the reorder does not
                        // carry over an earlier coupon, tip, comment or referral code.
                        SessionCheckout.setBookingExtraMessageShared(context.requireContext(), "");
                        SessionCheckout.coupon = "";
                        SessionCheckout.addTip = "";
                        SessionCheckout.comments = "";
                        SessionCheckout.referralCode = "";

                        context.progressBarReviewSuccess.playAnimation();
                        context.progressBarReviewSuccess.setVisibility(View.VISIBLE);
                        context.progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Called when the animation starts
                                super.onAnimationStart(animation);
                            }

                            // The listener removes itself at the end, so a later animation on the
                            // same view does not open the cart a second time.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Called when the animation ends
                                animation.removeListener(this);
                                context.progressBarReviewSuccess.setVisibility(View.GONE);
                                context.startActivity(new Intent(context.requireContext(), ActivityCartView.class));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Called when the animation is cancelled
                                super.onAnimationCancel(animation);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                // Called when the animation repeats
                                super.onAnimationRepeat(animation);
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


                    }else {

                        // Falls back to a generic failure title when the server sends no error
                        // entries; otherwise the first entry's text is shown.
                        String strTitleText = Messages.TransctionFailed;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            strTitleText = response.body().getError().get(0).toString();
                        }
                        // Uses ServerUtility's alert, not this adapter's showValidationAlert
                        // below.
                        ServerUtility.showValidationAlert(context.requireActivity(), strTitleText);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseReOrder> call, Throwable t) {
                // A network failure only hides the dialog and logs the stack trace; nothing is
                // shown to the user.
                ServerUtility.hideProgressbar(progressDialog);
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows a message banner in the app's primary colour with the OpenSans font loaded from
     * assets. Tapping the banner opens the cart screen.
     */
    public void showValidationAlert(Activity activity, String msg) {
        Alerter.create(activity)
                .setText(msg)
                .setTextTypeface(Typeface.createFromAsset(activity.getAssets(), "OpenSans_Regular.ttf"))
                .hideIcon()
                .setOnClickListener(view -> {
                    activity.startActivity(new Intent(activity, ActivityCartView.class));
                })
                .setBackgroundColorInt(ContextCompat.getColor(activity, R.color.colorPrimary))
                .show();
    }

}
