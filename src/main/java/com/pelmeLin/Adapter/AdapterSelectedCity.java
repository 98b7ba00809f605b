/*
 * Lists the cities to choose from and marks the row whose position equals the selection screen's
 * selectedCityIndex. A tap copies that city's index, id, name and status into fields of the screen
 * and rebinds every row, so the check mark moves to the tapped row. In Arabic mode each name's
 * alignment depends on whether it holds any Latin letter.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Cities.Datum;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCitySelection;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterSelectedCity extends RecyclerView.Adapter<AdapterSelectedCity.ViewHolder> {
    private ActivityCitySelection context;
    private ArrayList<Datum> arrayListData;
    Session session;

    public AdapterSelectedCity(ActivityCitySelection context, ArrayList<Datum> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        session = new Session(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final Datum model = arrayListData.get(position);
        holder.textViewTitle.setText(model.getName());


        // Applies only when the "Lang" preference is "ar". A name containing at least one Latin
        // letter aligns to END and any other name to START, so "Dubai" goes to END while a fully
        // Arabic name goes to START. Outside Arabic mode the gravity is left as the layout defines
        // it.
        Pattern special = Pattern.compile("[a-zA-Z]");
        Matcher matcher = special.matcher(model.getName());
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }

        }

        // Selection is tracked by list position, not by city id, so the right row shows checked
        // only while the list order matches the index stored in the screen.
        holder.imageViewCheckBox.setSelected(position==context.selectedCityIndex);

        // The position stored here is the one captured at bind time. It stays correct because
        // every tap triggers notifyDataSetChanged, which rebinds all rows.
        holder.itemView.setOnClickListener(v -> {
            context.selectedCityIndex = position;
            context.selectedCityId = model.getId();
            context.selectedCity = model.getName();
            context.selectedCityStatus = model.getStatus();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ImageView imageViewCheckBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.location_name);
            imageViewCheckBox = itemView.findViewById(R.id.imageViewChecked);
        }
    }
}
