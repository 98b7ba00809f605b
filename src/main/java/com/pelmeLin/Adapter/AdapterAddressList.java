/*
 * Binds each AddressList at a position to a cell_address_list row showing a title and a three-line
 * address. Each row gets a tap that starts ActivityAddNewAddress with the whole address object and
 * an update flag as extras. The adapter holds the caller's list by reference, so rows show what
 * that list holds at bind time, and the owner must call a notify method for changes to appear.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityAddNewAddress;

import java.util.ArrayList;

/**
 * Lists the saved addresses on ActivityAddressList. Tapping one opens ActivityAddNewAddress in
 * edit mode for it, where it can be changed or removed.
 */
public class AdapterAddressList extends RecyclerView.Adapter<AdapterAddressList.ViewHolder> {

    /**
     * Used for string resources and to start activities; startActivity is called without the
     * new-task flag, so this is expected to be an Activity.
     */
    Context context;
    ArrayList<AddressList> addressList;

    public AdapterAddressList(Context context, ArrayList<AddressList> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot stays false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_address_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddressList address = addressList.get(position);

        // A null or empty title falls back to the contact name, as on the delivery address list.
        if (address.getAddressTitle() != null && !address.getAddressTitle().equals("")) {
            holder.textViewTitle.setText(address.getAddressTitle());
        } else {
            holder.textViewTitle.setText(address.getName());
        }
        // For example, address1 "12 Main", address2 "Flat 4" and area "Marina" print as the
        // line-one label, "12 Main", then the line-two label, "Flat 4", then "Marina", one per
        // line; a null field prints as "null" through string concatenation.
        holder.textViewAddress.setText(context.getString(R.string.addressOneLine) + ": " + address.getAddress1() + ", \n" + context.getString(R.string.addressTwoLine) + ": " + address.getAddress2() + ", \n" + address.getArea());

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityAddNewAddress.class);
            // The keys "isForUpdate" and "selectedAddress" are what the started screen must read;
            // AddressList being Serializable is what lets it go into the extra.
            intent.putExtra("isForUpdate", true);
            intent.putExtra("selectedAddress", address);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewAddress;

        public ViewHolder(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewAddress = v.findViewById(R.id.textViewAddress);
        }
    }
}
