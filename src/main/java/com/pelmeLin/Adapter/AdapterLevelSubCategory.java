/*
 * Shows one level of a category tree inside the product list activity: each cell has the
 * category's name and an image loaded through Picasso with a rounded corner. Tapping a category
 * with no children asks the activity to show that category's products. Tapping one with children
 * hands those children to the activity so it can show them as the next level.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class AdapterLevelSubCategory extends RecyclerView.Adapter<AdapterLevelSubCategory.ViewHolder> {


    ActivityProductList context;
    ArrayList<Category> arrayListData;

    public AdapterLevelSubCategory(ActivityProductList context, ArrayList<Category> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @NonNull
    @Override
    public AdapterLevelSubCategory.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_level_sub_categories,parent,false);
        return new AdapterLevelSubCategory.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterLevelSubCategory.ViewHolder holder, int position)
    {
        Category category = arrayListData.get(position);

        holder.textViewTitle.setText(category.getName());

        // Built anew on each bind; cornerRadiusDp(0, 5) gives only the corner with index 0 a 5dp
        // radius, with no border and no oval crop.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(0,5)
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .build();

        // When there is no image URL, nothing is loaded and the image and spinner left from a
        // previous binding are cleared.
        if (category.getOriginalImage() != null && !category.getOriginalImage().isEmpty())
        {
            // Calling into on a target cancels any earlier request for that view, so a recycled
            // holder does not receive a stale image.
            Picasso
                    .with(context)
                    .load(category.getOriginalImage())
                    .transform(transformation)
                    .into(holder.imageViewItemCategory, new Callback()
                    {
                        @Override
                        public void onSuccess() {
                            // On success, the image plays the expand_in animation and the loading
                            // spinner is hidden.
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                            holder.imageViewItemCategory.startAnimation(anim);
                            holder.progress_bar_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure, only the spinner is hidden; the view keeps whatever
                            // drawable it had.
                            holder.progress_bar_loading.setVisibility(View.GONE);
                        }
                    });
        }
        else
        {
            Picasso.with(context).cancelRequest(holder.imageViewItemCategory);
            holder.imageViewItemCategory.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // getCategories must be non-null, because isEmpty is called on it to tell a leaf from a
        // branch.
        holder.itemView.setOnClickListener(view -> {

            // A leaf category opens its products, otherwise the next level is shown
            if (category.getCategories().isEmpty())
            {

                // A static field on the activity, set before the call so that selectSubCategory
                // sees it.
                ActivityProductList.isHasSubCategories = true;

                // The parent id and the category id must be non-null, since toString is called on
                // both.
                context.selectSubCategory(category.getParentId().toString(),
                        category.getCategoryId().toString(),
                        category.getName());
            }else {

                // The children and this category's name are passed, so the activity can redraw
                // this list one level deeper.
                context.selectSubCategoryLevel(category.getCategories(),category.getName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewTitle;
        ImageView imageViewItemCategory;
        RelativeLayout relativeLayoutCategory;
        ProgressBar progress_bar_loading;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewItemCategory = itemView.findViewById(R.id.imageViewItemCategory);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
            relativeLayoutCategory = itemView.findViewById(R.id.relativeLayoutCategory);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);

        }
    }
}
