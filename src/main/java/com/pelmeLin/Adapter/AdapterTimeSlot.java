/*
 * Shows a list of time strings as selectable rows and writes the chosen slot back into the hosting
 * ActivitySelectDateAndTime. That activity's selectedTimeslotIndex, selectedTime and
 * relativeLayoutSaveAndProceed fields hold the shared selection state. Each bind reads that state
 * to draw the check mark, and each click updates it and rebinds every row.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivitySelectDateAndTime;

import java.util.ArrayList;

/**
 * The context must be an ActivitySelectDateAndTime, because every bind and every click casts it;
 * any other context throws ClassCastException.
 */
public class AdapterTimeSlot extends RecyclerView.Adapter<AdapterTimeSlot.ViewHolder> {
    ArrayList<String> arrayList;
    Context context;

    public AdapterTimeSlot(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_slot, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String time = arrayList.get(position);
        holder.textViewTime.setText(time);
        // While the activity's index reads 0, each bind resets selectedTime to the first slot and
        // turns the proceed button green, so the first slot shows as chosen by default. After a
        // click on, say, the third row, the index is 2 and this branch is skipped.
        if (((ActivitySelectDateAndTime) context).selectedTimeslotIndex == 0) {
            ((ActivitySelectDateAndTime) context).selectedTime = arrayList.get(0);
            ((ActivitySelectDateAndTime) context).relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
        }
        // Rows are matched to the selection by string value, so two equal time strings would both
        // show as selected.
        holder.imageViewTimeSelection.setSelected(((ActivitySelectDateAndTime) context).selectedTime.equals(time));

        holder.itemView.setOnClickListener(view -> {
            ((ActivitySelectDateAndTime) context).selectedTimeslotIndex = position;
            ((ActivitySelectDateAndTime) context).selectedTime = time;
            ((ActivitySelectDateAndTime) context).relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
            // Rebinding every row clears the check mark on the row that was chosen before.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTime;
        ImageView imageViewTimeSelection;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            imageViewTimeSelection = itemView.findViewById(R.id.imageViewTimeSelection);

        }
    }
}
