/*
 * Shows the sort options of ActivitySortBy as a single-choice list with a check mark. The chosen
 * index is held in the activity's selectedPosition, and binding compares it with each row's
 * position. A tap stores the row's position there and rebinds all rows, so only the tapped row
 * stays checked.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Demo;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivitySortBy;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class AdapterSortBy extends RecyclerView.Adapter<AdapterSortBy.ViewHolder> {

    private ActivitySortBy context;
    private ArrayList<Demo> arrayListData;
    Session session;

    public AdapterSortBy(ActivitySortBy contextt, ArrayList<Demo> arrayListData) {

        this.context = contextt;
        this.arrayListData = arrayListData;
        this.session = new Session(this.context);
    }

    @Override
    public AdapterSortBy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_filter_data_item, parent, false);
        return new AdapterSortBy.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSortBy.ViewHolder holder, int position) {

        Demo demo = arrayListData.get(position);
        holder.textViewTitle.setText(demo.getTitle());
        // Any selectedPosition outside 0..size-1, for example -1, leaves every row unchecked.
        holder.imageViewCheckBox.setSelected(context.selectedPosition == position);
        holder.itemView.setOnClickListener(view -> {
            // Tapping the row that is already checked stores the same index again, so the choice
            // cannot be cleared from this list.
            context.selectedPosition = position;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ImageView imageViewCheckBox;

        public ViewHolder(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            imageViewCheckBox = v.findViewById(R.id.imageViewCheckBox);
        }
    }
}
