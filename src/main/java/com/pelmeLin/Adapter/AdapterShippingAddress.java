/*
 * Lists saved delivery addresses for ActivityDeliveryOptionAddress as single-choice rows, each
 * showing a title and a multi-line address. The selected mark is worked out from the activity's
 * selectedAddress, so the activity holds the only record of the choice. A tap on an unselected row
 * stores that address's id and object on the activity, turns the proceed button green and rebinds
 * every row, which moves the mark.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityDeliveryOptionAddress;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class AdapterShippingAddress extends RecyclerView.Adapter<AdapterShippingAddress.ViewHolder> {

    Context context;
    Session session;
    ArrayList<AddressList> addressList;

    /**
     * The context has to be an ActivityDeliveryOptionAddress: binding and taps cast it to that
     * type, and any other context throws ClassCastException there.
     */
    public AdapterShippingAddress(Context context, ArrayList<AddressList> addressList) {
        this.context = context;
        this.addressList = addressList;
        session = new Session(context);
    }

    @Override
    public AdapterShippingAddress.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_shipping_method, parent, false);
        return new AdapterShippingAddress.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterShippingAddress.ViewHolder holder, int position) {
        AddressList addressList1 = addressList.get(position);

        // A non-null, non-empty address title is used, otherwise the entry's name fills the title
        // line.
        if (addressList1.getAddressTitle() != null && !addressList1.getAddressTitle().equals("")) {
            holder.textViewShippingTitle.setText(addressList1.getAddressTitle());
        } else {
            holder.textViewShippingTitle.setText(addressList1.getName());
        }


        // Both address lines get a label from string resources and a line break after them, and
        // the area ends up on the third line; through string concatenation a null part appears as
        // the text "null".
        String address = context.getString(R.string.addressOneLine) + ": " + addressList1.getAddress1() + ", \n" + context.getString(R.string.addressTwoLine) + ": " + addressList1.getAddress2() + ", \n" + addressList1.getArea();
        holder.textViewShippingDesc.setText(address);


        // The mark is worked out again on every bind from selectedAddress, so a recycled row does
        // not carry over the mark of the address it showed before.
        holder.imageViewSelectAddress.setSelected(((ActivityDeliveryOptionAddress) context).selectedAddress.equals(addressList1.getAddressId()));


        holder.itemView.setOnClickListener(view -> {
            // Tapping the row that is already selected does nothing.
            if (!holder.imageViewSelectAddress.isSelected()) {
                holder.imageViewSelectAddress.setSelected(true);
                ((ActivityDeliveryOptionAddress) context).selectedAddress = addressList1.getAddressId();
                ((ActivityDeliveryOptionAddress) context).obj = addressList1;
                ((ActivityDeliveryOptionAddress) context).relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
                // Rebinding all rows clears the mark from the previously chosen address, because
                // its id no longer equals selectedAddress.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewShippingTitle, textViewShippingDesc;
        ImageView imageViewShippingMethodIcon, imageViewSelectAddress;

        public ViewHolder(View v) {

            super(v);

            imageViewSelectAddress = v.findViewById(R.id.imageViewSelectAddress);
            imageViewShippingMethodIcon = v.findViewById(R.id.imageViewShippingMethodIcon);
            textViewShippingTitle = v.findViewById(R.id.textViewShippingTitle);
            textViewShippingDesc = v.findViewById(R.id.textViewShippingDesc);

        }
    }
}
