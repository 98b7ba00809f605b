/*
 * Binds order-history products into simple rows showing the product name, quantity and price
 * exactly as the model returns them, with no formatting and no click handling.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.OrderHistory.Product;
import com.pelmeLin.R;

import java.util.List;

/**
 * Reuses the checkout item row layout for order history.
 */
public class AdapterOrderItemList extends RecyclerView.Adapter<AdapterOrderItemList.ViewHolder> {
    private Context context;
    private List<Product> arrayListData;

    public AdapterOrderItemList(Context context, List<Product> arrayListData) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes to it need the matching
        // notify calls to appear.
        this.arrayListData = arrayListData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row reads its product by position, so the list must not shrink between getItemCount
        // and binding.
        Product object = arrayListData.get(position);
        holder.textViewPrice.setText(object.getPrice());
        holder.textViewProductName.setText(object.getName());
        holder.textViewQty.setText(object.getQuantity());
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewProductName, textViewQty, textViewPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewProductName = itemView.findViewById(R.id.textViewProductName);
            textViewQty = itemView.findViewById(R.id.textViewQty);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
        }
    }
}
