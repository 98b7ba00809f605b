package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Productist.Filter;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityFilterData;

import java.util.ArrayList;

/**
 * Takes ActivityFilterData itself rather than a plain Context, because taps are handed to its
 * selectFilter.
 */
public class AdapterFilterDataList extends RecyclerView.Adapter<AdapterFilterDataList.ViewHolder> {

    //Context
    ActivityFilterData context;

    //We are storing all the filters in a list
    ArrayList<Filter> arrayListData;

    //Getting the Context and filter list with Constructor
    public AdapterFilterDataList(ActivityFilterData context, ArrayList<Filter> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_filter_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Getting the filter of the specified position
        Filter selectedData = arrayListData.get(position);

        //Binding the data with the viewholder views
        holder.textViewTitle.setText(selectedData.getName());
        // The checked state is read from the Filter object, so it always reflects what the
        // activity last set.
        holder.imageViewCheckBox.setSelected(selectedData.isChecked());

        holder.itemView.setOnClickListener(view -> {
            // selectFilter changes the checked flags. Rebinding every row shows whatever flags it
            // changed, not only this row's.
            context.selectFilter(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //Views
        public TextView textViewTitle;
        ImageView imageViewCheckBox;


        public ViewHolder(View itemView) {
            super(itemView);

            //Getting the views
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewCheckBox = itemView.findViewById(R.id.imageViewCheckBox);
        }
    }

}
