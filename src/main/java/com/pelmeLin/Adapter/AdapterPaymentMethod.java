/*
 * Lists checkout payment methods and keeps the selected one in the host ActivityCheckout's
 * selectedPaymentOption field, so the context must be an ActivityCheckout; it is cast on bind and
 * on click. Each bind sets the title, an icon chosen by the method's code, and the selected state
 * of the row indicator. A Samsung Pay row is hidden when ActivityCheckout.isSamsungPayAvailable is
 * false. A tap, ignored while ActivityCheckout.isLoading is set, records the position, clears the
 * Google Pay flag and rebinds every row.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.PaymentMethods.PaymentMethod;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCheckout;
import com.pelmeLin.Utility.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPaymentMethod extends RecyclerView.Adapter<AdapterPaymentMethod.ViewHolder> {

    private Context context;
    private ArrayList<PaymentMethod> arrayListData;
    /**
     * Created from the context but not read anywhere in this adapter.
     */
    Session session;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public ImageView imageViewPaymentIcon,imageViewIcon;

        RelativeLayout relativeLayoutPayment, layout;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewPaymentIcon = itemView.findViewById(R.id.imageViewPaymentIcon);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            relativeLayoutPayment = itemView.findViewById(R.id.relativeLayoutPayment);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    public AdapterPaymentMethod(Context context, ArrayList<PaymentMethod> arraList) {
        this.context = context;
        this.arrayListData = arraList;
        this.session = new Session(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_payment_method, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Despite its name, subTotal holds the payment method for this row.
        PaymentMethod subTotal = arrayListData.get(position);
        holder.textViewTitle.setText(subTotal.getTitle());

        Picasso.with(context).load(subTotal.getIcon()).into(holder.imageViewPaymentIcon);

        // Compares against the activity's stored index, so exactly one position reads as selected.
        if (((ActivityCheckout) context).selectedPaymentOption == position) {

            // methods without a code get their icon below
            if (subTotal.getCode() != null) {
                switch (subTotal.getCode()) {
                    case "benefit":
                        holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_debit_card));
                        break;
                    case "pagcc_mpgs":
                        holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_credit_card));
                        break;
                    case "samsungpay":
                        holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_samsung_pay));
                        break;
                    default:
                        holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_cod));
                        break;
                }
            }

            // Both branches set the selected flag, so a recycled holder never keeps another row's
            // selection.
            holder.imageViewIcon.setSelected(true);

        } else {
            holder.imageViewIcon.setSelected(false);
        }

        // Rows with a code show their title. Their visibility depends on the code: "samsungpay"
        // shows only when the activity's flag is true, and every other code is always shown.
        // Icons: "benefit" gets the debit card icon, "paygcc_mpgs" the credit card icon,
        // "samsungpay" its own drawable, and any other code icon_cod.
        if (subTotal.getCode() != null) {
            holder.textViewTitle.setText(subTotal.getTitle());
            try {
                if(subTotal.getCode().equals("samsungpay")){
                    if(ActivityCheckout.isSamsungPayAvailable){
                        holder.relativeLayoutPayment.setVisibility(View.VISIBLE);
                    }else{
                        holder.relativeLayoutPayment.setVisibility(View.GONE);
                    }
                }else{
                    holder.relativeLayoutPayment.setVisibility(View.VISIBLE);
                }

            }catch (Exception exception){
                exception.printStackTrace();
            }
            // Cancels the pending Picasso load so a late remote image cannot replace the bundled
            // icon set below.
            Picasso.with(context).cancelRequest(holder.imageViewPaymentIcon);
            switch (subTotal.getCode()) {
                case "benefit":
                    holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_debit_card));
                    break;
                case "paygcc_mpgs":
                    holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_credit_card));
                    break;
                case "samsungpay":
                    holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_samsung_pay));
                    break;
                default:
                    holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_cod));
                    break;
            }
        } else {
            // Methods without a code use getText() instead of getTitle(), are always visible and
            // show the mastercard_pgs icon.
            holder.textViewTitle.setText(subTotal.getText());
            holder.relativeLayoutPayment.setVisibility(View.VISIBLE);
            Picasso.with(context).cancelRequest(holder.imageViewPaymentIcon);
            holder.imageViewPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.mastercard_pgs));
        }
        // The lambda captures the bound position. Since each tap rebinds every row, each captured
        // position is refreshed.
        holder.itemView.setOnClickListener(view -> {
            if (!ActivityCheckout.isLoading) {
                ((ActivityCheckout) context).selectedPaymentOption = position;
                // Clears the Google Pay choice and deselects the activity's separate Pay
                // indicator, so only this list's choice stays selected.
                ActivityCheckout.isGPayClick = false;
                ((ActivityCheckout) context).imageViewIconPay.setSelected(false);
                // A full rebind is needed because both the previously selected row and the new one
                // change their indicator.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }
}
