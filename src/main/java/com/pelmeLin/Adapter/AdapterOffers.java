/*
 * Fills home-page product cards in a RecyclerView owned by FragmentNewDashBoard. Each row is drawn
 * from a HomeProduct, and the cart list is searched for a matching line to show a quantity badge.
 * Tapping a row opens ActivityProductDetail. Tapping the heart sends an authorized Retrofit
 * request to add or remove the product from the wishlist, and on success the fragment reloads its
 * home data. The adapter shares state across all rows: isLoading blocks overlapping wishlist
 * requests, and selectedProductId must be written before addToWishList or removeFromWishList runs,
 * because those methods read it. addToCart posts a quantity of one, updates the fragment's
 * confirmation views and the stored cart count, and reports the result as an Adjust event.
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

/**
 * Keeps the fragment itself rather than a plain Context, because the callbacks use its public
 * progress views, its success panel and its reload methods.
 */
public class AdapterOffers extends RecyclerView.Adapter<AdapterOffers.ViewHolder> {

    FragmentNewDashBoard context;
    ArrayList<HomeProduct> arrayListData;
    /**
     * Cart lines are matched to home products by id: the cart's string id is compared with
     * String.valueOf of the product's numeric id.
     */
    ArrayList<Product> arrayListCart;
    /**
     * removeFromWishList replaces this on each call, and its callbacks hide whichever dialog the
     * field holds at that moment.
     */
    DelayedProgressDialog progressDialog;
    Session session;
    public Boolean found = false;
    /**
     * Reset and recomputed for every row inside onBindViewHolder, so it only means something
     * during that bind.
     */
    public Boolean foundCartProduct = false;
    AdjustEvent adjustEvent;
    /**
     * Set by the heart click handler just before a wishlist request, and read by both request
     * methods to build the call.
     */
    private int selectedProductId = 0;
    /**
     * A single flag for all rows. Every callback path clears it, and so does the not-logged-in
     * branch, so the heart can be tapped again.
     */
    boolean isLoading = false;


    /**
     * The Session is built from the fragment's getContext(), so the fragment must be attached when
     * the adapter is created.
     */
    public AdapterOffers(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(this.context.getContext());
    }

