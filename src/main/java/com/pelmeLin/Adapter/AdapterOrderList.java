/*
 * Shows a user's past orders as rows and picks which action buttons each row offers, from the
 * order's status text and tracking URL. Row taps open the order detail or tracking screens,
 * passing the order id as an intent extra. The rate button opens a rating bottom sheet. The
 * reorder button stores the row's order id in the shared orderId field and then calls reOrder.
 * reOrder posts that id to the server with the session token and language. On success it clears
 * saved checkout values, plays the host activity's success animation and opens the cart when the
 * animation ends.
 */
package com.pelmeLin.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.pelmeLin.Models.OrderList.Datum;
import com.pelmeLin.Models.ResponseReOrder;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.pelmeLin.Ui.ActivityOrderList;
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

public class AdapterOrderList extends RecyclerView.Adapter<AdapterOrderList.ViewHolder> {

    /**
     * Rows are read by position and the row count comes from size(), so this list must not be
     * null.
     */
    ArrayList<Datum> orderList;
    /**
     * Typed as ActivityOrderList rather than a plain Context because reOrder uses that activity's
     * progressBarReviewSuccess view and its support fragment manager.
     */
    ActivityOrderList context;
    Session session;
    /**
     * Shared by all rows. It holds the id of whichever row's reorder or rate button was tapped
     * last, and reOrder reads it from here instead of taking a parameter.
     */
    String orderId = "";
    /**
     * Replaced on every reOrder call. Each callback keeps its own final copy, so a late response
     * hides its own dialog, not a newer one.
     */
    DelayedProgressDialog progressDialog;

