/*
 * Binds a list of home products into product cells for a dashboard fragment. Each cell shows the
 * title, image, prices, labels and stock state, plus the quantity already in the cart, found by
 * matching product IDs against a second cart list. Tapping a cell or its add-cart area opens the
 * product detail screen. The heart icon calls addToWishList or removeFromWishList, and both read
 * the shared selectedProductId and isLoading fields that the click handler sets first. addToCart
 * posts one unit, updates the fragment's confirmation views and the stored cart count, and reports
 * the outcome as an Adjust event.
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
 * Keeps the fragment and both lists by reference as passed in, so the rows reflect whatever those
 * lists hold when they are bound.
 */
public class AdapterBuyAgain extends RecyclerView.Adapter<AdapterBuyAgain.ViewHolder> {
    public Boolean found = false;
    /**
     * Shared by every bind; each cart lookup resets it to false before searching, so no value
     * carries over from another row.
     */
    public Boolean foundCartProduct = false;
    FragmentNewDashBoard context;
    ArrayList<HomeProduct> arrayListData;
    ArrayList<Product> arrayListCart;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * One flag for the whole adapter, not per row: while any wish-list request is in flight, heart
     * taps on every row are ignored. It is cleared in every response and failure callback.
     */
    boolean isLoading = false;
    /**
     * Replaced by each addToCart call; that call's callbacks add their result parameters to
     * whatever this field holds when they run.
     */
    AdjustEvent adjustEvent;
    /**
     * Product ID of the last heart tapped, 0 before any tap; both wish-list methods send this
     * value rather than taking a parameter.
     */
    private int selectedProductId = 0;