    @NonNull
    @Override
    public AdapterOffers.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new AdapterOffers.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterOffers.ViewHolder holder, int position) {
        HomeProduct object = arrayListData.get(position);
        // Html.fromHtml turns tags and entities in the name into styled text, so the title never
        // shows the raw markup.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));

        String regex = "[a-zA-Z]+";
        Pattern pattern = Pattern.compile(regex);
        // The match runs on the raw name, not the HTML-decoded text, so tag names or entities such
        // as "&amp;" count as Latin letters.
        Matcher matcher = pattern.matcher(object.getName());

        // In Arabic, titles containing Latin letters are aligned to the end
        if (session.getPrefValue("Lang").equals("ar")) {
            // For example, "Pizza بيتزا" contains "Pizza" and gets END, while an all-Arabic name
            // gets START.
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // Both overlays are hidden on every bind, so a recycled row starts without them.
        holder.relativeLayoutAddCart.setVisibility(View.GONE);
        holder.relativeLayoutOutOfStock.setVisibility(View.GONE);

        // Without a thumb, the pending Picasso request is cancelled so an earlier load for this
        // recycled view cannot fill it later.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            // The spinner is hidden on both success and error, so a broken image URL does not
            // leave it spinning.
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
        }

        // An empty special, or "0.00 AED", means there is no discount. Only the regular price is
        // shown, in the primary colour.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().equals("")){
            // INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift.
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            // Clears only the strike-through bit, which a recycled view may still carry from a
            // discounted product.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else {
            // With a discount, the special price goes in textViewPrice and the regular price is
            // struck through in textViewPriceOffer.
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The lambda captures this row's product, so each recycled row gets a new listener for its
        // current item.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", object.getProductId().toString());
            context.startActivity(intent);
        });

        // The loop stops at the first matching cart line. For example, home product 42 matches
        // cart id "42", and that line's quantity becomes the badge text.
        foundCartProduct = false;
        for (Product cartProduct : arrayListCart) {
            if (cartProduct.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setText(cartProduct.getQuantity());
                break;
            }
        }
        if (foundCartProduct) {
            holder.textViewTotalItemCount.setVisibility(View.VISIBLE);
        } else {
            holder.textViewTotalItemCount.setVisibility(View.GONE);
        }

        // "0" means not wishlisted, and any other value marks the heart as selected. The click
        // handler reads this selected state to decide between add and remove.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));

        holder.imageViewWishList.setOnClickListener(view -> {
            // Taps on any row are ignored while a wishlist request is in flight.
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {
                    selectedProductId = object.getProductId();
                    // The heart's selected state is not changed here. It changes only when a later
                    // bind reads getIsWishlist again. Adding shows the fragment's progressBarFav,
                    // and removing shows a dialog.
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }
                } else {
                    // No request is sent on this path, so the flag has to be cleared here.
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });


        // A text label takes precedence over a label image. Both getters must return non-null
        // strings.
        if (!object.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            if (!object.getLabelImage().isEmpty()){
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            }
            else
                holder.imageViewSale.setVisibility(View.GONE);

            // The tag layout is hidden whenever there is no text label, including when the label
            // image is shown.
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }


        // This area opens the product detail screen, like the row tap, rather than calling
        // addToCart.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id", object.getProductId().toString());
                context.startActivity(intent);
            }
        });

        // The starred value is shown as-is as the badge text, and a null or empty value hides the
        // badge.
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
     * Looks up each view once per inflation, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewSale, textViewSponsored, textViewTotalItemCount;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewSale;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock;
        ProgressBar progress_bar_loading;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewSale = itemView.findViewById(R.id.textViewSale);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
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


    public void addToWishList() {
        // The client is given the holder before the service exists, so set() must run before get()
        // on the following line.
        MyServiceHolder holderService = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), holderService).create(ApiInterface.class);
        holderService.set(apiService);
        Call<ResponseAddToWishList> call = holderService.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // A 500 response is logged to Firebase with the URL, and handling continues.
                // Retrofit gives a null body for non-2xx responses, so the code below only hides
                // the spinner.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                isLoading = false;
                // On success the spinner is left as it is, and getHomeDataFromList(false) is
                // called.
                if (response.body() == null || response.body().getSuccess() != 1) {
                    context.progressBarFav.setVisibility(View.GONE);
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getHomeDataFromList(false);
                    } else {
                        // Shows the first error message from the server, or
                        // Messages.TransctionFailed when the error list is empty.
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                // Runs on network or parsing failure: clears the flag, hides the spinner and logs
                // the message with the request URL.
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    public void removeFromWishList() {
        // Removal blocks the screen with a dialog on the parent fragment manager, whereas adding
        // only shows the inline progressBarFav.
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder holderService = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), holderService).create(ApiInterface.class);
        holderService.set(apiService);
        Call<ResponseAddToWishList> call = holderService.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // If hiding the dialog throws, the exception is printed and ignored, so the flag
                // still resets and the response is still handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                isLoading = false;
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Removal reloads with true, while adding passes false.
                        context.getHomeDataFromList(true);
                    } else {
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * One Adjust event is built before the request and tracked once in either callback. user_id is
     * the login email, or "Guest" when logged out.
     */
    public void addToCart(String productId) {

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        String userEmail = session.isLogin() ? session.getPrefValue("login_email") : "Guest";
        adjustEvent.addCallbackParameter("user_id", userEmail);
        adjustEvent.addCallbackParameter("product_id", productId);

        MyServiceHolder holderService = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), session.getToken(), holderService).create(ApiInterface.class);
        holderService.set(apiService);
        // The quantity is always "1", so each call adds a single unit.
        Call<ResponseAddToCart> call = holderService.get().addToCart(session.getPrefValue("Lang"), productId, "1");
        call.enqueue(new retrofit2.Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // is_success is set to "YES" only when success is 1. Any other response is still
                // tracked at the end, but without an is_success parameter.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    adjustEvent.addCallbackParameter("is_success", "YES");
                    if (response.body().getData() != null) {
                        // The confirmation views change only when the response includes data.
                        context.progressAddToCart.setVisibility(View.GONE);
                        context.progressAddToCart.hide();
                        context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                        context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));
                        final Handler handler = new Handler();
                        // The success panel is hidden 2000 ms (two seconds) later. The Handler
                        // uses the looper of the thread running this callback.
                        handler.postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
                        // Stores the server's total product count, then asks the fragment to
                        // refresh the cart.
                        session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                        context.getCart();
                    }
                }
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // On failure the event carries the error message and is_success "NO" before it is
                // tracked.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                Adjust.trackEvent(adjustEvent);

                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });
    }

}
