/*
 * Shows home-page promotion products as product cells and lets the user toggle each product's
 * wish-list state; the adapter also offers an add-to-cart request. onBindViewHolder fills a cell
 * from a HomeProduct, looks up its cart quantity by matching ids against the cart list, and makes
 * taps open ActivityProductDetail. A wish-list tap stores the product id in selectedProductId and
 * then calls addToWishList or removeFromWishList, which read that field to build the request.
 * isLoading is set on the tap and cleared in every callback, so a second tap does nothing until
 * the reply or failure arrives. Successful replies hand control back to the dashboard fragment to
 * reload its data or cart.
 */
package com.pelmeLin.Adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.HomePage.HomeProduct;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Utility.AdjustToken;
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

/**
 * context is the hosting dashboard fragment, not an Android Context. The adapter calls its methods
 * and changes its public views directly (progressBarFav, progressAddToCart,
 * relativeLayoutSuccessFull and others), so those fields must be set before the callbacks run.
 */
public class AdapterPromotions extends RecyclerView.Adapter<AdapterPromotions.ViewHolder> {

    /**
     * Stored as passed, not copied; getItemCount and binding read this same list, so the owner
     * changes what is shown by editing it and notifying the adapter.
     */
    ArrayList<HomeProduct> arrayListData;
    /**
     * Used only during binding to find the quantity already in the cart for each product, matched
     * by string product id.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    /**
     * Set by the wish-list tap just before one of the wish-list methods runs. Both methods read it
     * when building the request, so a direct call sends whichever id was tapped last, or 0 if none
     * was.
     */
    private int selectedProductId = 0;
    DelayedProgressDialog progressDialog;
    public Boolean found = false;
    /**
     * Reset and set on each bind and read only within that bind; its value does not carry over
     * between cells.
     */
    public Boolean foundCartProduct = false;
    FragmentNewDashBoard context;
    /**
     * Guards the wish-list tap so only one add or remove request runs at a time. It is cleared on
     * every response, on every failure and on the not-logged-in path.
     */
    boolean isLoading = false;
    /**
     * Kept in a field so the async callback can add is_success or error_message parameters before
     * the event is tracked.
     */
    AdjustEvent adjustEvent;

