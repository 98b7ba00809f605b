/*
 * Shows categories as tiles inside ActivityProductList, each with a title, an image loaded by
 * Picasso and a highlighted or plain state. The adapter keeps no selection of its own: it reads
 * and writes the activity's fields directly. Binding compares each category id with the activity's
 * parentId or categoryId to decide which tile is highlighted. A tap clears isHasSubCategories and
 * passes the category's id and name to selectSubCategory, so the highlight only moves after the
 * activity changes that state and the list is bound again.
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

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Utility.Session;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSelectorCategory extends RecyclerView.Adapter<AdapterSelectorCategory.ViewHolder> {

    /**
     * Typed as the concrete activity, not a plain Context, because binding and taps read and write
     * its public fields and call its methods.
     */
    private ActivityProductList context;
    private ArrayList<Category> arrayListData;
    Session session;


    /**
     * The list is kept by reference, so items the caller adds or removes show up after the next
     * notify call.
     */
    public AdapterSelectorCategory(ActivityProductList contextt, ArrayList<Category> arrayListData) {
        context = contextt;
        this.arrayListData = arrayListData;
        session = new Session(context);
    }

    @Override
    public AdapterSelectorCategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sub_categories, parent, false);
        return new AdapterSelectorCategory.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSelectorCategory.ViewHolder holder, int position) {
        // The category is looked up by the position given at bind time, so the list must not
        // shrink between a notify and this call.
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


        // Picasso is asked only for a non-null, non-empty URL; otherwise any earlier request is
        // cancelled and the cell is cleared.
        if (!(cat.getOriginalImage() == null) && !cat.getOriginalImage().equals("")) {
            // The spinner is shown before the request and hidden in both callbacks, so a failed
            // load does not leave it spinning over the tile.
            holder.progress_bar_loading.setVisibility(View.VISIBLE);
            Picasso.with(context).load(cat.getOriginalImage()).into(holder.imageViewItemCategory, new Callback() {
                @Override
                public void onSuccess() {
                    // On success the freshly loaded image plays the expand_in animation as it
                    // appears.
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
            // Holders are recycled, so a request started for an earlier category could still
            // finish into this view; cancelling it and clearing the drawable keeps that image off
            // a tile with no URL.
            Picasso.with(context).cancelRequest(holder.imageViewItemCategory);
            holder.imageViewItemCategory.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }


        // The field that decides the highlight depends on isHasSubCategories: with sub-categories
        // it is parentId, otherwise categoryId. Example: with the flag false and categoryId 12,
        // only the category with id 12 is selected and red, and every other tile is set back to
        // black.
        if (context.isHasSubCategories) {
            if (cat.getCategoryId() == context.parentId) {
                holder.relativeLayoutCategory.setSelected(true);
                holder.textViewTitle.setTextColor(context.getColor(R.color.colorRedSelected));
            } else {
                holder.relativeLayoutCategory.setSelected(false);
                holder.textViewTitle.setTextColor(context.getColor(R.color.colorNewBlack));
            }
        } else {
            if (cat.getCategoryId() == context.categoryId) {
                holder.relativeLayoutCategory.setSelected(true);
                holder.textViewTitle.setTextColor(context.getColor(R.color.colorRedSelected));
            } else {
                holder.relativeLayoutCategory.setSelected(false);
                holder.textViewTitle.setTextColor(context.getColor(R.color.colorNewBlack));
            }
        }


        // A tap clears the activity's isHasSubCategories flag and then calls selectSubCategory
        // with an empty first argument, this category's id as a string and its name.
        holder.itemView.setOnClickListener(view -> {

            context.isHasSubCategories = false;

            context.selectSubCategory("", cat.getCategoryId().toString(), cat.getName());


        });


    }


    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Looks up the cell's views once per holder so binding does not repeat the findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewItemCategory;
        ProgressBar progress_bar_loading;
        RelativeLayout relativeLayoutCategory;

        public ViewHolder(View v) {
            super(v);
            relativeLayoutCategory = v.findViewById(R.id.relativeLayoutCategory);
            imageViewItemCategory = v.findViewById(R.id.imageViewItemCategory);
            progress_bar_loading = v.findViewById(R.id.progress_bar_loading);
            textViewTitle = v.findViewById(R.id.textViewTitle);
        }
    }
}
