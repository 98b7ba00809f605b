/*
 * Lists cart Product lines inside the ProductListPopUp sheet, one cell_checkout_item row each,
 * showing name, rounded thumbnail, quantity and price. The adapter only displays data: it
 * registers no click handlers and never changes the list. Session and Picasso both work from the
 * sheet's getContext().
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.BottomSheet.ProductListPopUp;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterProductListPopUp extends RecyclerView.Adapter<AdapterProductListPopUp.Holder> {

    Session session;
    ArrayList<Product> arrayListCartProduct;
    ProductListPopUp context;

    public AdapterProductListPopUp(ProductListPopUp context, ArrayList<Product> arrayListCartProduct) {
        this.context = context;
        this.arrayListCartProduct = arrayListCartProduct;
        session = new Session(context.getContext());

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_checkout_item, parent, false);
        return new Holder(view);
    }

    @SuppressLint({"SetTextI18n", "LongLogTag"})
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        Product product = arrayListCartProduct.get(position);

        holder.textViewTitle.setText(product.getName());
        // A corner radius of 5 with zero border and oval turned off gives a plain rounded
        // rectangle. A new transformation is built on every bind.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadius(5)
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .build();

        if (product.getThumb() != null && !product.getThumb().equals("")) {
            Picasso.with(context.getContext()).load(product.getThumb()).transform(transformation).into(holder.imageViewItem, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
            });
        } else {
            // Cancelling keeps a load started for this holder's previous product from landing in
            // the reused view. Clearing the drawable and spinner leaves the row blank rather than
            // showing the old image.
            Picasso.with(context.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        holder.textViewPrice.setText(product.getPrice());
        // The quantity is shown after a fixed English prefix, for example "Qty: 2".
        holder.textViewQuantityNew.setText("Qty: " + product.getQuantity());

        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(product.getName());

        // This follows the same rule as the catalogue list: in Arabic, a name with any ASCII
        // letter aligns END, and one with none aligns START. Other languages keep the layout's
        // gravity.
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // An offer needs a special that is neither "0.00 AED" nor empty; then the special is shown
        // and the regular price is struck through. Otherwise the strike flag is cleared with & ~.
        // That matters because a recycled row may still carry the flag from an earlier offer item.
        if (!product.getSpecial().equals("0.00 AED") && !product.getSpecial().equals("")) {

            holder.textViewSpecialPrice.setVisibility(View.VISIBLE);
            holder.textViewSpecialPrice.setText(product.getSpecial());
            holder.textViewPrice.setText(product.getPrice());
            holder.textViewPrice.setPaintFlags(holder.textViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewSpecialPrice.setVisibility(View.GONE);
            holder.textViewPrice.setPaintFlags(holder.textViewPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPrice.setText(product.getPrice());

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListCartProduct != null ? arrayListCartProduct.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public TextView textViewTitle, textViewPrice, textViewQuantityNew, textViewSpecialPrice;
        public ImageView imageViewItem;
        public RelativeLayout relativeLayoutProductItem;
        ProgressBar progress_bar_loading;


        public Holder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantityNew = itemView.findViewById(R.id.textViewQuantityNew);
            textViewSpecialPrice = itemView.findViewById(R.id.textViewSpecialPrice);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);

        }
    }

}
