/*
 * Lists filter groups, each showing the group name and a summary of its checked filters. A tap
 * opens ActivityFilterData with the group's id, name and filter list, where individual filters are
 * chosen. The summary is rebuilt from the isChecked flags on every bind, so it reflects the list
 * as it stands when the rows are redrawn.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Productist.Filter;
import com.pelmeLin.Models.Productist.FilterGroup;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityFilterData;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterFilterType extends RecyclerView.Adapter<AdapterFilterType.ViewHolder> {

    //Context
    private Context context;

    //We are storing all the filter groups in a list
    private ArrayList<FilterGroup> arrayListData;

    //Getting the Context and filter group list with Constructor
    public AdapterFilterType(Context context, ArrayList<FilterGroup> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_filter_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Getting the filter group of the specified position
        final FilterGroup filterGroup = arrayListData.get(position);

        //Binding the data with the viewholder views
        holder.textViewTitle.setText(filterGroup.getName());


        //Selected Value
        StringBuilder stringBuilderFilterValue = new StringBuilder();
        // Joins the names of checked filters with commas and no spaces; for example, checked "Red"
        // and "Blue" give "Red,Blue". The first match replaces the empty builder, and later ones
        // are appended after a comma.
        for (Filter filterItem : filterGroup.getFilter()) {
            if (filterItem.isChecked()) {
                if (stringBuilderFilterValue.toString().equals("")) {
                    stringBuilderFilterValue = new StringBuilder(filterItem.getName());
                } else {
                    stringBuilderFilterValue.append(",");
                    stringBuilderFilterValue.append(filterItem.getName());
                }
            }
        }


        // An empty summary means no filter in the group is checked, so the row shows the localized
        // "All" in the light color. Otherwise, the chosen names are shown in red.
        if (stringBuilderFilterValue.toString().equals("")) {
            holder.textViewSubTitle.setText(context.getString(R.string.All));
            holder.textViewSubTitle.setTextColor(context.getResources().getColor(R.color.colorTextLight));
        } else {
            holder.textViewSubTitle.setText(stringBuilderFilterValue.toString());
            holder.textViewSubTitle.setTextColor(context.getResources().getColor(R.color.colorRed));
        }


        // The anonymous listener captures the final filterGroup, so each row opens the group it
        // was bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityFilterData.class);
                intent.putExtra("FilterGroupId", filterGroup.getFilterGroupId());
                intent.putExtra("FilterDataName", filterGroup.getName());
                // The cast succeeds only if the list object returned by getFilter is Serializable;
                // it is required because putExtra needs a Serializable value here.
                intent.putExtra("FilterData", (Serializable) filterGroup.getFilter());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //Views
        public TextView textViewTitle;
        public TextView textViewSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            //Getting the views
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle);
        }
    }

}
