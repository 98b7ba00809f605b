/*
 * Shows order total lines, such as subtotal or coupon, as title and value rows of
 * cell_checkout_sub_total_list. Lines whose title contains "Coupon" are shown in red and all
 * others in the tab text colour.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.OrderHistory.Total;
import com.pelmeLin.R;

import java.util.List;

public class AdapterOrderSubTotalList extends RecyclerView.Adapter<AdapterOrderSubTotalList.ViewHolder> {

    private Context context;
    private List<Total> arrayListData;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle,textViewPrice;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
        }
    }

    /**
     * The context is used to resolve colours on every bind; the list must not be null, because
     * getItemCount calls size() on it.
     */
    public AdapterOrderSubTotalList(Context context, List<Total> arraList) {
        this.context = context;
        this.arrayListData = arraList;
    }

    @NonNull
    @Override
    public AdapterOrderSubTotalList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_sub_total_list, parent, false);
        return new AdapterOrderSubTotalList.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Total subTotal = arrayListData.get(position);
        holder.textViewTitle.setText(subTotal.getTitle());
        holder.textViewPrice.setText(subTotal.getValue());

        // The test is a case-sensitive substring match: "Coupon (SAVE10)" turns red, but "coupon"
        // does not. Both branches set both colours, so a recycled row does not keep red.
        // Context.getColor(int) needs API level 23 or later.
        if(subTotal.getTitle().contains("Coupon")){
            holder.textViewTitle.setTextColor(context.getColor(R.color.colorRed));
            holder.textViewPrice.setTextColor(context.getColor(R.color.colorRed));
        }else{
            holder.textViewTitle.setTextColor(context.getColor(R.color.colorTabText));
            holder.textViewPrice.setTextColor(context.getColor(R.color.colorTabText));
        }

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }
}
