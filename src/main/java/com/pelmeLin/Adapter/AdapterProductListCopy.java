/*
 * Binds product Datum entries into catalogue rows for ActivityProductList and routes each row
 * action back to that activity. Each bind fills the row from the product: title, sponsored tag,
 * image, regular or special price, sale label, wishlist heart, cart-quantity button and
 * out-of-stock state. A tap can open ActivityProductDetail, open the activity's quantity picker
 * with the product's cart key from arrayListCart, or toggle the wishlist through addToWishList and
 * removeFromWishList. Those two requests share selectedProductId and the isLoading flag, so only
 * one wishlist request runs at a time, and on success each asks the activity to reload through
 * getProductByCategoryFromWishlist. The context is cast to ActivityProductList throughout, so it
 * must be one.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class AdapterProductListCopy extends RecyclerView.Adapter<AdapterProductListCopy.ViewHolder> {


    Context context;
    ArrayList<com.pelmeLin.Models.Productist.Datum> arrayListData;
    /**
     * Cart lines, used only to look up a product's cart key when the quantity picker opens. The
     * list may be null or empty, and then the key stays empty.
     */
    ArrayList<Product> arrayListCart;
    DelayedProgressDialog progressDialog;
    Session session;
    /**
     * Product id that the next wishlist request sends. The heart click sets it just before
     * addToWishList or removeFromWishList runs, because neither method takes a parameter.
     */
    int selectedProductId = 0;
    public Boolean found = false;
    /**
     * Cart key found by the most recent quantity-button tap. It is reset to empty before each
     * lookup.
     */
    String key = "";
    public Boolean foundCartProduct = false;
    /**
     * One flag for the whole adapter, not one per row: while a wishlist request is in flight, taps
     * on any row's heart are ignored. The click handler sets it, and it is cleared in onResponse
     * and onFailure of both requests, or at once when the user is not logged in.
     */
    boolean isLoading = false;

    public AdapterProductListCopy(Context context, ArrayList<com.pelmeLin.Models.Productist.Datum> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context);
    }

    @NonNull
    @Override
    public AdapterProductListCopy.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // isGridLayout is read only when a holder is created. Holders that already exist keep the
        // layout they were inflated with.
        View view = LayoutInflater.from(parent.getContext()).inflate(ActivityProductList.isGridLayout ? R.layout.cell_product_list : R.layout.cell_list_product_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AdapterProductListCopy.ViewHolder holder, int position) {
        final com.pelmeLin.Models.Productist.Datum product = arrayListData.get(position);

        try {
            // Html.fromHtml decodes tags and entities in the name. If it throws, the exception is
            // printed and the title keeps whatever text the recycled view already had.
            holder.textViewTitle.setText(Html.fromHtml(product.getName()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // In Arabic the title is aligned by script. A name with any ASCII letter, such as "Milk
        // 1L", gets END gravity, and a name with none gets START. In other languages the gravity
        // is left as the layout set it.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(product.getName());

        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        holder.textViewSponsored.setVisibility(View.GONE);
        // The starred value itself becomes the tag text. A null or empty value hides the tag.
        if (product.getIsStarred()!= null && !product.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(product.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }

        // When there is an image URL, the loading spinner is hidden once Picasso finishes, whether
        // the load succeeds or fails.
        if (product.getImage() != null && !product.getImage().equals("")) {
            Picasso.with(context).load(product.getImage()).into(holder.imageViewItem, new Callback() {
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
            // Cancelling matters because holders are recycled: a load started for the previous
            // product would otherwise finish into this row's image.
            Picasso.with(context).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // A special of exactly "0.00 AED" means there is no offer, so the plain price shows in the
        // primary colour and the offer line is hidden. Any other value, such as "8.50 AED", shows
        // the special in red with the original price struck through beside it. getSpecial must not
        // be null here.
        if (!product.getSpecial().equals("0.00 AED")) {
            holder.textViewPrice.setText(product.getSpecialFormated());
            holder.textViewPriceOffer.setText(product.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            holder.textViewPrice.setText(product.getPriceFormated());
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // Label text takes precedence over a label image. With neither, both sale views are
        // hidden.
        if (!product.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.imageViewSale.setVisibility(View.GONE);
            holder.textViewSale.setText(product.getLabel());

        } else if (!product.getLabelImage().isEmpty()) {
            Picasso.with(context).load(product.getLabelImage()).into(holder.imageViewSale);
            holder.imageViewSale.setVisibility(View.VISIBLE);
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        } else {
            holder.imageViewSale.setVisibility(View.GONE);
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            // The product id goes into the intent as a string. The activity's static isFirstTime
            // flag is set before the detail screen starts.
            intent.putExtra("product_id", product.getProductId().toString());
            ActivityProductList.isFirstTime = true;
            context.startActivity(intent);
        });

        // The heart's selected state mirrors getIsWishlist: "0" means the product is not in the
        // wishlist, and any other value means it is. The click handler reads this state to choose
        // between remove and add.
        holder.imageViewWishList.setSelected(!product.getIsWishlist().equals("0"));

        holder.imageViewWishList.setOnClickListener(v -> {
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {
                    selectedProductId = product.getProductId();
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        ((ActivityProductList) context).progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }
                } else {
                    // No request is made, so release the guard right away
                    isLoading = false;
                    ServerUtility.showValidationAlert((ActivityProductList) context, context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });

        // A cart quantity of "0" gets the gray outline, dark text and the black arrow. Any other
        // value gets the dark green fill, white text and the other arrow icon.
        if (product.getCartQuantity().equals("0")) {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.border_gray));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.colorTabText));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_black_down));
        } else {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_dark));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.arrow_down));
        }


        holder.textViewTotalQty.setText(product.getCartQuantity());
        holder.relativeLayoutAddToCartQty.setOnClickListener(v -> {

            key = "";
            // The loop compares the cart line's string id with the product id as text, and the
            // last match wins. For product 42 and a cart line with id "42" and key "abc", key
            // becomes "abc"; with no match the picker gets an empty key. The picker also receives
            // the cart quantity through Integer.parseInt, so that value must be a numeric string
            // such as "3".
            if (arrayListCart != null && !arrayListCart.isEmpty()) {
                for (Product cartObject : arrayListCart) {
                    if (cartObject.getProductId().equals(String.valueOf(product.getProductId()))) {
                        key = cartObject.getKey();
                    }
                }
            }

            ((ActivityProductList) context).openQuantityPicker(product.getProductId().toString(), key, Integer.parseInt(product.getCartQuantity()), product.getQuantity());
        });


        // Zero or negative stock hides the add-to-cart button and the plus-minus block and
        // overwrites the sale text with "Out of stock". This runs after the label branch, so it
        // replaces any label text set above. Stock above zero shows the add-to-cart button again,
        // but the plus-minus block is left in whatever state it had.
        if (product.getQuantity() <= 0) {
            holder.textViewSale.setText("Out of stock");
            holder.textViewOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        } else {
            holder.textViewOutOfStock.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListData != null ? arrayListData.size() : 0;
    }

    /**
     * Looks up every view the row may hold, once per holder. A view that the inflated layout lacks
     * comes back as null from findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewWight, textViewQuantity, textViewQty, textViewTotalQty, textViewSponsored, textViewTotalItemCount, textViewSale, textViewOutOfStock;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewItemPlus, imageViewItemMinus, imageViewSale, imageViewArrowQty;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock, relativeLayoutPlusMinus, relativeLayoutQty, relativeLayoutProgressMinus, relativeLayoutProgressPlus, relativeLayoutAddToCartQty;
        ProgressBar progress_bar_loading;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewWight = itemView.findViewById(R.id.textViewWight);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewQty = itemView.findViewById(R.id.textViewQty);
            textViewTotalQty = itemView.findViewById(R.id.textViewTotalQty);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            textViewSale = itemView.findViewById(R.id.textViewSale);
            textViewOutOfStock = itemView.findViewById(R.id.textViewOutOfStock);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);
            imageViewArrowQty = itemView.findViewById(R.id.imageViewArrowQty);
            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = itemView.findViewById(R.id.relativeLayoutQty);
            relativeLayoutProgressMinus = itemView.findViewById(R.id.relativeLayoutProgressMinus);
            relativeLayoutProgressPlus = itemView.findViewById(R.id.relativeLayoutProgressPlus);
            relativeLayoutAddToCartQty = itemView.findViewById(R.id.relativeLayoutAddToCartQty);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }

    public void addToWishList() {

        // The holder is passed to the client builder and then filled with the service that builder
        // created. The call is made on the service read back from the holder.
        final MyServiceHolder pass = new MyServiceHolder();
        final String access_token = session.getToken();
        pass.set(ApiClient.getNewAuthorizedClient(context, access_token, pass).create(ApiInterface.class));
        final ApiInterface apiService = pass.get();

        // The request carries the language preference and selectedProductId as text.
        Call<ResponseAddToWishList> call2 = apiService.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call2.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, final Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");

                // A 500 is logged to Firebase with the request URL, and handling continues.
                // Retrofit gives a null body for such a response, so no alert follows.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                // The guard and the spinner are cleared before the body is checked, so every
                // response releases them.
                isLoading = false;
                ((ActivityProductList) context).progressBarFav.setVisibility(View.GONE);
                if (response.body() != null) {

                    // On success the activity reloads products with arguments 1 and false, while
                    // removeFromWishList passes true instead. On failure the first server error
                    // message is shown, or Messages.TransctionFailed when the error list is empty.
                    if (response.body().getSuccess() == 1) {
                        ((ActivityProductList) context).getProductByCategoryFromWishlist(1, false);

                    } else {
                        ServerUtility.showValidationAlert((ActivityProductList) context, (response.body() != null && response.body().getError().size() > 0) ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {

                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                ((ActivityProductList) context).progressBarFav.setVisibility(View.GONE);
                // A network failure clears the guard and spinner the same way and logs the message
                // and URL to Firebase.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

            }
        });
    }

    public void removeFromWishList() {

        // A new dialog is created on each call and stored in progressDialog so the callbacks can
        // hide it.
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, ((ActivityProductList) context).getSupportFragmentManager());
        final MyServiceHolder pass = new MyServiceHolder();
        final String access_token = session.getToken();
        pass.set(ApiClient.getNewAuthorizedClient(context, access_token, pass).create(ApiInterface.class));
        final ApiInterface apiService = pass.get();

        Call<ResponseAddToWishList> call2 = apiService.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call2.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, final Response<ResponseAddToWishList> response) {
                // Any exception from hiding the dialog is printed and does not stop the handling
                // below.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;

                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {

                    // Success and error handling match addToWishList, except that the reload
                    // passes true.
                    if (response.body().getSuccess() == 1) {
                        ((ActivityProductList) context).getProductByCategoryFromWishlist(1, true);

                    } else {
                        ServerUtility.showValidationAlert((ActivityProductList) context, (response.body() != null && response.body().getError().size() > 0) ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {

                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                // A failure clears the guard, hides the dialog and logs to Firebase. No alert is
                // shown.
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

}
