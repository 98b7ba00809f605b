/*
 * Shows sub-category tiles for ActivityProductList, each with a title and a Picasso image that
 * gets a rounded-corner transformation. What a tap does depends on the tile's own child list. A
 * non-empty list is passed with the tile's name to the activity's selectSubCategoryLevel. A
 * missing or empty list leads to selectSubCategory with the tile's id and name. The adapter works
 * through the activity's fields and methods and keeps no selection state of its own.
 */
package com.pelmeLin.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class AdapterSubCategoryMainList extends RecyclerView.Adapter<AdapterSubCategoryMainList.ViewHolder> {

    ActivityProductList context;
    ArrayList<Category> arrayListData;


    /**
     * Needs the concrete ActivityProductList for the fields and methods that taps use; the list is
     * held by reference.
     */
    public AdapterSubCategoryMainList(ActivityProductList context, ArrayList<Category> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sub_category_main_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category cat = arrayListData.get(position);

        holder.textViewTitle.setText(cat.getName());
        holder.itemView.setOnClickListener(view -> {
            context.selectedPos = position;
            context.link_id = cat.getCategoryId();

            if (position == 0) {
                context.categoryId = cat.getParentId();
            } else {
                context.categoryId = cat.getCategoryId();
            }

            if (!context.isProductLoading) {
                context.isProductLoading = true;
                context.getProductByCategory(1);
            }

            notifyDataSetChanged();
        });


        // Built again on every bind; it rounds the corner with index 0 by 5 dp, draws no visible
        // border and does not crop to an oval.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(0, 5)
                .borderColor(Color.TRANSPARENT)
                .borderWidthDp(0)
                .oval(false)
                .build();


        // Picasso is asked only for a non-null, non-empty URL; otherwise the tile and spinner left
        // from a previous binding are cleared.
        if (!(cat.getOriginalImage() == null) && !cat.getOriginalImage().equals("")) {
            // On success the image plays expand_in and the spinner is hidden; on failure only the
            // spinner is hidden, and the view keeps whatever drawable it already had.
            Picasso.with(context).load(cat.getOriginalImage()).transform(transformation).into(holder.imageViewItemCategory, new Callback() {
                @Override
                public void onSuccess() {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                    holder.imageViewItemCategory.startAnimation(animation);
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
                @Override
                public void onError() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
            });
        } else {
            // Holders are recycled, so an earlier request could still finish into this view;
            // cancelling it and clearing the drawable keeps a stale image off a tile with no URL.
            Picasso.with(context).cancelRequest(holder.imageViewItemCategory);
            holder.imageViewItemCategory.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(view -> {

            // There are three cases. A null child list and an empty child list both select this
            // category, but only the empty case clears isHasSubCategories first. A non-empty list
            // opens another level. Example: a tile with three children passes those three and its
            // name to selectSubCategoryLevel.
            if (cat.getCategories() != null) {
                if (cat.getCategories().isEmpty()) {

                    context.isHasSubCategories = false;

                    context.selectSubCategory("", cat.getCategoryId().toString(), cat.getName());

                } else {

                    context.selectSubCategoryLevel(cat.getCategories(), cat.getName());
                }
            } else {

                context.selectSubCategory("", cat.getCategoryId().toString(), cat.getName());
            }


        });

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewItemCategory;
        ProgressBar progress_bar_loading;

        public ViewHolder(View v) {
            super(v);
            imageViewItemCategory = v.findViewById(R.id.imageViewItemCategory);
            progress_bar_loading = v.findViewById(R.id.progress_bar_loading);
            textViewTitle = v.findViewById(R.id.textViewTitle);

        }
    }
}