    public AdapterOrderList(ActivityOrderList context, ArrayList<Datum> orderList) {
        this.context = context;
        this.orderList = orderList;
        this.session = new Session(context);

    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding a recycled row skips
     * the findViewById searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewOrderNumber,textViewStatusDetail,textViewDateDetail;
        View viewOrder;
        RelativeLayout relativeOrderDataLayout,relativeLayoutReorder,relativeLayoutRate,relativeLayoutTrackOrder,relativeLayoutViewOrder;

        public ViewHolder(View view) {
            super(view);

            textViewOrderNumber = view.findViewById(R.id.textViewOrderNumber);
            textViewStatusDetail = view.findViewById(R.id.textViewStatusDetail);
            textViewDateDetail = view.findViewById(R.id.textViewDateDetail);
            viewOrder = view.findViewById(R.id.viewOrder);

            relativeOrderDataLayout = view.findViewById(R.id.relativeOrderDataLayout);
            relativeLayoutReorder = view.findViewById(R.id.relativeLayoutReorder);
            relativeLayoutRate = view.findViewById(R.id.relativeLayoutRate);
            relativeLayoutTrackOrder = view.findViewById(R.id.relativeLayoutTrackOrder);
            relativeLayoutViewOrder = view.findViewById(R.id.relativeLayoutViewOrder);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but it is not
        // attached; RecyclerView attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.cell_order_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Datum datum = orderList.get(position);


        // The label is the orderNoHash string, a space, then the id, e.g. the resource text
        // followed by " 123".
        holder.textViewOrderNumber.setText(context.getString(R.string.orderNoHash) + " " + datum.getOrderId());
        holder.textViewStatusDetail.setText(datum.getOrderStatus());
        holder.textViewDateDetail.setText(datum.getDateAdded());

        // Every branch sets all four buttons, because a recycled holder would otherwise keep the
        // previous row's visibility. "Processing" with an empty URL shows only View. "Out for
        // delivery" with a URL shows only Track. "Delivered" shows Rate and Reorder. Anything
        // else, including "Processing" with a URL, shows only Reorder. The match tests getStatus,
        // not the displayed getOrderStatus.
        if(datum.getStatus().contains("Processing") && datum.getTrackingUrl().equals("")){
            holder.relativeLayoutTrackOrder.setVisibility(View.GONE);
            holder.relativeLayoutReorder.setVisibility(View.GONE);
            holder.relativeLayoutRate.setVisibility(View.GONE);
            holder.relativeLayoutViewOrder.setVisibility(View.VISIBLE);
        }else {
            //Show track order buttons
            if(datum.getStatus().contains("Out for delivery") && !datum.getTrackingUrl().equals("")){
                holder.relativeLayoutTrackOrder.setVisibility(View.VISIBLE);
                holder.relativeLayoutReorder.setVisibility(View.GONE);
                holder.relativeLayoutRate.setVisibility(View.GONE);
                holder.relativeLayoutViewOrder.setVisibility(View.GONE);
            }else{
                //show rate buttons
                if(datum.getStatus().contains("Delivered")){
                    holder.relativeLayoutRate.setVisibility(View.VISIBLE);
                }else{
                    holder.relativeLayoutRate.setVisibility(View.GONE);
                }
                //Show reorder buttons
                holder.relativeLayoutReorder.setVisibility(View.VISIBLE);
                holder.relativeLayoutTrackOrder.setVisibility(View.GONE);
                holder.relativeLayoutViewOrder.setVisibility(View.GONE);
            }
        }



        // Listeners are set again on every bind, so each one captures the datum of the row now
        // shown in this holder.
        holder.relativeLayoutTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            Intent intent = new Intent(context, ActivityTrackOrder.class);
            // The tracking screen receives the URL under "trackingUrl" and the id under "orderId".
            // The detail screen below uses the key "Order_id".
            intent.putExtra("trackingUrl", datum.getTrackingUrl());
            intent.putExtra("orderId", datum.getOrderId());
            context.startActivity(intent);
            }
        });

        holder.relativeLayoutViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent = new Intent(context, ActivityOrderDetail.class);
            intent.putExtra("Order_id",datum.getOrderId());
            context.startActivity(intent);
            }
        });

        // Tapping the row body opens the same detail screen as the View button, so details stay
        // reachable when that button is hidden.
        holder.relativeOrderDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent = new Intent(context, ActivityOrderDetail.class);
            intent.putExtra("Order_id",datum.getOrderId());
            context.startActivity(intent);
            }
        });

        holder.relativeLayoutReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderId is set first because reOrder reads the field, not an argument.
                orderId = datum.getOrderId();
                reOrder();
            }
        });

        holder.relativeLayoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderId = datum.getOrderId();
                // The sheet is shown through the activity's fragment manager under the tag
                // "dialog".
                RateOrderBottomSheet.getInstance(context, null, orderId).show(context.getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    /**
     * Shows a progress dialog, creates an authorized API client from the session token and sends
     * the reorder request asynchronously. Results arrive in the callbacks below, which Retrofit
     * runs on the main thread on Android.
     */
    public void reOrder(){

        progressDialog = new DelayedProgressDialog();
        final DelayedProgressDialog dialog = progressDialog;
        ServerUtility.showProgressbar(dialog,context.getSupportFragmentManager());

        MyServiceHolder h = new MyServiceHolder();
        String token = session.getToken();
        // The holder is passed to the client factory and then filled with the ApiInterface created
        // from that client.
        h.set(ApiClient.getNewAuthorizedClient(context,token,h).create(ApiInterface.class));

        // Sends the saved "Lang" preference and the order id stored by the last reorder tap.
        final Call<ResponseReOrder> responseCall = h.get().reOrder(
                session.getPrefValue("Lang"),orderId);

        responseCall.enqueue(new Callback<ResponseReOrder>() {
            @Override
            public void onResponse(Call<ResponseReOrder> call, Response<ResponseReOrder> response) {
                // The dialog is hidden first on every response path, including a null body, where
                // nothing else is shown.
                ServerUtility.hideProgressbar(dialog);

                if(response.body() != null){

                    if(response.body().getSuccess() == 1){

                        // Clears the coupon, tip, comments, referral code and extra booking
                        // message so values from an earlier checkout are not carried into the
                        // reordered cart.
                        SessionCheckout.setBookingExtraMessageShared(context,"");
                        SessionCheckout.coupon = "";
                        SessionCheckout.addTip = "";
                        SessionCheckout.comments = "";
                        SessionCheckout.referralCode ="";

                        context.progressBarReviewSuccess.playAnimation();
                        context.progressBarReviewSuccess.setVisibility(View.VISIBLE);

                        // A new listener is added on each successful reorder. It removes itself
                        // when the animation ends, so repeated reorders do not stack listeners and
                        // open the cart more than once.
                        context.progressBarReviewSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                animation.removeListener(this);

                                context.progressBarReviewSuccess.setVisibility(View.GONE);

                                // The cart screen opens only after the success animation finishes
                                // and is hidden.
                                context.startActivity(new Intent(context, ActivityCartView.class));

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                super.onAnimationRepeat(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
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


                    }else{
                        // Shows the server's first error message, or Messages.TransctionFailed
                        // when the error list is empty.
                        ServerUtility.showValidationAlert(context,response.body() != null  && response.body().getError().size() > 0  ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseReOrder> call, Throwable t) {
                // A network failure only hides the dialog and logs the stack trace; the user sees
                // no message.
                ServerUtility.hideProgressbar(dialog);
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows an Alerter banner with the OpenSans_Regular asset font, no icon and the primary colour
     * background. Tapping the banner opens the cart screen.
     */
    public void showValidationAlert(Activity activity, String message){

        Alerter.create(activity)
                .setText(message)
                .setTextTypeface(Typeface.createFromAsset(activity.getAssets(),"OpenSans_Regular.ttf"))
                .hideIcon()
                .setOnClickListener(view ->{
                    Intent intent = new Intent(activity, ActivityCartView.class);
                    activity.startActivity(intent);
                }) // Clicking the alert will call this
                .setBackgroundColorInt(ContextCompat.getColor(activity, R.color.colorPrimary))
                .show();
    }
}
