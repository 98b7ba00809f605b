/*
 * Lists delivery time-slot strings and stores the chosen slot in fields of the owning bottom
 * sheet, not in the adapter. Each bind or tap that picks a slot writes selectedTime and rebuilds
 * deliveryStatus as "date, time" from the sheet's selectedDate. Every row then shows selected
 * exactly when its text equals selectedTime.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.BottomSheet.ChangeDateTimeBottomSheet;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterSelectTimeSlots extends RecyclerView.Adapter<AdapterSelectTimeSlots.ViewHolder> {

    ChangeDateTimeBottomSheet context;
    ArrayList<String> arrayList;

    public AdapterSelectTimeSlots(ChangeDateTimeBottomSheet context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_slot, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String data = arrayList.get(position);
        holder.textViewTime.setText(data);

        // While selectedTimeslotIndex is 0, every bind resets the choice to the first slot, which
        // makes slot 0 the default. For any other index, selectedTime must already be non-null,
        // because it is compared with equals.
        if(context.selectedTimeslotIndex==0){
            context.selectedTime = arrayList.get(0);
            context.deliveryStatus = context.selectedDate + ", " + context.selectedTime;
        }

        holder.imageViewTimeSelection.setSelected(context.selectedTime.equals(data));
        // A tap stores the position captured at bind time along with the slot text, then rebinds
        // all rows so the marker moves. For example, selectedDate "Mon" and tapped slot "10:00"
        // give deliveryStatus "Mon, 10:00".
        holder.itemView.setOnClickListener(v -> {
            context.selectedTimeslotIndex = position;
            context.selectedTime = data;
            context.deliveryStatus = context.selectedDate + ", " + context.selectedTime;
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
