/*
 * Shows the cart products on the checkout screen as read-only rows of name, quantity and price,
 * with no click handling.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterCheckoutItemList extends RecyclerView.Adapter<AdapterCheckoutItemList.ViewHolder> {

    private Context context;
    private ArrayList<Product> arrayListData;

    public AdapterCheckoutItemList(Context context, ArrayList<Product> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_checkout_item_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Price and quantity are shown exactly as the cart product's Strings, with no formatting.
        final Product category = arrayListData.get(i);
        viewHolder.textViewPrice.setText(category.getPrice());
        viewHolder.textViewProductName.setText(category.getName());
        viewHolder.textViewQty.setText(category.getQuantity());
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, since size() is called without a check.
        return arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewProductName, textViewQty, textViewPrice;

        public ViewHolder(View view) {
            super(view);
            textViewProductName = view.findViewById(R.id.textViewProductName);
            textViewQty = view.findViewById(R.id.textViewQty);
            textViewPrice = view.findViewById(R.id.textViewPrice);
        }
    }
}
