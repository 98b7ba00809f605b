/*
 * Shows the related products on a product detail screen as a list of cards and lets the user act
 * on each one. onBindViewHolder fills a recycled card from one Related item and the cart list, and
 * wires its clicks back to the hosting ActivityProductDetail, using that activity's public
 * wishlist views, openQuantityPicker and getProductDetailsProductList. A wishlist click stores the
 * product id in selectedProductId, then addToWishList or removeFromWishList reads it to build an
 * authorized Retrofit call. When the server reports success, the adapter asks the activity to
 * reload its product data rather than changing the card itself.
 */
package com.pelmeLin.Adapter;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.ProductDetail.Related;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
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

public class AdapterRelatedProducts extends RecyclerView.Adapter<AdapterRelatedProducts.ViewHolder> {
    /**
     * Session supplies the language preference, login state and auth token used by binding and
     * both wishlist calls.
     */
    Session session;
    /**
     * Held as the concrete activity type because the adapter touches its wishlist overlay views
     * and calls its methods directly.
     */
    ActivityProductDetail context;
    ArrayList<Related> arrayListData;
    /**
     * Cart lines are matched to related items by comparing the cart's string product id with the
     * item's id turned into a string.
     */
    ArrayList<Product> arrayListCart;
    /**
     * Only removeFromWishList creates this dialog; the callbacks later hide whichever instance it
     * holds.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Written by a wishlist click just before the request is sent, so it always holds the id of
     * the last product tapped.
     */
    int selectedProductId=0;
    public Boolean found = false;
    /**
     * Cart line key passed to the quantity picker; reset to empty on every picker click.
     */
    String key = "";
    /**
     * Reset on every bind and set to true when the bound product is in the cart, so after a bind
     * it describes only the last bound card.
     */
    public Boolean foundCartProduct = false;

    /**
     * The cart list is read on every bind and every picker click, so later changes the caller
     * makes to it show up on the next bind.
     */
    public AdapterRelatedProducts(ActivityProductDetail context, ArrayList<Related> arrayListData,ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(this.context);
    }

