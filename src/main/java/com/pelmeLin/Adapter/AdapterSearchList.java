/*
 * Binds product search results to list rows and tracks the user's wishlist and cart actions on
 * them. arrayListData supplies the rows. arrayListCart is searched by string product id to show
 * each row's cart count and to find the cart key. Wishlist taps first store the product id in
 * selectedProductId, then call addToWishList or removeFromWishList. Each of those sends one
 * authorized Retrofit request, and on success calls FragmentSearch.searchFromList so the results
 * reload. Quantity taps pass the product id, the cart key and the cart quantity to
 * FragmentSearch.openQuantityPicker.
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

import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Fragments.FragmentSearch;
import com.pelmeLin.Models.Search.Product;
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
import retrofit2.Retrofit;

public class AdapterSearchList extends RecyclerView.Adapter<AdapterSearchList.ViewHolder> {
    /**
     * The hosting fragment, not an Android Context. Rows reach its context, activity,
     * progressBarFav, searchFromList and openQuantityPicker through it.
     */
    FragmentSearch context;
    ArrayList<Product> arrayListData;
    /**
     * Cart lines whose product ids are strings. Rows compare them against String.valueOf of the
     * search product's Integer id.
     */
    ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart;
    Session session;
    /**
     * Shared by every row. The wishlist click writes it just before the add or remove call, so
     * each request uses the product tapped most recently.
     */
    private int selectedProductId = 0;
    /**
     * Holds the dialog shown by removeFromWishList so its callbacks can hide it. Each remove call
     * replaces it.
     */
    DelayedProgressDialog progressDialog;
    public Boolean found = false;
    public Boolean foundCartProduct = false;
    public Boolean isProductLoading = false;
    /**
     * Cart entry key for the tapped row, handed to openQuantityPicker. It is written only inside
     * the quantity click listener.
     */
    String key = "";
    AdjustEvent adjustEvent;

    /**
     * Both lists are kept by reference, not copied, so changes the fragment makes to them show up
     * on the next bind. The Session is built from the fragment's context.
     */
    public AdapterSearchList(FragmentSearch context, ArrayList<Product> arrayListData, ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context.getContext());
    }

    @Override
    public ViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The static isGridLayout flag picks grid or list cells when a holder is created. Binding
        // never checks the flag again, so existing holders keep the layout they were inflated
        // with.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(FragmentSearch.isGridLayout ? R.layout.cell_product_list : R.layout.cell_list_product_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Product taskDetail = arrayListData.get(position);

        // Html.fromHtml renders any markup or entities in the name instead of showing them raw.
        viewHolder.textViewTitle.setText(Html.fromHtml(taskDetail.getName()));
        // In Arabic mode, a name with at least one Latin letter is aligned END and any other name
        // START. For example "Milk 1L" matches and goes END, while an all-Arabic name goes START.
        // Other languages leave gravity unchanged.
        Pattern reg = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = reg.matcher(taskDetail.getName());
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                viewHolder.textViewTitle.setGravity(Gravity.END);
            } else {
                viewHolder.textViewTitle.setGravity(Gravity.START);
            }
        }
        // Holders are recycled, so any pending Picasso load for this ImageView is cancelled and
        // the old image cleared. Otherwise an earlier row's picture could appear here.
        Picasso.with(context.getContext()).cancelRequest(viewHolder.imageViewItem);
        viewHolder.imageViewItem.setImageDrawable(null);
        viewHolder.progress_bar_loading.setVisibility(View.GONE);
        if (taskDetail.getImage() != null) {
            if (!taskDetail.getImage().equals("")) {
                // The spinner shows only while a real URL loads. A null or empty image leaves it
                // hidden, and both callbacks hide it whether the load succeeds or fails.
                viewHolder.progress_bar_loading.setVisibility(View.VISIBLE);
                Picasso.with(context.getContext()).load(taskDetail.getImage()).into(viewHolder.imageViewItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.progress_bar_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        viewHolder.progress_bar_loading.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Any special value other than the exact string "0.00 AED" counts as an offer. The special
        // price then shows in red, with the regular price beside it struck through.
        if (!taskDetail.getSpecial().equals("0.00 AED")) {
            viewHolder.textViewPrice.setText(taskDetail.getSpecialFormated());
            viewHolder.textViewPriceOffer.setText(taskDetail.getPriceFormated());
            viewHolder.textViewPriceOffer.setVisibility(View.VISIBLE);
            viewHolder.textViewPrice.setTextColor(ContextCompat.getColor(context.requireActivity(), R.color.colorRed));
            viewHolder.textViewPriceOffer.setPaintFlags(viewHolder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Log.e("SALE TEXT", "onBindViewHolder: " + taskDetail.getLabel());
        } else {
            viewHolder.textViewPrice.setText(taskDetail.getPriceFormated());
            viewHolder.textViewPrice.setTextColor(ContextCompat.getColor(context.requireActivity(), R.color.colorPrimary));
            viewHolder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // Label text wins over a label image. A non-empty label shows the sale tag and hides the
        // image. Otherwise the image shows only if its URL is non-empty, and the tag is hidden.
        if (!taskDetail.getLabel().equals("")) {
            viewHolder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            viewHolder.textViewSale.setText(taskDetail.getLabel());
            viewHolder.imageViewSale.setVisibility(View.GONE);
        } else {
            if (!taskDetail.getLabelImage().equals("")) {
                Picasso.with(context.requireContext()).load(taskDetail.getLabelImage()).into(viewHolder.imageViewSale);
                viewHolder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewSale.setVisibility(View.GONE);
            }
            viewHolder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }
        // Opens the product detail screen with the product id passed as a string extra named
        // "product_id".
        viewHolder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", taskDetail.getProductId().toString());
            context.startActivity(intent);
        });

        // This is reset on every bind. Ids are compared as strings, so the Integer product id is
        // converted first. The count comes from the first matching cart entry. Example: with cart
        // ids ["7", "12"] and product 12, the first pass hides the count, and the second shows it
        // and stops. With an empty cart the count is hidden.
        foundCartProduct = false;
        viewHolder.textViewTotalItemCount.setVisibility(View.INVISIBLE);
        for (com.pelmeLin.Models.CartView.Product prod : arrayListCart) {
            if (prod.getProductId().equals(String.valueOf(taskDetail.getProductId()))) {
                foundCartProduct = true;
                viewHolder.textViewQty.setText(prod.getQuantity());
                viewHolder.textViewTotalItemCount.setVisibility(View.VISIBLE);
                viewHolder.textViewTotalItemCount.setText(prod.getQuantity());
                Log.e("FOUND PRODUCTS", ": ");
                break;
            } else {
                viewHolder.textViewTotalItemCount.setVisibility(View.INVISIBLE);
            }

        }

        // Any isWishlist value other than "0" shows the heart as selected. The click handler reads
        // this selected state to choose between remove and add.
        viewHolder.imageViewWishList.setSelected(!taskDetail.getIsWishlist().equals("0"));
        viewHolder.imageViewWishList.setOnClickListener(view -> {
            if (session.isLogin()) {
                // Stored before either call, because addToWishList and removeFromWishList read the
                // field rather than take a parameter.
                selectedProductId = taskDetail.getProductId();

                if (viewHolder.imageViewWishList.isSelected()) {
                    removeFromWishList();
                } else {
                    // Only the add path uses the fragment's progressBarFav. The remove path shows
                    // its own dialog.
                    context.progressBarFav.setVisibility(View.VISIBLE);
                    addToWishList();
                }
            } else {
                ServerUtility.showValidationAlert(context.requireActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
            }
        });

        // A cart quantity of "0" gives the gray outlined style. Any other string, such as "3",
        // gives the dark green fill with white text and a different arrow.
        if (taskDetail.getCartQuantity().equals("0")) {
            viewHolder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context.requireContext(), R.drawable.border_gray));
            viewHolder.textViewTotalQty.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.colorTabText));
            viewHolder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context.requireContext(), R.mipmap.icon_black_down));
        } else {
            viewHolder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context.requireContext(), R.drawable.rounded_green_dark));
            viewHolder.textViewTotalQty.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.white));
            viewHolder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context.requireContext(), R.mipmap.arrow_down));
        }

        // The label shows the raw cart quantity string from the search result, not the count taken
        // from arrayListCart.
        viewHolder.textViewTotalQty.setText(taskDetail.getCartQuantity());

        // key is reset on each tap, so it stays "" when no cart entry matches. When several
        // entries match, the last one wins.
        viewHolder.relativeLayoutAddToCartQty.setOnClickListener(view -> {
            key = "";
            if (arrayListCart != null && arrayListCart.size() > 0) {
                for (com.pelmeLin.Models.CartView.Product prod : arrayListCart) {
                    if (prod.getProductId().equals(String.valueOf(taskDetail.getProductId()))) {
                        key = prod.getKey();
                    }
                }
            }
            // Integer.parseInt needs getCartQuantity to be a plain integer string, for example "2"
            // becomes 2. Otherwise it throws NumberFormatException. The stock quantity is passed
            // along with it.
            context.openQuantityPicker(taskDetail.getProductId().toString(), key, Integer.parseInt(taskDetail.getCartQuantity()),taskDetail.getQuantity());
        });
        Log.e("QTY", "onBindViewHolder: " + taskDetail.getQuantity());
        // Zero or negative stock puts the out-of-stock text into the sale label and hides the
        // quantity controls. The else branch restores only the quantity button and the
        // out-of-stock label.
        if (taskDetail.getQuantity() <= 0) {
            viewHolder.textViewSale.setText(context.getString(R.string.outOfStock));
            viewHolder.textViewOutOfStock.setVisibility(View.VISIBLE);
            viewHolder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            viewHolder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        } else {
            viewHolder.textViewOutOfStock.setVisibility(View.GONE);
            viewHolder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

        // The isStarred string itself is shown as the sponsored label. Both null and empty hide
        // it.
        if (taskDetail.getIsStarred() != null && !taskDetail.getIsStarred().isEmpty()) {
            viewHolder.textViewSponsored.setVisibility(View.VISIBLE);
            viewHolder.textViewSponsored.setText(taskDetail.getIsStarred());
        } else {
            viewHolder.textViewSponsored.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than throwing.
        if (arrayListData != null)
            return arrayListData.size();
        return 0;
    }

    /**
     * Looks up each child view once per holder, so binding does no repeated findViewById. Any id
     * missing from the inflated layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        TextView textViewPriceOffer;
        TextView textViewPrice;
        TextView textViewWight;
        TextView textViewQuantity;
        TextView textViewQty;
        TextView textViewTotalQty;
        TextView textViewSponsored;
        TextView textViewTotalItemCount;
        TextView textViewSale;
        TextView textViewOutOfStock;

        ImageView imageViewItem;
        ImageView imageViewWishList;
        ImageView imageViewMinus;
        ImageView imageViewPlus;
        ImageView imageViewAddToCart;
        ImageView imageViewItemPlus;
        ImageView imageViewItemMinus;
        ImageView imageViewSale;
        ImageView imageViewArrowQty;

        RelativeLayout relativeLayoutSaleTag;
        RelativeLayout relativeLayoutAddCart;
        RelativeLayout relativeLayoutOutOfStock;
        RelativeLayout relativeLayoutPlusMinus;
        RelativeLayout relativeLayoutQty;
        RelativeLayout relativeLayoutProgressMinus;
        RelativeLayout relativeLayoutProgressPlus;
        RelativeLayout relativeLayoutAddToCartQty;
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
     * Builds a new authorized client from the session token on every call. The holder is passed to
     * ApiClient first and filled with the service afterwards. Sends the language preference and
     * selectedProductId. On success it asks the fragment to reload with searchFromList(false) and
     * does not hide progressBarFav itself.
     */
    public void addToWishList() {
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.getContext(), token, serviceHolder);
        serviceHolder.set(retrofit.create(ApiInterface.class));
        Call<ResponseAddToWishList> call = serviceHolder.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // The isAdded check guards requireActivity, which throws when the fragment is
                // detached by the time the response arrives.
                if (response.code() == 500 && context.isAdded()) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    // A success value of 1 counts as success. Any other value shows the server's
                    // first error message, or Messages.TransctionFailed when the error list is
                    // empty.
                    if (response.body().getSuccess() == 1) {
                        context.searchFromList(false);
                    } else {
                        context.progressBarFav.setVisibility(View.GONE);
                        ServerUtility.showValidationAlert(context.requireActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx responses such as the 500 case
                    // above, only hides the bar and shows no alert.
                    context.progressBarFav.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // Reached on network or conversion failures. It records the exception message and
                // the request URL.
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
                context.progressBarFav.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same request flow as addToWishList but against the remove endpoint. It blocks the screen
     * with a DelayedProgressDialog shown through the parent fragment manager, and reloads with
     * searchFromList(true) on success.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.getContext(), token, serviceHolder);
        serviceHolder.set(retrofit.create(ApiInterface.class));
        Call<ResponseAddToWishList> call = serviceHolder.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {

                // Any exception from hiding the dialog is caught and printed, so the rest of the
                // response is still handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the add path, the 500 report here passes getActivity with no isAdded
                // check.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), "Internal server error", call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                // A null body dismisses the dialog and shows nothing else.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.searchFromList(true);
                    } else {
                        ServerUtility.showValidationAlert(context.requireActivity(), response.body() != null && !response.body().getError().isEmpty() ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
                // The failure path hides the dialog without the try/catch used in onResponse.
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
    }

}
