/*
 * Binds a list of Attribute to cell_attributes rows, setting the plain name as the title and
 * passing the value through Html.fromHtml so markup in it renders as styled text.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.ProductDetail.Attribute;
import com.pelmeLin.R;

import java.util.ArrayList;

/**
 * Shows a product's attributes on ActivityProductDetail, each as its name over its HTML-formatted
 * value.
 */
public class AdapterAttribute extends RecyclerView.Adapter<AdapterAttribute.Holder> {

    Context context;
    ArrayList<Attribute> arrayList;

    public AdapterAttribute(Context context, ArrayList<Attribute> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the row.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_attributes, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Attribute attribute = arrayList.get(position);
        holder.textViewAttributeTitle.setText(attribute.getName());
        // Markup such as "<b>500</b> g" shows 500 in bold; a value with no tags shows unchanged.
        holder.textViewAttributeValue.setText(Html.fromHtml(attribute.getText()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the two text views once per holder, so binding a recycled row does no view search.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewAttributeTitle, textViewAttributeValue;

        public Holder(@NonNull View itemView) {
            super(itemView);
            textViewAttributeTitle = itemView.findViewById(R.id.textViewAttributeTitle);
            textViewAttributeValue = itemView.findViewById(R.id.textViewAttributeValue);
        }
    }
}
