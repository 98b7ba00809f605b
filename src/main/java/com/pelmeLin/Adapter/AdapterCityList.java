/*
 * Shows cities as a single-choice list in which a row's checkbox view is selected when its
 * position equals the chosen index. The caller supplies the starting index and reads the choice
 * back through the two getters; a tap stores the position and the city, then redraws every row so
 * only that one is checked.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Cities.Datum;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterCityList extends RecyclerView.Adapter<AdapterCityList.ViewHolder> {

    private Context context;
    private ArrayList<Datum> arrayListData;
    int selectedCityIndex;
    /**
     * Stays null until the user taps a row, even when a starting index was given, so callers
     * should check it before use.
     */
    Datum selectedItem;
    Session session;

    public AdapterCityList(Context context, ArrayList<Datum> arrayListData, int selectedCity) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.selectedCityIndex = selectedCity;
        session = new Session(context);
    }

    public int getSelectedItemIndex() {
        return this.selectedCityIndex;
    }

    public Datum getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_city, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final Datum category = arrayListData.get(i);
        viewHolder.textViewTitle.setText(category.getName());

        // Only for the Arabic setting: a name with any Latin letter is aligned to END, a name with
        // none to START.
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher matchText = p.matcher(category.getName());

        if (session.getPrefValue("Lang").equals("ar")) {
            if (matchText.find()) {
                viewHolder.textViewTitle.setGravity(Gravity.END);
            } else {
                viewHolder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // For example a starting index of 2 checks the third row; any index outside the list, such
        // as -1, checks none.
        viewHolder.imageViewCheckBox.setSelected(i == this.selectedCityIndex);

        // The position is captured at bind time; redrawing all rows clears the old check and sets
        // the new one.
        viewHolder.itemView.setOnClickListener(v -> {
            this.selectedCityIndex = i;
            this.selectedItem = category;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, since size() is called without a check.
        return arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ImageView imageViewCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.location_name);
            imageViewCheckBox = itemView.findViewById(R.id.imageViewChecked);
        }
    }
}
