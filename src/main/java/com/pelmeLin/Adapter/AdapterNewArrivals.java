/*
 * Shows the dashboard's home-page products as RecyclerView cells and runs the wishlist and
 * add-to-cart requests for them. Binding reads one HomeProduct plus the cart list to set the
 * title, stock state, image, prices, sale label, cart quantity, wishlist state and sponsored text.
 * Wishlist taps record selectedProductId and raise the adapter-wide isLoading flag, then call
 * addToWishList or removeFromWishList. These requests run through Retrofit, and each callback
 * clears isLoading. On success the callbacks ask the host fragment to reload its home data, and
 * they use the fragment's public views and methods for progress and feedback.
 */
package com.pelmeLin.Adapter;

import android.annotation.SuppressLint;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdapterNewArrivals extends RecyclerView.Adapter<AdapterNewArrivals.ViewHolder> {

     /**
      * The host fragment. It supplies the Context, starts activities and exposes views such as
      * progressBarFav and progressAddToCart, and methods such as getHomeDataFromList and getCart,
      * that the callbacks drive.
      */
     FragmentNewDashBoard context;
     /**
      * One cell is bound per entry, and its size is the item count.
      */
     ArrayList<HomeProduct> arrayListData;
    /**
     * Cart lines searched on every bind to find how many of the bound product are already in the
     * cart.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    /**
     * Assigned only in removeFromWishList, which shows it; the wishlist callbacks hide whatever
     * instance it currently holds.
     */
    DelayedProgressDialog progressDialog;
    public Boolean found = false;
    /**
     * Scratch flag that each bind resets before scanning the cart, since this one field is shared
     * by every cell.
     */
    public Boolean foundCartProduct = false;
    /**
     * Created in addToCart and filled in by that call's callbacks before it is tracked.
     */
    AdjustEvent adjustEvent;
    /**
     * Product id of the last wishlist tap; both wishlist requests send it as a string.
     */
    private int selectedProductId = 0;
    /**
     * One flag for the whole adapter: while any wishlist request is pending, wishlist taps on
     * every cell are ignored.
     */
    boolean isLoading = false;


    public AdapterNewArrivals(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        // Reads the fragment's context, so the fragment must be attached when the adapter is
        // built.
        session = new Session(context.getContext());
    }

    @NonNull
    @Override
    public AdapterNewArrivals.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent; the RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_new_product_list, viewGroup, false);
        return new AdapterNewArrivals.ViewHolder(view);
    }

    /**
     * Holders are recycled, so each branch below sets both the shown and the hidden state of its
     * views rather than relying on the defaults from inflation.
     */
    @Override
    public void onBindViewHolder(@NonNull AdapterNewArrivals.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        HomeProduct object = arrayListData.get(position);

        // The name is parsed as HTML so that entities and simple tags in it render as text.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));

        // Any run of Latin letters counts as a match. In Arabic mode a name containing a Latin
        // word such as "Nike" aligns to END, and a name with no Latin letters aligns to START. In
        // other languages the gravity is not touched here.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        // Create a pattern to find English characters
        Matcher matcher = pattern.matcher(object.getName());
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // A quantity of zero or below swaps the add-to-cart panel for the out-of-stock panel.
        if (object.getQuantity() <= 0) {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
        }
        // The spinner is hidden whether the load succeeds or fails, so it never stays on after
        // Picasso finishes.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            Picasso.with(context.getContext()).load(object.getThumb()).
                    into(holder.imageViewItem, new com.squareup.picasso.Callback() {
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
            // Without a thumbnail, any pending load for this recycled view is cancelled so an
            // earlier product's image cannot land in it, and the old drawable is cleared.
            Picasso.with(context.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }


        // A special of "0.00 AED" or an empty one means no discount. Only the regular price is
        // then shown, in the primary color, and ANDing with the inverted flag clears just the
        // strike-through bit that a recycled cell may still carry. Otherwise the special price is
        // shown and the regular price is greyed out and struck through by ORing the flag in.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().equals("")) {
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorTextLight));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Label text takes priority. With text the tag is shown and the label image is hidden.
        // Without text the image is loaded if it has a URL, and the tag is hidden either way.
        if (!object.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            if (!object.getLabelImage().isEmpty()) {
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);

            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }

        // A tap on the cell opens the product detail screen, passing the id as a string extra.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id",object.getProductId().toString());
            context.startActivity(intent);
        });

        // Linear search comparing ids as strings. The first matching cart line supplies the count
        // shown on the cell, and no match hides the count.
        foundCartProduct = false;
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


        // Any flag value other than "0" marks the item as wishlisted. The click handler reads this
        // selected state to choose between remove and add, and the state is not flipped locally;
        // it only changes when the cell is bound again.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(view -> {
            if (!isLoading) {
                isLoading = true;
                // Guests get a login prompt, and the flag is cleared right away so later taps
                // still respond.
                if (session.isLogin()) {
                    selectedProductId = object.getProductId();
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        // Adding shows the fragment's inline spinner, while removing shows a
                        // progress dialog instead.
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }
                } else {
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });


        // This button opens the detail screen just as the cell does; addToCart is not called from
        // here.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id",object.getProductId().toString());
                context.startActivity(intent);
            }
        });

        // A non-empty starred value is both the switch for the sponsored badge and the text it
        // shows.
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
     * Every view is looked up once per inflated cell and then reused for each product bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewSale, textViewTotalItemCount, textViewSponsored;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart,imageViewSale;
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
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewSale =itemView.findViewById(R.id.imageViewSale);
            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }


    /**
     * Builds an authorized client from the session token, hands the created service to the holder,
     * and sends the current language and selectedProductId.
     */
    public void addToWishList() {
        MyServiceHolder holder = new MyServiceHolder();
        String accessToken = session.getToken();
        Retrofit retrofitNew = ApiClient.getNewAuthorizedClient(context.getContext(), accessToken,holder);
        ApiInterface apiservicee = retrofitNew.create(ApiInterface.class);
        holder.set(apiservicee);
        Call<ResponseAddToWishList> call = holder.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // A 500 is logged to Firebase, but handling then continues and the body is checked
                // like any other response.
                if (response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                isLoading = false;
                // The inline spinner is hidden on a missing body or a failure result; on success
                // this method leaves it visible.
                if (response.body() == null || response.body().getSuccess() != 1) {
                    context.progressBarFav.setVisibility(View.GONE);
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Asks the fragment to reload with false, where the remove path passes
                        // true.
                        context.getHomeDataFromList(false);
                    } else {
                        // Shows the server's first error message, or Messages.TransctionFailed
                        // when the error list is empty.
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                // Log error here since request failed
                Log.v("TAG", "onFailure" + t.getMessage());
                // Also hides whatever dialog progressDialog currently holds.
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                // Firebase logging runs only while the fragment still has an activity, since the
                // failure may arrive after it has been detached.
                if (context.getActivity() != null) {
                    FirebaseDatabaseHelper.storeToFirebase(context.getActivity(),t.getMessage(),call.request().url().toString());
                }
            }
        });
    }

    /**
     * Shows a DelayedProgressDialog through the parent fragment manager before the request starts,
     * then sends the same language and product id as the add request.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();
        String accessToken = session.getToken();
        Retrofit retrofitNew = ApiClient.getNewAuthorizedClient(context.getContext(), accessToken,holder);
        ApiInterface apiservicee = retrofitNew.create(ApiInterface.class);
        holder.set(apiservicee);
        Call<ResponseAddToWishList> call = holder.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Any exception from hiding the dialog is printed and swallowed, so the rest of
                // the callback still runs and isLoading is still cleared.
                try{
                    ServerUtility.hideProgressbar(progressDialog);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                isLoading = false;
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success the fragment reloads with true.
                        context.getHomeDataFromList(true);
                    } else {
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                // Log error here since request failed
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                // Unlike the add path, this logs through requireActivity without first checking
                // that the fragment is attached.
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }

    /**
     * Adds one unit of the product. The Adjust add-to-cart event records the login email, or
     * "Guest" for guests, and the product id. It is tracked once per call, from whichever callback
     * runs.
     */
    public void addToCart(String productId) {

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);

        MyServiceHolder holder = new MyServiceHolder();
        String accessToken = session.getToken();
        Retrofit retrofitNew = ApiClient.getNewAuthorizedClient(context.getContext(), accessToken,holder);
        ApiInterface apiservicee = retrofitNew.create(ApiInterface.class);
        holder.set(apiservicee);
        Call<ResponseAddToCart> call = holder.get().addToCart(session.getPrefValue("Lang"), productId, "1");

        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                // A 500 is logged, then the body is still examined.
                if (response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // is_success is set to YES only when success is 1; any other response is
                        // tracked without an is_success parameter.
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            // The confirmation is shown only when the body carries data: the
                            // progress view is hidden and the confirm image and text appear.
                            context.progressAddToCart.setVisibility(View.GONE);
                            context.progressAddToCart.hide();
                            context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                            context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));
                            // Hides the success banner after 2000 ms; the Handler is created on
                            // the thread running this callback.
                            new Handler().postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
                            // The stored cart count is replaced with the server's total before the
                            // fragment refreshes its cart.
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            context.getCart();
                        }
                    }
                }
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // A network failure records the error message and is_success NO, tracks the event
                // and logs the URL to Firebase.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                Adjust.trackEvent(adjustEvent);
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }

}