    @Override
    public AdapterRelatedProducts.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_list_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterRelatedProducts.ViewHolder holder, int position) {
        final Related data = arrayListData.get(position);

        // Names are run through Html.fromHtml so that entities or tags in them are rendered rather
        // than shown raw.
        holder.textViewTitle.setText(Html.fromHtml(data.getName()));

        // Detects any run of Latin letters in the raw name, so a mixed Arabic and English title
        // counts as Latin.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(data.getName());

        // In Arabic, titles containing Latin letters are aligned to the end
        if (session.getPrefValue("Lang").equals("ar")){
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }
        // Cancelling the pending load and clearing the image stops a recycled card from showing
        // the previous product's picture when an earlier request finishes late.
        Picasso.with(context).cancelRequest(holder.imageViewItem);
        holder.imageViewItem.setImageDrawable(null);
        holder.progress_bar_loading.setVisibility(View.GONE);
        // The spinner is shown only when there is a non-empty image URL; both callbacks hide it,
        // so it never stays up after a failed load.
        if (data.getImage() != null) {
            if (!data.getImage().equals("")) {
                holder.progress_bar_loading.setVisibility(View.VISIBLE);
                Picasso.with(context).load(data.getImage()).into(holder.imageViewItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress_bar_loading.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError() {
                        holder.progress_bar_loading.setVisibility(View.GONE);
                    }
                });
            }
        }

        // The literal "0.00 AED" marks a product with no special price. For example, a special of
        // "8.00 AED" shows the special price in red, with the regular price beside it struck
        // through.
        if (!data.getSpecial().equals("0.00 AED")) {
            holder.textViewPrice.setText(data.getSpecialFormated());
            holder.textViewPriceOffer.setText(data.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewPrice.setText(data.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // Opening a related product starts a new ActivityProductDetail with the product id passed
        // as a string.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", data.getProductId().toString());
            context.startActivity(intent);
        });

        foundCartProduct = false;
       // Stops at the first cart line for this product; if none matches, the quantity texts are
       // left as they were.
       for (Product cartProduct : arrayListCart) {
            if (cartProduct.getProductId().equals(String.valueOf(data.getProductId()))) {
                foundCartProduct = true;
                holder.textViewQty.setText(cartProduct.getQuantity());
                holder.textViewQuantity.setText(cartProduct.getQuantity());
                break;
            }
        }

        // isWishlist "0" means not wishlisted; any other value selects the heart icon, and that
        // selected state decides between removing and adding on click.
        holder.imageViewWishList.setSelected(!data.getIsWishlist().equals("0"));

        // The icon's selected state is not flipped here; it changes only when a successful request
        // makes the activity reload and the list rebinds.
        holder.imageViewWishList.setOnClickListener(v -> {
            if (session.isLogin()) {
                selectedProductId = data.getProductId();
                // Removal shows the activity's full wishlist overlay with a spinner and a
                // "removing" message, while adding shows only the small progress bar.
                if (holder.imageViewWishList.isSelected()) {
                    context.relativeLayoutSuccessFullWishlist.setVisibility(View.VISIBLE);
                    context.progressWishList.setVisibility(View.VISIBLE);
                    context.progressWishList.show();
                    context.imageViewWishListConfirm.setVisibility(View.GONE);
                    context.textViewSuccessWishlist.setText(context.getResources().getString(R.string.RemovingToWishlist));
                    removeFromWishList();
                } else {
                    context.progressBarFav.setVisibility(View.VISIBLE);
                    addToWishList();
                }
            } else {
                ServerUtility.showValidationAlert(context, context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
            }
        });

        // A non-empty label image URL shows the sale badge loaded by Picasso; an empty one hides
        // it.
        if (!data.getLabelImage().isEmpty()) {
            holder.imageViewSale.setVisibility(View.VISIBLE);
            Picasso.with(context).load(data.getLabelImage()).into(holder.imageViewSale);
        } else {
            holder.imageViewSale.setVisibility(View.GONE);
        }

        // The cart quantity is a string: "0" gives the gray outlined picker with a black arrow,
        // and any other value gives the dark green picker with white text.
        if (data.getCartQuantity().equals("0")) {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context,R.drawable.border_gray));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.colorTabText));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_black_down));
        } else {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_green_dark));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.arrow_down));
        }

        holder.textViewTotalQty.setText(data.getCartQuantity());

        holder.relativeLayoutAddToCartQty.setOnClickListener(v -> {
            // The loop has no break, so if several cart lines share the product id, the key of the
            // last one wins. It stays empty when the product is not in the cart.
            key = "";
            if (arrayListCart != null && arrayListCart.size() > 0) {
                for (Product item : arrayListCart) {
                    if (item.getProductId().equals(String.valueOf(data.getProductId()))) {
                        key = item.getKey();
                    }
                }
            }
              // Integer.parseInt needs getCartQuantity to be a plain integer string, otherwise the
              // click throws; data.getQuantity() is passed as the stock limit for the picker.
              context.openQuantityPicker(data.getProductId().toString(),key, Integer.parseInt(data.getCartQuantity()), data.getQuantity());
        });

        // A stock quantity of zero or less replaces the quantity picker and plus/minus controls
        // with the out-of-stock banner.
        if (data.getQuantity() <= 0) {
            holder.textViewSale.setText("Out of stock");
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        } else {
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

        // Any non-empty isStarred value is shown as the sponsored tag text.
        if (data.getIsStarred() != null && !data.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(data.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Looks up every view of cell_product_list_new once, so binding does not have to search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice
                , textViewWight, textViewQuantity, textViewQty, textViewTotalQty,textViewSponsored,
                textViewTotalItemCount,textViewSale;
        ImageView imageViewItem, imageViewWishList, imageViewMinus
                , imageViewPlus, imageViewAddToCart, imageViewItemPlus, imageViewItemMinus,imageViewSale,imageViewArrowQty;
        RelativeLayout relativeLayoutSaleTag,relativeLayoutAddCart,relativeLayoutOutOfStock,
                relativeLayoutPlusMinus, relativeLayoutQty,relativeLayoutProgressMinus,relativeLayoutProgressPlus,relativeLayoutAddToCartQty;
        ProgressBar progress_bar_loading;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewWight = itemView.findViewById(R.id.textViewWight);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewQty = itemView.findViewById(R.id.textViewQty);
            textViewTotalQty = itemView.findViewById(R.id.textViewTotalQty);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount= itemView.findViewById(R.id.textViewTotalItemCount);
            textViewSale = itemView.findViewById(R.id.textViewSale);

            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);
            imageViewArrowQty = itemView.findViewById(R.id.imageViewArrowQty);

            relativeLayoutSaleTag= itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart=itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock=itemView.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = itemView.findViewById(R.id.relativeLayoutQty);
            relativeLayoutProgressMinus = itemView.findViewById(R.id.relativeLayoutProgressMinus);
            relativeLayoutProgressPlus = itemView.findViewById(R.id.relativeLayoutProgressPlus);
            relativeLayoutAddToCartQty = itemView.findViewById(R.id.relativeLayoutAddToCartQty);

            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }

    }

    /**
     * The service holder is passed into the client builder before it is filled, so set must run
     * before get. The request carries the current language and selectedProductId.
     */
    public void addToWishList() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface services = ApiClient.getNewAuthorizedClient(context, token,myServiceHolder).create(ApiInterface.class);

        myServiceHolder.set(services);
        Call<ResponseAddToWishList> call = myServiceHolder.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {

            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                context.progressBarFav.setVisibility(View.GONE);
                // A 500 response is recorded in Firebase with the request URL, and its body is
                // still checked below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Success reloads the activity's product data with false, whereas removal
                        // passes true; a null body does nothing beyond hiding the progress bar.
                        context.getProductDetailsProductList(false);
                    } else {
                        // Falls back to the generic failure message when the server sends no error
                        // strings, and otherwise shows the first one.
                        String error = Messages.TransctionFailed;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            error = response.body().getError().get(0);
                        }
                        ServerUtility.showValidationAlert(context, error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                context.progressBarFav.setVisibility(View.GONE);
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
            }
        });
    }

    /**
     * Mirrors addToWishList, but blocks the screen with a DelayedProgressDialog, which both
     * callbacks hide before doing anything else.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface services = ApiClient.getNewAuthorizedClient(context, token,myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(services);
        Call<ResponseAddToWishList> call = myServiceHolder.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {

            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                try {
                    // Hiding is wrapped in a try block, so an exception thrown while dismissing
                    // the dialog is printed and the response is still handled.
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getProductDetailsProductList(true);
                    } else {
                        String error = Messages.TransctionFailed;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            error = response.body().getError().get(0);
                        }
                        ServerUtility.showValidationAlert(context, error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
            }
        });

    }

}
