/*
 * Binds promotion products from arrayListPromotion into product cells of a RecyclerView hosted by
 * FragmentPromotions. Each cell shows the name, image, regular or special price, sale label, stock
 * state, sponsored text, wish list state and cart quantity. Taps open ActivityProductDetail, hand
 * quantity editing to the fragment's openQuantityPicker, or toggle the wish list through
 * addToWishList and removeFromWishList. The wish list click handler stores the tapped product in
 * selectedProductId before calling either method, and both read it when building their Retrofit
 * call. On success both ask the fragment to reload its list, so the adapter itself never edits
 * arrayListPromotion after a wish list change.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Fragments.FragmentPromotions;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.Promotions.Datum;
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

public class AdapterPromotionListCopy extends RecyclerView.Adapter<AdapterPromotionListCopy.ViewHolder> {
    /**
     * Host fragment that supplies the context, the activity, the progressBarFav view, the quantity
     * picker and the list reload methods used below.
     */
    FragmentPromotions fragmentPromotions;
    /**
     * Rows to display; getItemCount treats null as empty, but onBindViewHolder indexes it
     * directly.
     */
    ArrayList<Datum> arrayListPromotion;
    /**
     * Current cart lines, searched only to find the cart key for a product when its quantity
     * button is tapped; may be null or empty.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * Product id of the most recent wish list tap, shared between the click handler and the two
     * wish list API methods; it is overwritten on every tap, so each call uses the id set just
     * before it.
     */
    int selectedProductId = 0;
    /**
     * The lists are kept as the same references the caller passes in, so later changes to them
     * show only after the adapter is notified.
     */
    public AdapterPromotionListCopy(FragmentPromotions fragmentPromotions,
                                    ArrayList<Datum> arrayListPromotion,
                                    ArrayList<Product> arrayListCart) {
        this.fragmentPromotions = fragmentPromotions;
        this.arrayListPromotion = arrayListPromotion;
        this.arrayListCart = arrayListCart;
        session = new Session(fragmentPromotions.getContext());
    }

    @NonNull
    @Override
    public AdapterPromotionListCopy.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same cell layout regardless of viewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterPromotionListCopy.ViewHolder holder, int position) {
        Datum item = arrayListPromotion.get(position);
        holder.textViewTitle.setText(Html.fromHtml(item.getName()));

        // Finds any run of Latin letters in the name; with the Arabic language setting, a name
        // such as "Fresh Milk" matches and gets END gravity, while a name with no Latin letters
        // gets START.
        Matcher matcher = Pattern.compile("[a-zA-Z]+").matcher(item.getName());
        // Gravity is only changed when the stored language is "ar"; for other languages the
        // layout's own gravity is left as is.
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // Picasso loads the image asynchronously, and both callbacks hide the loading spinner so
        // it does not stay visible after a failed download.
        if (item.getImage() != null && !item.getImage().equals("")){
            Picasso.with(fragmentPromotions.getContext()).
                    load(item.getImage()).into(holder.imageViewItem, new Callback() {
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
            // Cancelling the pending request matters because rows are recycled: without it, an
            // earlier load for this ImageView could finish later and show another product's image
            // here.
            Picasso.with(fragmentPromotions.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
        }
        // A special of exactly "0.00 AED" means no discount; otherwise, for example a special of
        // "8.00 AED", the special price is shown in red and the regular price is shown struck
        // through beside it.
        if (!item.getSpecial().equals("0.00 AED")) {
            holder.textViewPrice.setText(item.getSpecialFormated());

            holder.textViewPriceOffer.setText(item.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(fragmentPromotions.requireContext(), R.color.colorRed));
            // The strike-through flag is OR-ed onto the existing paint flags so other text styling
            // on the view is kept.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }else {
            holder.textViewPrice.setText(item.getPriceFormated());

            holder.textViewPrice.setTextColor(ContextCompat.getColor(fragmentPromotions.requireContext(), R.color.colorPrimary));
            // INVISIBLE rather than GONE keeps the offer view's space in the layout.
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);;
        }


        // A text label takes priority: it shows the sale tag and hides the label image; only with
        // an empty label is the label image used, and only when its URL is not empty.
        if (!item.getLabel().equals("")) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.imageViewSale.setVisibility(View.GONE);
            holder.textViewSale.setText(item.getLabel());
        }else {
            if (!item.getLabelImage().equals("")){
                Picasso.with(fragmentPromotions.requireContext()).
                        load(item.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            }else {
                holder.imageViewSale.setVisibility(View.GONE);
            }

            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }


        // Opens the product detail screen, passing the product id as a String extra under
        // "product_id".
        holder.itemView.setOnClickListener(v -> {
            Intent go = new Intent(fragmentPromotions.getContext(), ActivityProductDetail.class);
            go.putExtra("product_id", item.getProductId().toString());
            fragmentPromotions.requireActivity().startActivity(go);
        });

        // The heart starts selected for any isWishlist value other than "0", and its selected
        // state then decides whether a tap removes or adds.
        holder.imageViewWishList.setSelected(!item.getIsWishlist().equals("0"));

        // Logged-out users get an alert instead of an API call; logged-in users set
        // selectedProductId first, because addToWishList and removeFromWishList take no arguments
        // and read that field.
        holder.imageViewWishList.setOnClickListener(v -> {
            if (session.isLogin()){
                selectedProductId = item.getProductId();
                if (holder.imageViewWishList.isSelected()){
                    removeFromWishList();
                }else {
                    // The fragment's progressBarFav is shown here and hidden in both addToWishList
                    // callbacks; removal uses its own progress dialog instead.
                    fragmentPromotions.progressBarFav.setVisibility(View.VISIBLE);
                    addToWishList();
                }
            }else {
                ServerUtility.showValidationAlert(fragmentPromotions.requireActivity(), fragmentPromotions.requireActivity().getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
            }
        });


        // A view holds only one click listener, so this one, which starts the activity from the
        // fragment's context, is the one in effect for the row.
        holder.itemView.setOnClickListener(v -> {
            Intent go = new Intent(fragmentPromotions.requireContext(), ActivityProductDetail.class);
            go.putExtra("product_id", item.getProductId().toString());
            fragmentPromotions.requireContext().startActivity(go);
        });

        // Cart quantity arrives as a String; exactly "0" gives the gray bordered add-to-cart look,
        // and any other value gives the green filled quantity look with white text.
        if (item.getCartQuantity().equals("0")) {  //Button Add to Cart
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(fragmentPromotions.requireContext(), R.drawable.border_gray));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(fragmentPromotions.requireContext(), R.color.colorTabText));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(fragmentPromotions.requireContext(), R.mipmap.icon_black_down));
        } else {  // Button Quantity
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(fragmentPromotions.requireContext(), R.drawable.rounded_green_dark));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(fragmentPromotions.requireContext(), R.color.white));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(fragmentPromotions.requireContext(), R.mipmap.arrow_down));
        }

        holder.textViewTotalQty.setText(item.getCartQuantity());

        holder.relativeLayoutAddToCartQty.setOnClickListener(v -> {
            // key is a field reset to empty on every tap, so a product with no cart line is passed
            // to the picker with an empty key.
            key = "";
            if (arrayListCart != null && arrayListCart.size() > 0) {
                for (Product itemcart : arrayListCart) {
                    // Cart product ids are Strings, so the numeric id is converted before
                    // comparing; if several cart lines match, the last one's key is used.
                    if (itemcart.getProductId().equals(String.valueOf(item.getProductId()))) {
                        key = itemcart.getKey();
                    }
                }
            }
            // Integer.parseInt requires getCartQuantity to be a numeric String; the stock quantity
            // is passed too.
            fragmentPromotions.openQuantityPicker(item.getProductId().toString(), key, Integer.parseInt(item.getCartQuantity()), item.getQuantity());
        });

        // Zero or negative stock replaces the sale text with the out-of-stock string and hides
        // both the plus/minus controls and the quantity button.
        if (item.getQuantity() <= 0) {
            holder.textViewSale.setText(fragmentPromotions.getString(R.string.outOfStock));
            holder.textViewOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        } else {
            holder.textViewOutOfStock.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

        // Any non-empty isStarred value is itself shown as the sponsored text.
        if (item.getIsStarred() != null && !item.getIsStarred().isEmpty()){
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(item.getIsStarred());
        }else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayListPromotion != null ? arrayListPromotion.size() : 0;
    }

    // Add to Wish List API
    public void addToWishList() {

        // A fresh holder per call; it is passed to the client factory and then filled with the
        // created interface, and the request is made through holder.get(), so set must come before
        // get.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(fragmentPromotions.getContext(), token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);
        Call<ResponseAddToWishList> call = myServiceHolder.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                fragmentPromotions.progressBarFav.setVisibility(View.GONE);
                // A 500 response is recorded through FirebaseDatabaseHelper along with the request
                // URL, and handling then continues with the body check, which decides what the
                // user sees.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(fragmentPromotions.getContext(), "Internal server error", call.request().url().toString());
                }
                // A null body, as Retrofit gives for non-2xx responses, only hides the progress
                // bar and shows nothing further.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        fragmentPromotions.getPromotionsListFromFav(false, 1);  //rebind
                    } else {
                        // Shows the server's first error message when it sends any, falling back
                        // to Messages.TransctionFailed.
                        ServerUtility.showValidationAlert(fragmentPromotions.requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseAddToWishList> call, @NonNull Throwable t) {
                // Network or conversion failures hide the progress bar and record the message and
                // URL; no alert is shown to the user.
                Log.v("TAG", "onFailure" + t.getMessage());
                fragmentPromotions.progressBarFav.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(fragmentPromotions.getContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    //Remove From Wish List API
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, fragmentPromotions.getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(fragmentPromotions.getContext(), token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);
        Call<ResponseAddToWishList> call = myServiceHolder.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Hiding the dialog is wrapped so that an exception from it, which is only
                // printed, cannot stop the response handling below.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(fragmentPromotions.getContext(), "Internal server error", call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        fragmentPromotions.getPromotionsListFromFav(true, 1); //rebind
                    } else {
                        ServerUtility.showValidationAlert(fragmentPromotions.requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseAddToWishList> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // Unlike the response path, hiding the dialog here is not wrapped in a try block.
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(fragmentPromotions.getContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    public Boolean found = false;
    /**
     * Cart key for the quantity picker, filled by the quantity button's click handler from
     * arrayListCart.
     */
    String key = "";
    public Boolean foundCartProduct = false;


    /**
     * Looks up every cell view once when the holder is created, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewWight, textViewQuantity, textViewQty, textViewTotalQty, textViewSponsored;
        TextView textViewTotalItemCount, textViewSale, textViewOutOfStock;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart;
        ImageView imageViewItemPlus, imageViewItemMinus, imageViewSale, imageViewArrowQty;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock, relativeLayoutPlusMinus, relativeLayoutQty;
        RelativeLayout relativeLayoutProgressMinus, relativeLayoutProgressPlus, relativeLayoutAddToCartQty;
        ProgressBar progress_bar_loading;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewPriceOffer = v.findViewById(R.id.textViewPriceOffer);
            textViewPrice = v.findViewById(R.id.textViewPrice);
            textViewWight = v.findViewById(R.id.textViewWight);
            textViewQuantity = v.findViewById(R.id.textViewQuantity);
            textViewQty = v.findViewById(R.id.textViewQty);
            textViewTotalQty = v.findViewById(R.id.textViewTotalQty);
            textViewSponsored = v.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount = v.findViewById(R.id.textViewTotalItemCount);
            textViewSale = v.findViewById(R.id.textViewSale);
            textViewOutOfStock = v.findViewById(R.id.textViewOutOfStock);

            imageViewItem = v.findViewById(R.id.imageViewItem);
            imageViewWishList = v.findViewById(R.id.imageViewWishList);
            imageViewMinus = v.findViewById(R.id.imageViewMinus);
            imageViewPlus = v.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = v.findViewById(R.id.imageViewAddToCart);
            imageViewItemPlus = v.findViewById(R.id.imageViewItemPlus);
            imageViewItemMinus = v.findViewById(R.id.imageViewItemMinus);
            imageViewSale = v.findViewById(R.id.imageViewSale);
            imageViewArrowQty = v.findViewById(R.id.imageViewArrowQty);

            relativeLayoutSaleTag = v.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = v.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = v.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = v.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = v.findViewById(R.id.relativeLayoutQty);
            relativeLayoutProgressMinus = v.findViewById(R.id.relativeLayoutProgressMinus);
            relativeLayoutProgressPlus = v.findViewById(R.id.relativeLayoutProgressPlus);
            relativeLayoutAddToCartQty = v.findViewById(R.id.relativeLayoutAddToCartQty);
            // The spinner shown while the product image loads; onBindViewHolder hides it from the
            // Picasso callbacks.
            progress_bar_loading = v.findViewById(R.id.progress_bar_loading);
        }
    }

}
