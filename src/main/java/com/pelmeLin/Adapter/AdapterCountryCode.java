/*
 * Feeds a spinner from an array of country-code strings, one entry per element, with each item id
 * equal to its position.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pelmeLin.R;

public class AdapterCountryCode extends BaseAdapter implements SpinnerAdapter {

    Context context;
    String[] countryCodes;

    public AdapterCountryCode(Context applicationContext, String[] countryCodes) {
        this.countryCodes = countryCodes;
        this.context = applicationContext;
    }
    @Override
    public int getCount() {
        return countryCodes.length;
    }
    @Override
    public Object getItem(int position) {
        return countryCodes[position];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell_spinner view on every call instead of reusing convertView; this
        // view shows the closed spinner.
        convertView = View.inflate(context, R.layout.cell_spinner,null);
        TextView textViewCountryCode = convertView.findViewById(R.id.textViewCountryCode);
        textViewCountryCode.setText(countryCodes[position]);
        return textViewCountryCode;
    }
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // The open drop-down list uses a separate layout, so rows there can look different from
        // the closed spinner.
        view = View.inflate(context, R.layout.country_code_drop_down,null);
        TextView txt=view.findViewById(R.id.textViewDropDown);
        txt.setText(countryCodes[i]);
        return view;
    }
}
