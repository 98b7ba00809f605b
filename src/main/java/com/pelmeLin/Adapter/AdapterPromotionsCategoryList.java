/*
 * Shows promotion categories as a list of names and reports the tapped Category to a listener
 * registered through setOnClickListener. Each bind passes the current listener into its holder, so
 * a listener set later applies only to cells bound after that. Taps are ignored while no listener
 * is set.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterPromotionsCategoryList extends RecyclerView.Adapter<AdapterPromotionsCategoryList.ViewHolder> {

    private ArrayList<Category> arrayListData;
    OnItemClickListener onItemClick;

    public AdapterPromotionsCategoryList(ArrayList<Category> arrayListData) {
        this.arrayListData = arrayListData;
        // No observer is registered yet when this runs, so the adapter shows the list once it is
        // attached to a RecyclerView.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Category category);
    }

    public void setOnClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_promotions_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category categoryObject = arrayListData.get(position);
        holder.textViewTitle.setText(categoryObject.getName());

        // The listener is captured at bind time, together with the category for this position.
        holder.setClick(onItemClick, categoryObject);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return arrayListData != null ? arrayListData.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }

        public void setClick(OnItemClickListener listener, Category category) {
            itemView.setOnClickListener(v -> {
                // Checked at tap time, because the listener captured at bind time may be null.
                if (listener != null) {
                    listener.onItemClick(category);
                }
            });
        }
    }
}
