/*
 * Lists a product's attributes, each with an icon and HTML text. The same text goes into two
 * views, and the attribute's name decides which of them is visible.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.ProductDetail.Attribute;
import com.pelmeLin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterMoreInformation extends RecyclerView.Adapter<AdapterMoreInformation.Holder>
{

    Context context;
    ArrayList<Attribute> arrayList;

    public AdapterMoreInformation(Context context, ArrayList<Attribute> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_more_information,parent,false);
        return new Holder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        Attribute attribute = arrayList.get(position);

        // Both views get identical text parsed from HTML; only their visibility differs, so any
        // difference in look comes from the cell layout.
        holder.textViewValue.setText(Html.fromHtml(attribute.getText()));
        holder.textViewName.setText(Html.fromHtml(attribute.getText()));

        // Example: a name containing "Same" shows textViewName and hides textViewValue, and a name
        // containing the Arabic word in the second test does the same. Any other name, such as
        // "Weight", shows textViewValue. Both visibilities are set on every bind because holders
        // are recycled.
        if (attribute.getName().contains("Same") || attribute.getName().contains("نفس")) {
            holder.textViewName.setVisibility(View.VISIBLE);
            holder.textViewValue.setVisibility(View.GONE);
        } else {
            holder.textViewName.setVisibility(View.GONE);
            holder.textViewValue.setVisibility(View.VISIBLE);
        }

        // The icon is loaded from the attribute's icon address on every bind, and the request
        // replaces any pending load for this view.
        Picasso.with(context)
                .load(attribute.getIcon())
                .into(holder.imageViewAttribute);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class Holder extends RecyclerView.ViewHolder
    {
        ImageView imageViewAttribute;
        TextView textViewValue, textViewName;

        public Holder(@NonNull View itemView) {
            super(itemView);

            imageViewAttribute = itemView.findViewById(R.id.imageViewAttribute);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            textViewName = itemView.findViewById(R.id.textViewName);
        }
    }
}
