/*
 * Fills search-result cells, grid or list, with each product's name, image, regular or sale price,
 * sale label or label image, stock state, sponsor text, wishlist state and cart quantity. Cart
 * data comes from a second list passed in at construction. It is matched to each product by
 * comparing the cart product id string with the search product id. A wishlist tap stores the
 * product id in a field, then calls addToWishList or removeFromWishList; on success these ask the
 * hosting search screen to reload through searchFromList. A quantity tap collects the product's
 * cart key and hands off to the screen's quantity picker.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.Search.Product;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivitySearch;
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

import retrofit2.Call;
import retrofit2.Response;

public class AdapterSearchProductList extends RecyclerView.Adapter<AdapterSearchProductList.ViewHolder> {

    /**
     * Product id of the last wishlist tap. The click handler sets it just before calling
     * addToWishList or removeFromWishList, and the request reads it. It is zero until the first
     * tap.
     */
    private int selectedProductId = 0;
    public Boolean found = false;
    /**
     * Cart key of the product whose quantity button was last tapped. It is reset to empty on each
     * tap, so it stays empty when the product is not in the cart.
     */
    String key = "";
    /**
     * Reset to false at the start of every bind and set true when the bound product appears in the
     * cart list. One field serves all rows, so it reflects only the most recent bind.
     */
    public Boolean foundCartProduct = false;
    public Boolean isProductLoading = false;
    /**
     * The hosting search screen. It serves as the Android context and supplies progressBarFav,
     * searchFromList and openQuantityPicker.
     */
    ActivitySearch context;
    ArrayList<Product> arrayListData;
    /**
     * Cart contents, used to look up quantities and cart keys for search results. Binding iterates
     * it without a null check, so it must be non-null before any row is bound.
     */
    ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart;
    Session session;
    /**
     * Replaced with a new dialog on every wishlist request. The response callbacks hide whatever
     * dialog this field holds at the moment they run.
     */
    DelayedProgressDialog progressDialog;

    /**
     * Both lists are kept by reference, not copied, so the screen can change them in place and
     * then notify the adapter.
     */
    public AdapterSearchProductList(ActivitySearch context, ArrayList<Product> arrayListData, ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen from the static ActivitySearch.isGridLayout only when a holder is
        // created. Changing the flag affects only holders created after the change.
        View view = LayoutInflater.from(parent.getContext()).inflate(ActivitySearch.isGridLayout ? R.layout.cell_product_list : R.layout.cell_list_product_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Product model = arrayListData.get(position);
        // Names may carry HTML markup or entities, so they are rendered through Html.fromHtml
        // rather than set as plain text.
        holder.textViewTitle.setText(Html.fromHtml(model.getName()));
        // With an image URL, Picasso loads it and either callback hides the row's spinner. With no
        // URL, any pending load on this recycled view is cancelled and the old picture cleared, so
        // a previous row's image does not remain.
        if (model.getImage() != null && !model.getImage().equals("")) {
            Picasso.with(context).load(model.getImage()).into(holder.imageViewItem, new Callback() {
                @Override
                public void onSuccess() {
                    Animation expandIn = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
            });
        } else {
            Picasso.with(context).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // Any special value other than the exact string "0.00 AED" counts as a sale. The special
        // price is then shown in red, with the regular price struck through beside it; a zero
        // special written in any other form would also be shown as a sale.
        if (!model.getSpecial().equals("0.00 AED")) {
            holder.textViewPrice.setText(model.getSpecialFormated());
            holder.textViewPriceOffer.setText(model.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            // The strike-through flag is ORed into the existing paint flags, so other flags on the
            // view are kept.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Log.e("SALE TEXT", "onBindViewHolder: " + model.getLabel());
        } else {
            holder.textViewPrice.setText(model.getPriceFormated());
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // INVISIBLE rather than GONE keeps the old-price view's layout space on rows without a
            // sale.
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // Text wins over an image. With label text, the sale tag is shown and the label image
        // hidden. With no text, the label image is loaded if its URL is non-empty, and the tag is
        // hidden. Both getters must return non-null, because equals is called on them.
        if (!model.getLabel().equals("")) {

            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(model.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            if(!model.getLabelImage().equals("")){
                Picasso.with(context).load(model.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }

        // Opens the detail screen with the product id passed as the string extra "product_id".
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", model.getProductId().toString());
            context.startActivity(intent);
        });

        // Scans the cart for this product and stops at the first match. That match's quantity
        // string goes into both quantity views.
        foundCartProduct = false;
        for (com.pelmeLin.Models.CartView.Product products : arrayListCart) {

            if (products.getProductId().equals(String.valueOf(model.getProductId()))) {
                foundCartProduct = true;
                holder.textViewQty.setText(products.getQuantity());
                holder.textViewQuantity.setText(products.getQuantity());
                break;
            }

        }

        // The heart is selected unless isWishlist is exactly "0". At tap time this selected state
        // decides whether the tap removes or adds. Only the add path shows the screen's
        // progressBarFav, and guests get a login prompt instead.
        holder.imageViewWishList.setSelected(!model.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(view -> {
            if (session.isLogin()) {
                selectedProductId = model.getProductId();
                if(holder.imageViewWishList.isSelected()) {
                    removeFromWishList();
                } else {
                    context.progressBarFav.setVisibility(View.VISIBLE);
                    addToWishList();
                }
            } else {
                ServerUtility.showValidationAlert(context, context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
            }

        });
        // A cart quantity of "0" gives the grey outlined button with a black arrow. Any other
        // string gives the dark green filled style with white text and a different arrow. The raw
        // string is shown as the count.
        if (model.getCartQuantity().equals("0")){
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.border_gray));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.colorTabText));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_black_down));
        } else {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_dark));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.arrow_down));
        }
        holder.textViewTotalQty.setText(model.getCartQuantity());

        // Looks up this product's cart key at tap time, not bind time, so it reflects the cart
        // list as it is when tapped. The loop does not break, so if several cart entries match,
        // the last one's key is used. The key stays empty when the cart list is null, empty or has
        // no match.
        holder.relativeLayoutAddToCartQty.setOnClickListener(view -> {
            key = "";
            if(arrayListCart!=null && arrayListCart.size() > 0){

                for (com.pelmeLin.Models.CartView.Product product : arrayListCart) {

                    if (product.getProductId().equals(String.valueOf(model.getProductId()))) {
                        key = product.getKey();
                        Log.e("key", "onBindViewHolder: " + key);
                    }

                }
            }
            // The picker receives the id, cart key, current cart quantity and available stock. The
            // cart quantity must be an integer string, or parseInt throws NumberFormatException
            // inside the click.
            context.openQuantityPicker(model.getProductId().toString(), key, Integer.parseInt(model.getCartQuantity()), model.getQuantity());
        });


        // Stock of zero or below hides the quantity and plus/minus controls and shows the
        // out-of-stock view. It also overwrites the sale label text with "Out of stock", replacing
        // any label set above.
        if(model.getQuantity()<= 0) {

            holder.textViewSale.setText("Out of stock");
            holder.textViewOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        } else {
            holder.textViewOutOfStock.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

        // Handle isStarred
        if (model.getIsStarred() != null && !model.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(model.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the search results only; the cart list's size plays no part.
        return arrayListData.size();
    }

    /**
     * Looks up every view once per holder. Both cell layouts must contain each view that
     * onBindViewHolder uses, because findViewById returns null for an absent id and binding calls
     * methods on these views without checks.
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

    /**
     * Shows a blocking progress dialog, builds an authorized client from the session token and
     * asks the server to add selectedProductId, sending the stored "Lang" preference. A success
     * value of 1 makes the search screen reload with searchFromList(false). Any other success
     * value hides progressBarFav and shows the first server error, or Messages.TransctionFailed
     * when the error list is empty.
     */
    public void addToWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getSupportFragmentManager());
        // The holder is passed to the client factory first and receives the created interface only
        // afterwards, which is why set follows create.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String authToken = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, authToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);
        Call<ResponseAddToWishList> call = apiInterface.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToWishList> call, @NonNull Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // Hiding the dialog is wrapped in try/catch, so an exception while dismissing it
                // does not stop the rest of the response handling.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A 500 status is logged to Firebase with the request URL, and handling then
                // continues with whatever body was parsed.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.searchFromList(false);
                    } else {
                        context.progressBarFav.setVisibility(View.GONE);
                        ServerUtility.showValidationAlert(context, (response.body() != null) ? response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed : Messages.TransctionFailed);
                    }
                } else {
                    // A response without a parsed body only hides the favourite spinner, with no
                    // message to the user.
                    context.progressBarFav.setVisibility(View.GONE);
                }
            }

            // A network or conversion failure hides both the dialog and progressBarFav and logs
            // the throwable's message with the URL to Firebase.
            @Override
            public void onFailure(@NonNull Call<ResponseAddToWishList> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                context.progressBarFav.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Removal counterpart of addToWishList, with the same client setup, dialog handling and 500
     * logging. Success reloads with searchFromList(true). A failed result shows the same error
     * message. A null body or a network failure only hides the dialog; progressBarFav is not
     * touched on this path.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String authToken = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, authToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);
        Call<ResponseAddToWishList> call = apiInterface.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToWishList> call, @NonNull Response<ResponseAddToWishList> response) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.searchFromList(true);
                    } else {
                        ServerUtility.showValidationAlert(context, (response.body() != null) ? response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseAddToWishList> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });

    }
}