    /**
     * The Session is created from the fragment's context, so the adapter should be built while the
     * fragment is attached.
     */
    public AdapterPromotions(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context.getContext());
    }

    @NonNull
    @Override
    public AdapterPromotions.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new AdapterPromotions.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeProduct object = arrayListData.get(position);
        // Html.fromHtml renders entities or tags in the product name instead of showing them as
        // raw text.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));

        // find() succeeds if at least one ASCII letter appears anywhere in the name. For example,
        // "عرض Pepsi" gets END and an all-Arabic name gets START.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(object.getName());

        // In Arabic, titles containing Latin letters are aligned to the end
        if (session.getPrefValue("Lang").equals("ar")) {
            if (!m.find()) {
                holder.textViewTitle.setGravity(Gravity.START);
            } else {
                holder.textViewTitle.setGravity(Gravity.END);
            }
        }
        // Both overlays are hidden on every bind, and nothing in this adapter makes them visible
        // again.
        holder.relativeLayoutAddCart.setVisibility(View.GONE);
        holder.relativeLayoutOutOfStock.setVisibility(View.GONE);

        // With no thumb, the image is cleared and the spinner is not changed here. On a load, the
        // spinner is hidden on error too, so it never stays over a failed image.
        if (object.getThumb() != null && !object.getThumb().isEmpty()) {
            Picasso.with(context.getContext())
                    .load(object.getThumb()).into(holder.imageViewItem, new Callback() {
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
            Picasso.with(context.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
        }

        // A special of "0.00 AED" or an empty special means there is no offer. For example,
        // special "0.00 AED" with price "10.00 AED" shows only "10.00 AED" in the primary colour.
        // A special of "8.00 AED" shows 8.00 in textViewPrice and a struck-through 10.00 beside
        // it.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().isEmpty()) {
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // The strike flag is cleared explicitly because a recycled holder may still carry it
            // from a cell that had an offer.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }


        holder.itemView.setOnClickListener(v -> {
            Intent i = new Intent(context.getContext(), ActivityProductDetail.class);
            i.putExtra("product_id", object.getProductId().toString());
            context.startActivity(i);
        });

        foundCartProduct = false;
        // The first match wins. For example, a cart entry with id "42" matches a product whose int
        // id is 42, and its quantity string becomes the badge text.
        for (Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setText(product.getQuantity());
                break;
            }
        }
        if (foundCartProduct) {
            holder.textViewTotalItemCount.setVisibility(View.VISIBLE);
        } else {
            holder.textViewTotalItemCount.setVisibility(View.GONE);
        }
        // Any value other than "0" counts as wish-listed. The tap handler below reads this
        // selected state to choose remove or add.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));

        holder.imageViewWishList.setOnClickListener(v -> {
                    if (!isLoading) {
                        isLoading = true;
                        if (session.isLogin()) {
                            selectedProductId = object.getProductId();
                            // The selected state decides the request: selected means the product
                            // is already wish-listed, so it is removed. Otherwise it is added.
                            if (holder.imageViewWishList.isSelected()) {
                                removeFromWishList();
                            } else {
                                // The fragment's progressBarFav is shown only for an add. A
                                // removal shows its own progress dialog instead.
                                context.progressBarFav.setVisibility(View.VISIBLE);
                                addToWishList();
                            }
                        } else {
                            // No request is sent for a guest, so the guard is released here or
                            // every later tap would be ignored.
                            isLoading = false;
                            ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                        }
                    }
                }
        );
        // A text label takes precedence over a label image, which is then hidden.
        if (!object.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            // The label image is loaded only when there is no text label. The text tag layout is
            // hidden in both inner cases.
            if (!object.getLabelImage().isEmpty()) {
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }

        // Tapping the add-cart area opens the product detail screen, the same as tapping the whole
        // cell, rather than calling addToCart.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context.getContext(), ActivityProductDetail.class);
                i.putExtra("product_id", object.getProductId().toString());
                context.startActivity(i);
            }
        });

        // A non-empty starred value is shown as the badge text itself. A null or empty value hides
        // the badge.
        if (object.getIsStarred() != null && !object.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(object.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Looks up every view of cell_new_product_list once per holder, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewSale, textViewTotalItemCount, textViewSponsored;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewSale, imageViewLabel;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock;
        ProgressBar progress_bar_loading;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewSale = itemView.findViewById(R.id.textViewSale);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            imageViewLabel = itemView.findViewById(R.id.imageViewLabel);
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);
            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }

    /**
     * Builds a new authorized Retrofit client for each call with the session token. The holder is
     * passed to the client builder before it is filled, then filled with the service created from
     * that same client, and the request goes through that service. The language preference and
     * selectedProductId are sent.
     */
    public void addToWishList() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));
        ApiInterface apiInterface = myServiceHolder.get();
        Call<ResponseAddToWishList> call = apiInterface.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // A 500 is recorded in Firebase with the request URL, and handling continues.
                // Retrofit gives a null body for non-2xx replies, so such replies end in the
                // branch that hides progressBarFav.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success, progressBarFav is left as it is and the fragment is asked to
                        // reload with false. The removal path passes true.
                        context.getHomeDataFromList(false);
                    } else {
                        context.progressBarFav.setVisibility(View.GONE);
                        // Shows the server's first error message, or Messages.TransctionFailed
                        // when the error list is empty.
                        ServerUtility.showValidationAlert(context.getActivity(), (response.body() != null && !response.body().getError().isEmpty()) ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                } else {
                    context.progressBarFav.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                context.progressBarFav.setVisibility(View.GONE);
                isLoading = false;
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Shows a DelayedProgressDialog on the fragment's parent fragment manager for the request's
     * lifetime. It is hidden in both callbacks, and on a response the hide is wrapped so an
     * exception there cannot skip the rest of the handling.
     */
    public void removeFromWishList() {
        FragmentManager fragmentManager = context.getParentFragmentManager();
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, fragmentManager);
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), myServiceHolder);

        myServiceHolder.set(retrofit.create(ApiInterface.class));
        ApiInterface apiInterface = myServiceHolder.get();
        Call<ResponseAddToWishList> call = apiInterface.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                isLoading = false;
                Log.v("TAG", "onResponse");

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getHomeDataFromList(true);
                    } else {
                        // Falls back to Messages.TransctionFailed when the server sends no error
                        // text. A null body, such as on a 500, shows nothing.
                        ServerUtility.showValidationAlert(context.getActivity(), (response.body() != null && response.body().getError().size() > 0) ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Sends a quantity of "1" for the given product and reports an add-to-cart event to Adjust.
     * The user id is the login email, or "Guest" when not logged in. The event is tracked exactly
     * once per call, in whichever callback runs.
     */
    public void addToCart(String productId) {

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);


        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), myServiceHolder);

        myServiceHolder.set(retrofit.create(ApiInterface.class));
        ApiInterface apiInterface = myServiceHolder.get();
        Call<ResponseAddToCart> call = apiInterface.addToCart(session.getPrefValue("Lang"), productId, "1");
        call.enqueue(new retrofit2.Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // Success needs a body with success 1. The dashboard UI is updated only when data
                // is also present, though is_success YES is recorded either way. A non-success
                // reply is tracked without any is_success parameter.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    adjustEvent.addCallbackParameter("is_success", "YES");
                    if (response.body().getData() != null) {
                        context.progressAddToCart.setVisibility(View.GONE);
                        context.progressAddToCart.hide();
                        context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                        context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));
                        // Hides the success banner 2000 ms later. Retrofit delivers Android
                        // callbacks on the main thread, so this Handler posts to the main looper.
                        new Handler().postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
                        // The server's total product count is stored as cartCount before the
                        // fragment reloads the cart.
                        session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                        context.getCart();
                    }
                }
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // The failure's message and is_success NO are attached before tracking, so failed
                // attempts still reach Adjust.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
                Adjust.trackEvent(adjustEvent);
            }
        });
    }
}
