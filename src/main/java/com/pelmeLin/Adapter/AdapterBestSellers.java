/*
 * Binds home-page products into cells of a RecyclerView shown by FragmentNewDashBoard, and sends
 * wishlist and cart requests for them. Each bind sets the title alignment, stock state, sale tag,
 * image, prices, cart count and sponsored text from a HomeProduct and the matching cart line. A
 * wishlist tap stores the product id in selectedProductId and calls addToWishList or
 * removeFromWishList; on success these ask the fragment to reload its home data. The isLoading
 * flag is shared by every row, so only one wishlist request runs at a time. addToCart posts a
 * quantity of one, updates the fragment's success widgets and stored cart count, and reports an
 * Adjust event.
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

public class AdapterBestSellers extends RecyclerView.Adapter<AdapterBestSellers.ViewHolder> {
    /**
     * The dashboard fragment, not an Android Context; the adapter reads its views (progressBarFav,
     * progressAddToCart, the success banner) and calls getHomeDataFromList and getCart on it.
     */
    FragmentNewDashBoard context;
    ArrayList<HomeProduct> arrayListData;
    /**
     * Cart lines matched to rows by product id; the id is compared as a string against the row's
     * id turned into a string.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    /**
     * Created only by removeFromWishList; it is hidden in that method's callbacks and also in
     * addToWishList's failure callback.
     */
    DelayedProgressDialog progressDialog;
    public Boolean found = false;
    /**
     * Reset and set during each bind, so it holds the result for the most recently bound row only.
     */
    public Boolean foundCartProduct = false;
    /**
     * Rebuilt on each addToCart call; the request callbacks read this field when they run, not a
     * copy captured at call time.
     */
    AdjustEvent adjustEvent;
    /**
     * One guard for all rows: a wishlist tap sets it, and each wishlist callback or the
     * not-logged-in path clears it, so taps made while a request is pending do nothing.
     */
    boolean isLoading = false;
    /**
     * Product id of the last wishlist tap, read by both wishlist request methods; it is 0 until a
     * tap happens.
     */
    private int selectedProductId = 0;

    /**
     * The lists are kept by reference, and the Session is built from the fragment's current
     * context.
     */
    public AdapterBestSellers(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        this.session = new Session(context.getContext());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeProduct object = arrayListData.get(position);
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));
        String originalString = object.getName();
        // The pattern runs on the raw name, not the HTML-decoded text, so an entity such as
        // "&amp;" counts as Latin letters. For example, an Arabic name ending in "&amp;" matches
        // on "amp".
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcherProductName = pattern.matcher(originalString);
        // The alignment step below runs only when this stored language is "ar".
        String lang = session.getPrefValue("Lang");

        //Align right direction change
        if (lang.equals("ar")) {
            // find() succeeds on a Latin run anywhere in the name: for example, "Pelmeni بقري"
            // aligns to END, while a name with no Latin letters aligns to START.
            if (matcherProductName.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }
        // A quantity of zero or less swaps the add-to-cart button for the out-of-stock panel.
        if (object.getQuantity() <= 0) {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
        }

        // A text label wins over a label image; for example, label "Sale" shows the tag and hides
        // the image, while an empty label with an image URL loads that image instead.
        if (!object.getLabel().equals("")) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            if (!object.getLabelImage().equals("")) {
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }
        // With a thumbnail, the spinner is hidden on both success and error; without one, any
        // pending Picasso load on this recycled view is cancelled so an earlier row's image cannot
        // arrive, then the image is cleared.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            Picasso.with(context.getContext()).load(object.getThumb()).into(holder.imageViewItem, new Callback() {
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
            holder.progress_bar_loading.setVisibility(View.GONE);
        }
        // A special price counts only when it is neither "0.00 AED" nor empty; for example,
        // special "12.00 AED" shows 12.00 as the price and the regular price struck through in the
        // light colour.
        if (!object.getSpecial().equals("0.00 AED") && !object.getSpecial().equals("")) {
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorTextLight));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            // The strike-through flag is cleared explicitly because a recycled view may still
            // carry it from a discounted row.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // Tapping the cell opens the detail screen with the product id passed as a string extra.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", object.getProductId().toString());
            context.startActivity(intent);

        });
        // Sets the count text from the first matching cart line; the loop further down repeats the
        // match and also sets visibility.
        foundCartProduct = false;
        for (Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setText(product.getQuantity());
                break;
            }
        }
        // Repeats the label handling above; the text branch here does not touch imageViewSale,
        // which the earlier block already hid.
        if (!object.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
        } else {
            if (!object.getLabelImage().isEmpty()) {
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }
        // Any isWishlist value other than "0" shows the heart as selected.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(view -> {
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {
                    // Set before either request method is called, because both read this field
                    // rather than taking a parameter.
                    selectedProductId = object.getProductId();
                    // A selected heart removes the item behind a full-screen progress dialog;
                    // otherwise the item is added while the fragment's progressBarFav is shown.
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }
                } else {
                    // No request is sent here, so the guard is released at once.
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });
        //Add to Cart btn
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-to-cart button opens the product detail screen rather than calling
                // addToCart.
                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id", object.getProductId().toString());
                context.startActivity(intent);
            }
        });

        foundCartProduct = false;
        // The count starts hidden and is shown only when a cart line matches; for example, a cart
        // line for product "42" with quantity "3" shows "3" on the row for id 42.
        holder.textViewTotalItemCount.setVisibility(View.INVISIBLE);
        for (Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setVisibility(View.VISIBLE);
                holder.textViewTotalItemCount.setText(product.getQuantity());
                break;
            } else {
                holder.textViewTotalItemCount.setVisibility(View.INVISIBLE);
            }
        }
        // A non-null, non-empty isStarred value is shown as the sponsored text; otherwise that
        // view is removed from the layout.
        if (object.getIsStarred() != null && !object.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(object.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return arrayListData != null ? arrayListData.size() : 0;
    }

    /**
     * Looks up each cell's views once when the cell is inflated, so binds reuse them without
     * calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewTotalItemCount, textViewSponsored, textViewSale;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewSale;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock;
        ProgressBar progress_bar_loading;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);
            this.textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            this.textViewPrice = itemView.findViewById(R.id.textViewPrice);
            this.textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            this.textViewSale = itemView.findViewById(R.id.textViewSale);
            this.textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            this.textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            this.imageViewItem = itemView.findViewById(R.id.imageViewItem);
            this.imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            this.imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            this.imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            this.imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            this.imageViewSale = itemView.findViewById(R.id.imageViewSale);
            this.relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            this.relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            this.relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            this.progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }

    /**
     * Builds a new authorized client per call; the holder is passed to the client factory before
     * the interface exists and is filled right after create, so those two steps must stay in this
     * order.
     */
    public void addToWishList() {
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), token, serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);

        // Sends the stored language and the product id from selectedProductId as a string.
        Call<ResponseAddToWishList> call = apiInterface.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // A 500 status is logged to Firebase with the request URL, and the response is
                // still processed below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // The guard is cleared before the body is handled, so a new tap is possible even
                // if an alert follows.
                isLoading = false;
                // On a missing body or a non-success result the favourite spinner is hidden here;
                // on success it is left visible while getHomeDataFromList(false) reloads.
                if (response.body() == null || response.body().getSuccess() != 1) {
                    context.progressBarFav.setVisibility(View.GONE);
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getHomeDataFromList(false);
                    } else {
                        // Shows the server's first error message, or Messages.TransctionFailed
                        // when the error list is empty.
                        String errorMessage = response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed;
                        ServerUtility.showValidationAlert(context.getActivity(), errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                // Hides the dialog field that removeFromWishList creates.
                ServerUtility.hideProgressbar(progressDialog);
                context.progressBarFav.setVisibility(View.GONE);
                // requireActivity throws when the fragment is detached, so the failure is stored
                // only while it is still added.
                if (context.isAdded()) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
                }
            }
        });
    }

    public void removeFromWishList() {
        // A new dialog is made for each removal and shown through the fragment's parent fragment
        // manager.
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), token, serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);
        Call<ResponseAddToWishList> call = apiInterface.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Any exception from hiding the dialog is printed and the response is still
                // handled.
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
                        // Reloads with true here, where a successful add reloads with false.
                        context.getHomeDataFromList(true);
                    } else {
                        // Uses the same error fallback as addToWishList: the first server error,
                        // or Messages.TransctionFailed.
                        String errorMessage = response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed;
                        ServerUtility.showValidationAlert(context.getActivity(), errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    public void addToCart(String product_id) {
        // The Adjust event is built before the request so the callbacks can add their outcome to
        // it.
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        // Logged-in users are reported by their stored login email; everyone else as "Guest".
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", product_id);
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), token, serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);
        // Always asks for a quantity of "1".
        Call<ResponseAddToCart> call = apiInterface.addToCart(session.getPrefValue("Lang"), product_id, "1");
        call.enqueue(new retrofit2.Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // Success needs a body whose success value is 1; the fragment's widgets are
                // updated only when that body also carries data.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    adjustEvent.addCallbackParameter("is_success", "YES");
                    ResponseAddToCart data = response.body();
                    if (data.getData() != null) {
                        context.progressAddToCart.setVisibility(View.GONE);
                        context.progressAddToCart.hide();
                        context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                        context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));
                        Handler handler = new Handler();
                        // The success banner is hidden 2000 ms after the confirmation is shown.
                        handler.postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
                        // The new cart total is stored before getCart asks the fragment to refresh
                        // its cart.
                        session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                        context.getCart();
                    }

                }
                // The event is sent for every HTTP response, but "is_success" is added only on
                // success.
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // On network failure the event carries the error text and "is_success" set to "NO"
                // before it is sent.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                Adjust.trackEvent(adjustEvent);
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }
}
