/*
 * Shows categories as tiles with an HTML-decoded name and a rounded image that expands in once
 * loaded; a tap opens the product list for that category, passing its id and name and marking
 * whether it has child categories.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.Holder> {

    Context context;
    private ArrayList<Category> arrayListData;

    public AdapterCategory(Context context, ArrayList<Category> arrayList) {
        this.context = context;
        this.arrayListData = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_categories, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        final Category category = arrayListData.get(i);

        // Html.fromHtml turns entities and markup in the name into styled text.
        holder.textViewTitle.setText(Html.fromHtml(category.getName()));

        // Rounds only the corner with index 0, by 5 dp, with no border.
        Transformation transformation1 = new RoundedTransformationBuilder()
                .cornerRadiusDp(0, 5)
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .build();

        // On success the image plays the expand_in animation and the spinner is hidden; on error
        // only the spinner is hidden so it does not spin forever.
        Picasso.with(context).load(category.getOriginalImage()).transform(transformation1).into(holder.imageViewItemCategory, new Callback() {
            @Override
            public void onSuccess() {
                Animation animExpandIn = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                holder.imageViewItemCategory.startAnimation(animExpandIn);
                holder.progress_bar_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progress_bar_loading.setVisibility(View.GONE);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductList.class);
            intent.putExtra("category_id", category.getCategoryId());
            // hasSubCategory is put only when the category has children; otherwise the extra is
            // absent rather than false.
            if (!category.getCategories().isEmpty()) {
                intent.putExtra("hasSubCategory", true);
            }
            intent.putExtra("category_name", category.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tiles.
        return arrayListData != null ? arrayListData.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewItemCategory;
        ProgressBar progress_bar_loading;

        public Holder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewItemCategory = itemView.findViewById(R.id.imageViewItemCategory);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }
}
