/*
 * Lists an order's products inside the OrderProductListPopUp bottom sheet. Each row shows the
 * name, the price, a "Qty: " quantity label and a rounded image loaded with Picasso, with a
 * spinner while it loads. The sheet's getContext() supplies the Android context for Session and
 * Picasso, so the sheet must be attached when the adapter is built and bound. With the "Lang"
 * preference set to "ar", the title's alignment depends on whether the name contains Latin
 * letters.
 */
package com.pelmeLin.Adapter;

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

import com.pelmeLin.BottomSheet.OrderProductListPopUp;
import com.pelmeLin.Models.OrderHistory.Product;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterOrderProductPopUp extends RecyclerView.Adapter<AdapterOrderProductPopUp.Holder> {

    /**
     * This is the bottom sheet fragment, not an Activity; every use goes through getContext().
     */
    OrderProductListPopUp context;
    List<Product> arrayListCartProduct;
    Session session;


    public class Holder extends RecyclerView.ViewHolder {

        public TextView textViewTitle,textViewPrice,textViewQuantityNew;
        public ImageView imageViewItem;
        public RelativeLayout relativeLayoutProductItem;
        ProgressBar progress_bar_loading;

        public Holder(View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewQuantityNew = view.findViewById(R.id.textViewQuantityNew);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = view.findViewById(R.id.relativeLayoutProductItem);
            progress_bar_loading = view.findViewById(R.id.progress_bar_loading);

        }
    }


    public AdapterOrderProductPopUp(OrderProductListPopUp context, List<Product> arrayListCartProduct) {
        this.context = context;
        this.arrayListCartProduct = arrayListCartProduct;
        // The Session is created once, from the fragment's context at construction time.
        this.session = new Session(context.getContext());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        Product cartProduct = arrayListCartProduct.get(position);

        holder.textViewTitle.setText(cartProduct.getName());

        // Built on every bind: corners of radius 5, no border, not oval.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadius(5)
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .build();

        // With a null or empty image URL nothing is loaded; the image is cleared and the loading
        // spinner is hidden.
        if(cartProduct.getImage() != null && ! cartProduct.getImage().equals("")) {
            // The spinner is shown before the load starts. Both the success and error callbacks
            // hide it, so it does not stay visible when a load fails.
            holder.progress_bar_loading.setVisibility(View.VISIBLE);
            Picasso.with(context.getContext()).load(cartProduct.getImage())
                    .transform(transformation)
                    .into(holder.imageViewItem, new com.squareup.picasso.Callback() {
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
            // Cancelling the request stops an earlier load, started for this recycled holder, from
            // finishing later and filling the cleared image.
            Picasso.with(context.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }
        holder.textViewPrice.setText(cartProduct.getPrice());

        // A quantity of 2 shows as "Qty: 2".
        holder.textViewQuantityNew.setText("Qty: "+cartProduct.getQuantity());

        // The pattern matches one or more ASCII letters, and find() looks anywhere in the name.
        // For example, "Pizza Margherita" matches and is aligned to END, while a name written only
        // in Arabic script aligns to START. In other languages the gravity is left as the layout
        // sets it.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(cartProduct.getName());
        if (session.getPrefValue("Lang").equals("ar")) {

            if  (m.find ()) {
                // name contains Latin letters
                holder.textViewTitle.setGravity(Gravity.END);
            }
            else {
                // name has no Latin letters
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return arrayListCartProduct != null ? arrayListCartProduct.size() : 0 ;
    }
}
