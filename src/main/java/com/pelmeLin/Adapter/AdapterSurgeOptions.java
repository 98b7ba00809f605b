/*
 * Lists surge options and keeps a single selection in the activity's selectedOption index. Tapping
 * a row stores its position, passes its surge number to the activity, and redraws every row so
 * only that one appears selected.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.SurgeOption;
import com.pelmeLin.R;
import com.pelmeLin.Ui.SurgeOptionsActivity;

import java.util.ArrayList;

public class AdapterSurgeOptions extends RecyclerView.Adapter<AdapterSurgeOptions.Holder> {

    SurgeOptionsActivity surgeOptionsActivity;
    ArrayList<SurgeOption> arraySurgeList;

    public AdapterSurgeOptions(SurgeOptionsActivity surgeOptionsActivity, ArrayList<SurgeOption> arraySurgeList) {
        this.surgeOptionsActivity = surgeOptionsActivity;
        this.arraySurgeList = arraySurgeList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity as the inflater context and does not attach, since
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(surgeOptionsActivity).inflate(R.layout.surge_option_cell, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") final int position) {

        SurgeOption model = arraySurgeList.get(position);

        holder.textViewOptionNumber.setText(model.getSurgeNumber());
        holder.textViewOrderTitle.setText(model.getSurgeTitle());
        holder.textViewOrderSubTitle.setText(model.getSurgeSubTitle());

        // A row is selected when its index equals selectedOption. For example, a value of 2
        // highlights the third row.
        holder.relativeLayoutSurge.setSelected(surgeOptionsActivity.selectedOption == position);

        holder.itemView.setOnClickListener(v -> {
            surgeOptionsActivity.selectedOption = position;
            surgeOptionsActivity.selectedOption(model.getSurgeNumber());
            // Rebinding all rows clears the highlight on the previously chosen one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arraySurgeList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayoutSurge;
        TextView textViewOptionNumber, textViewOrderTitle, textViewOrderSubTitle;

        public Holder(@NonNull View itemView) {
            super(itemView);

            relativeLayoutSurge = itemView.findViewById(R.id.relativeLayoutSurge);
            textViewOptionNumber = itemView.findViewById(R.id.textViewOptionNumber);
            textViewOrderTitle = itemView.findViewById(R.id.textViewOrderTitle);
            textViewOrderSubTitle = itemView.findViewById(R.id.textViewOrderSubTitle);
        }
    }
}
