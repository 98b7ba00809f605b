/*
 * Lists address strings from a map search. Tapping a row passes its position and text back to the
 * map activity.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityGoogleMapAddress;

import java.util.List;

public class AdapterMapSearch extends RecyclerView.Adapter<AdapterMapSearch.ViewHolder> {

    ActivityGoogleMapAddress activityGoogleMapAddress;
    List<String> arrayList;


    public AdapterMapSearch(ActivityGoogleMapAddress activityGoogleMapAddress, List<String> arrayList)
    {
        this.activityGoogleMapAddress = activityGoogleMapAddress;
        this.arrayList = arrayList;

    }

    @NonNull
    @Override
    public AdapterMapSearch.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so layout attributes on the cell's root view are not applied,
        // and the list's layout manager supplies default layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_map_search, null, false);
        return new AdapterMapSearch.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterMapSearch.ViewHolder holder, int position)
    {
        String address = arrayList.get(position);
        holder.textViewAddress.setText(address);

        holder.itemView.setOnClickListener(view -> {
            // The position is captured at bind time and refers to the list as it was bound.
            activityGoogleMapAddress.setSearchOnMap(position,address.toString());
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewAddress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewAddress = itemView.findViewById(R.id.textViewAddress);
        }
    }
}
