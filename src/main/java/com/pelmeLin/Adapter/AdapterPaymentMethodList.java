/*
 * Binds a list of PaymentMethod objects into cell_saved_card_list rows and reports taps back to
 * the screen that hosts the list. Each row shows the method's title and hides the delete icon. It
 * requests the method's icon URL through Picasso, then sets a local drawable chosen from the
 * method code. A tap on an unselected row marks its relativeLayoutMain selected and calls
 * selectPaymentMethod on the context, so the context passed in must be an ActivityPaymentOptions.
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
import com.pelmeLin.Ui.ActivityPaymentOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPaymentMethodList extends RecyclerView.Adapter<AdapterPaymentMethodList.ViewHolder> {

    Context context;
    /**
     * The adapter keeps the list reference it was given and reads it directly in binding and in
     * getItemCount, so the list must not be null.
     */
    ArrayList<PaymentMethod> arrayListData;

    public AdapterPaymentMethodList(Context context, ArrayList<PaymentMethod> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_saved_card_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        final PaymentMethod paymentobject = arrayListData.get(position);

        holder.textViewCardName.setText(paymentobject.getTitle());
        // The delete icon in the row layout is hidden for every payment method, so rows here offer
        // no delete action.
        holder.imageViewDeleteIcon.setVisibility(View.GONE);
        Picasso.with(context).load(paymentobject.getIcon()).into(holder.imageViewCardIcon);

        // This is a substring match on the code. Any code containing "mpgs_hosted_checkout" gets
        // the debit-card icon, and every other code, or none, gets icon_cod.
        if (paymentobject.getCode() != null && paymentobject.getCode().contains("mpgs_hosted_checkout")){
            holder.imageViewCardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_debit_card));
        }else {
            holder.imageViewCardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_cod));
        }

        // The selected check stops a repeat tap on an already selected row from calling
        // selectPaymentMethod again. The cast means the adapter only works when built with an
        // ActivityPaymentOptions as its context.
        holder.itemView.setOnClickListener(v -> {
            if (!holder.relativeLayoutMain.isSelected()) {
                holder.relativeLayoutMain.setSelected(true);
                ((ActivityPaymentOptions) context).selectPaymentMethod(position);
            }

        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCardName;
        ImageView imageViewCardIcon, imageViewDeleteIcon;
        RelativeLayout relativeLayoutMain;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCardName = itemView.findViewById(R.id.textViewCardName);
            imageViewCardIcon = itemView.findViewById(R.id.imageViewCardIcon);
            imageViewDeleteIcon = itemView.findViewById(R.id.imageViewDeleteIcon);
            relativeLayoutMain = itemView.findViewById(R.id.relativeLayoutMain);
        }
    }
}