    public AdapterBuyAgain(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        // Session supplies the "Lang" preference, the login state and the API token used
        // throughout.
        session = new Session(context.getContext());

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the cell the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final HomeProduct object = arrayListData.get(position);
        // The title renders HTML, but the Latin check below runs on the raw string, so letters
        // inside markup also count as matches.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));
        // Matches any run of ASCII letters. In Arabic, "Milk 1L" finds "Milk" and aligns END,
        // while a name with no Latin letter aligns START. For other languages the gravity is left
        // as inflated.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(object.getName());


        if (session.getPrefValue("Lang").equals("ar")){
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);

            }
            else {
                holder.textViewTitle.setGravity(Gravity.START);
            }

        }
        // A quantity of zero or below means out of stock, so the add-cart area is swapped for the
        // out-of-stock panel.
        if (object.getQuantity() <= 0) {

            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);

        } else {

            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);

        }
        // Picasso hides the spinner in both callbacks. With no thumbnail, any pending request is
        // cancelled so an earlier row's image cannot land in this recycled view later.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            Picasso.with(context.getContext()).load(object.getThumb()).into((holder.imageViewItem), new Callback() {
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


        // An empty special, or "0.00 AED", means no offer: only the regular price shows, in the
        // primary colour.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().equals("")) {

            // INVISIBLE rather than GONE keeps the special-price slot's space, so the regular
            // price stays in place.
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            // Clears the strike-through bit by masking, because a recycled view may still carry it
            // from the offer branch.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {

            // textViewPrice carries the special price, and textViewPriceOffer carries the regular
            // price, struck through below.
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorTextLight));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        // A text label takes precedence over a label image. Both getters are used without null
        // checks, so the model must return non-null strings.
        if (!object.getLabel().isEmpty()) {

            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);

        } else {
            if (!object.getLabelImage().isEmpty()) {
                // requireContext throws if the fragment is detached, unlike the getContext calls
                // used elsewhere in this method.
                Picasso.with(context.requireContext())
                        .load(object.getLabelImage())
                        .into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }


        // Opens the detail screen with the product ID as a string extra named "product_id".
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", object.getProductId().toString());
            context.startActivity(intent);
        });
        // Cart IDs are strings and home IDs are not, so a cart entry "42" matches product 42
        // through String.valueOf.
        foundCartProduct = false;
        for (Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setText(product.getQuantity());
                break;
            }

        }
        if (foundCartProduct)
            holder.textViewTotalItemCount.setVisibility(View.VISIBLE);

        else
            holder.textViewTotalItemCount.setVisibility(View.GONE);

        // Any value other than "0", including an empty string, shows the heart as selected.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(view -> {
            // Taps that arrive while a request is pending are dropped, not queued.
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {

                    // Stored before either call because both methods read this field to build
                    // their request.
                    selectedProductId = object.getProductId();

                    // The heart's selection is not flipped here; it changes only when the row is
                    // bound again with new data.
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();


                    } else {
                        // Only the add path uses the fragment's favourite spinner; the remove path
                        // shows its own progress dialog.
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();

                    }

                } else {
                    // no request is sent, so release the lock
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });

        // The add-cart area opens the detail screen rather than calling addToCart.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id", object.getProductId().toString());
                context.startActivity(intent);

            }
        });

        // Second pass over the cart. Each non-matching entry before a match sets the count
        // INVISIBLE, and a match then sets it VISIBLE with the quantity. A non-empty cart with no
        // match ends INVISIBLE, and an empty cart keeps the GONE set by the first pass.
        foundCartProduct = false;
        for (Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;
                holder.textViewTotalItemCount.setVisibility(View.VISIBLE);
                holder.textViewTotalItemCount.setText(product.getQuantity());
                break;
            }
            holder.textViewTotalItemCount.setVisibility(View.INVISIBLE);
        }
        // A non-empty starred value is shown as the badge text itself.
        if (object.getIsStarred() != null && !object.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(object.getIsStarred());
        } else {

            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return arrayListData != null ? arrayListData.size() : 0;
    }

    public void addToWishList() {
        // The holder goes into the client builder before the interface exists, so set must follow
        // create.
        MyServiceHolder holder = new MyServiceHolder();
        String apiKey = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), apiKey, holder).create(ApiInterface.class);
        holder.set(apiInterface);
        // Sends the language preference and the stored product ID as a string.
        Call<ResponseAddToWishList> call = apiInterface.addToWishList(session.getPrefValue("Lang"),
                String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");

                // A 500 is recorded in Firebase while the fragment is attached, but the body is
                // still checked below.
                if (response.code() == 500 && context.isAdded()) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // Cleared on any HTTP response, including a 500, so the next tap is accepted.
                isLoading = false;
                // The spinner is hidden only on a missing body or a non-success result; on success
                // it is left as is.
                if (response.body() == null || response.body().getSuccess() != 1) {
                    context.progressBarFav.setVisibility(View.GONE);
                }
                if (response.body() != null) {

                    if (response.body().getSuccess() == 1) {
                        // this will get home screen data
                        context.getHomeDataFromList(false);


                    } else {
                        // Shows the first server error, or Messages.TransctionFailed when the
                        // error list is empty.
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }

                }


            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {

                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                // requireActivity throws if the fragment is detached when the failure arrives.
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());

            }
        });

    }

    public void removeFromWishList() {
        // The new dialog is stored in the field before it is shown, so both callbacks hide this
        // same instance.
        ServerUtility.showProgressbar(progressDialog = new DelayedProgressDialog(), context.getParentFragmentManager());

        MyServiceHolder holder = new MyServiceHolder();
        String apiKey = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), apiKey, holder).create(ApiInterface.class);
        holder.set(apiInterface);
        Call<ResponseAddToWishList> call = apiInterface.removeFromWishList(session.getPrefValue("Lang"),
                String.valueOf(selectedProductId));
        call.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {

                // A failure to dismiss is printed and swallowed, so the lock is still released and
                // the body still handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Unlike the add path, there is no isAdded check before requireActivity.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                isLoading = false;
                Log.v("TAG", "onResponse");

                if (response.body() != null) {

                    // On success the reload passes true, where the add path passes false.
                    if (response.body().getSuccess() == 1) {
                        // this will get home screen data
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
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());

            }
        });

    }

    public void addToCart(String productId) {

        // Each call starts a fresh add-to-cart event, whose token comes from AdjustToken.
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());

        // if the user is logged in
        String id = session.isLogin() ? (session.getPrefValue("login_email")) : "Guest";
        // The user ID is the stored login email, or "Guest" when logged out.
        adjustEvent.addCallbackParameter("user_id", id);
        adjustEvent.addCallbackParameter("product_id", productId);


        MyServiceHolder holder = new MyServiceHolder();
        String apiKey = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context.getContext(), apiKey, holder).create(ApiInterface.class);
        holder.set(apiInterface);

        // The quantity is fixed at one unit per call.
        Call<ResponseAddToCart> call = apiInterface.addToCart(session.getPrefValue("Lang"), productId, "1");
        call.enqueue(new retrofit2.Callback<ResponseAddToCart>() {

            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {

                // A 500 is recorded, but the body is still examined below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        // The confirmation views and cart count update only when success is 1 and
                        // data is present. Any other response changes nothing on screen and is
                        // tracked without an is_success parameter.
                        if (response.body().getData() != null) {
                            context.progressAddToCart.setVisibility(View.GONE);
                            context.progressAddToCart.hide();
                            context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                            context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));


                            // Retrofit delivers callbacks on Android's main thread, so this
                            // Handler posts there and hides the success banner after 2000 ms.
                            new Handler().postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);

                            // The cart count comes from the server's total instead of being
                            // incremented locally, and getCart then refreshes the fragment's cart.
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            context.getCart();
                        }

                    }
                }
                // Tracked for every HTTP response, whatever its code or body.
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());

                // A failure marks the event NO and attaches the exception message before tracking.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");

                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Looks up each child view once per inflated cell, so binding only sets data and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewSale, textViewSponsored, textViewTotalItemCount;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewSale;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock;
        ProgressBar progress_bar_loading;

        public ViewHolder(View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewPriceOffer = view.findViewById(R.id.textViewPriceOffer);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            textViewSale = view.findViewById(R.id.textViewSale);
            textViewSponsored = view.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount = view.findViewById(R.id.textViewTotalItemCount);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            imageViewWishList = view.findViewById(R.id.imageViewWishList);
            imageViewMinus = view.findViewById(R.id.imageViewMinus);
            imageViewPlus = view.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = view.findViewById(R.id.imageViewAddToCart);
            imageViewSale = view.findViewById(R.id.imageViewSale);
            relativeLayoutSaleTag = view.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = view.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = view.findViewById(R.id.relativeLayoutOutOfStock);
            progress_bar_loading = view.findViewById(R.id.progress_bar_loading);

        }
    }
}
