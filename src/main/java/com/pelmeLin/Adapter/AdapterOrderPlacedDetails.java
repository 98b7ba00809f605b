/*
 * Shows placed-order detail entries as rows of cell_order_paced_details. Each row shows the
 * entry's title and type text and has no click handling. The list is read by position and sized
 * with size(), so it must not be null, and changes to it need a notify call to appear.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.ResponseOrderPlacedDetail;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterOrderPlacedDetails extends RecyclerView.Adapter<AdapterOrderPlacedDetails.Holder> {

    Context context;
    ArrayList<ResponseOrderPlacedDetail> arrayList;

    public AdapterOrderPlacedDetails(Context context, ArrayList<ResponseOrderPlacedDetail> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewOrderTitle, textViewOrderStatusType;

        public Holder(@NonNull View view) {
            super(view);
            textViewOrderTitle = view.findViewById(R.id.textViewOrderTitle);
            textViewOrderStatusType = view.findViewById(R.id.textViewOrderStatusType);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_order_paced_details, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Each bind overwrites both texts, so a recycled row needs no other reset.
        ResponseOrderPlacedDetail order_history = arrayList.get(position);

        holder.textViewOrderTitle.setText(order_history.getTitle());
        holder.textViewOrderStatusType.setText(order_history.getType());


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
