/*
 * Shows a list of saved addresses and lets the user pick one, keeping the choice in Session under
 * "selectedCityAddressId". Each bind compares the stored id with the row's address id to decide
 * which check box is selected. A tap stores the new id and redraws every row, so exactly one tick
 * follows the stored value.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class AdapterCitySelection extends RecyclerView.Adapter<AdapterCitySelection.ViewHolder>  {
    //this context we will use to read the string resources
    Context context;
    /**
     * Source of truth for the current selection; rows read it on every bind instead of keeping
     * selection state in the adapter.
     */
    Session session;

    //we are storing all the addresses in a list
    ArrayList<AddressList> arrayListData;

    //getting the context and address list with constructor
    public AdapterCitySelection(Context context, ArrayList<AddressList> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        session = new Session(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_city_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //getting the address of the specified position
        AddressList selectedData = arrayListData.get(position);

        //binding the data with the viewholder views
        holder.textViewAddressName.setText(selectedData.getName());

        // Builds a three-line block from localized labels, for example "Address 1: Main St,
        // \nAddress 2: Flat 4, \nDowntown", depending on the string resources.
        String address = context.getString(R.string.addressOneLine)+": " + selectedData.getAddress1() + ", \n" + context.getString(R.string.addressTwoLine)+": " + selectedData.getAddress2() + ", \n" + selectedData.getArea();
        holder.textViewAddress.setText(address);

        // With a non-empty stored id, only the row whose address id equals it is ticked; with none
        // stored, the first row is shown ticked by default even though nothing has been saved yet.
        if (session.selectedCityAddressId() != null && !session.selectedCityAddressId().isEmpty()) {
            holder.imageViewCheckBox.setSelected(session.selectedCityAddressId().equals(selectedData.getAddressId()));
        } else {
            holder.imageViewCheckBox.setSelected(position == 0);
        }

        holder.itemView.setOnClickListener(v -> {
            // Saving the id first means the rebind below reads the new value, so the old row loses
            // its tick and the tapped row gains it.
            session.setPrefValue("selectedCityAddressId", selectedData.getAddressId());
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        //Views
        public TextView textViewAddress, textViewAddressName;
        public ImageView imageViewCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);

            //getting the views
            textViewAddress = itemView.findViewById(R.id.textViewAddress);
            textViewAddressName = itemView.findViewById(R.id.textViewAddressName);
            imageViewCheckBox = itemView.findViewById(R.id.imageViewCheckBox);
        }
    }
}
