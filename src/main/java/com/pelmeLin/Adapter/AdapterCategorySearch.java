/*
 * Lists category matches from a search by HTML-decoded name; a tap opens the product list for that
 * category, passing its id and name.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Search.SearchCategory;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;

import java.util.ArrayList;

public class AdapterCategorySearch extends RecyclerView.Adapter<AdapterCategorySearch.Holder> {

    Context context;
    ArrayList<SearchCategory> arrayList;

    public AdapterCategorySearch(Context context, ArrayList<SearchCategory> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_category_search, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        final SearchCategory category = arrayList.get(i);
        // Html.fromHtml turns entities and markup in the name into styled text.
        holder.textViewCategoryName.setText(Html.fromHtml(category.getName()));


        holder.itemView.setOnClickListener(v -> {
            // navigate to product list
            Intent intent = new Intent(context, ActivityProductList.class);
            intent.putExtra("category_id", category.getCategoryId());
            // Search results always pass hasSubCategory as false, unlike the home category tiles,
            // which decide by child count.
            intent.putExtra("hasSubCategory", false);
            intent.putExtra("category_name", category.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayList != null ? arrayList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;

        public Holder(@NonNull View itemView) {
            super(itemView);

            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
        }
    }
}
