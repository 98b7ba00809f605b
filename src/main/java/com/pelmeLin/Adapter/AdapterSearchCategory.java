/*
 * Shows product categories as image cards and opens the product list for a category when its card
 * is tapped. Each bind loads the category image through Picasso with a rounded-corner
 * transformation and plays a zoom-in animation once the image arrives. The click passes the
 * category id and name to ActivityProductList, and flags categories that have sub-categories.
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

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductList;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class AdapterSearchCategory extends RecyclerView.Adapter<AdapterSearchCategory.ViewHolder> {

    private ArrayList<Category> arrayListData;
    Context context;

    public AdapterSearchCategory(Context context, ArrayList<Category> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category data = arrayListData.get(position);
        // Html.fromHtml renders any entities or markup in the category name.
        holder.textViewTitle.setText(Html.fromHtml(data.getName()));


        // Rounds corner index 0 by 5 dp, with no border and no oval shape, and is built again on
        // every bind.
        Transformation transformation = new RoundedTransformationBuilder()
               .cornerRadiusDp(0,5)
                .borderColor(0)
                .borderWidthDp(0)
               .oval(false)
                .build();

        // Both callbacks hide the loading spinner; only a successful load plays the expand_in
        // animation on the image.
        Picasso.with(context).load(data.getImage()).transform(transformation).into(holder.imageViewItemCategory, new Callback() {
            @Override
            public void onSuccess() {
                Animation animZoomIn = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                holder.imageViewItemCategory.startAnimation(animZoomIn);
                holder.progress_bar_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progress_bar_loading.setVisibility(View.GONE);
            }
        });

        holder.itemView.setOnClickListener(v -> {
         Intent intent = new Intent(context, ActivityProductList.class);
         intent.putExtra("category_id", data.getCategoryId());
        // hasSubCategory is added only when the category has child categories; otherwise the extra
        // is left out altogether.
        if (data.getCategories().size() > 0) {
           intent.putExtra("hasSubCategory", true);
        }
         intent.putExtra("category_name", data.getName());
        context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }


    /**
     * Holds the title, the image and the loading spinner from cell_categories.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
      TextView textViewTitle;
      ImageView imageViewItemCategory;
      ProgressBar progress_bar_loading;
      public ViewHolder(View itemView) {
          super(itemView);

          textViewTitle = itemView.findViewById(R.id.textViewTitle);
          imageViewItemCategory = itemView.findViewById(R.id.imageViewItemCategory);
          progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
      }
  }
}
