/*
 * Shows recently purchased products as RecyclerView cells and lets the user add them to the cart,
 * change cart quantities and toggle wish-list state through authorized Retrofit calls. Each bind
 * matches the row's product id against the cart list passed in. That decides whether the cell
 * shows an add-to-cart button, a plus/minus stepper or a quantity badge, and whether the
 * out-of-stock and sponsored labels appear. The network helpers run asynchronously and, on
 * success, hand control back to ActivityRecentlyPurchased through refresh, getCart or
 * getOrderListFromFav. The Context is cast to that activity throughout, so the adapter only works
 * when built with it. Fields carry the chosen product id and cart key from a click to its request,
 * and the static ActivityRecentlyPurchased.isOpen flag picks which cart control the next bind
 * shows.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.RecentlyPurchashed.Datum;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityRecentlyPurchased;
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

public class AdapterRecentlyPurchased extends RecyclerView.Adapter<AdapterRecentlyPurchased.ViewHolder> {

    /**
     * Product id from the last wish-list click; addToWishList and removeFromWishList read it
     * instead of taking a parameter, so it must be set before either is called.
     */
    private int selectedProductId = 0;
    Context context;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * Rows to display; getItemCount and every bind index into this list, which the adapter keeps
     * by reference.
     */
    ArrayList<Datum> arrayListData;
    /**
     * Current cart lines, matched to rows by comparing the cart's string product id with the row's
     * id turned into a string.
     */
    ArrayList<Product> arrayListCart;
    public Boolean found = false;
    /**
     * Cart line key found by the plus/minus handlers; it is reset to empty before each search, so
     * updateCart receives an empty key when no cart line matches.
     */
    String key = "";
    /**
     * Rewritten on every bind, so after a pass it only reflects the row bound most recently.
     */
    public Boolean foundCartProduct = false;

    /**
     * Keeps references to both lists and builds a Session from the context, which supplies the
     * token, the language and the login state for every request.
     */
    public AdapterRecentlyPurchased(Context context, ArrayList<Datum> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Datum item = arrayListData.get(position);

        // The name goes through Html.fromHtml so any markup or entities in it render as text.
        holder.textViewTitle.setText(Html.fromHtml(item.getName()));

        // Any run of Latin letters counts as a match. In Arabic mode, "Milk 1L" matches and gets
        // END gravity, while a name with no Latin letters gets START; other languages leave the
        // gravity untouched.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(item.getName());

        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        if (item.getImage() != null && !item.getImage().equals("")) {
            // The spinner is hidden in both the success and the error callback, so a failed load
            // does not leave it spinning.
            Picasso.with(context).load(item.getImage()).into(holder.imageViewItem, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
            });
        } else {
            // Cancelling matters for recycled holders: a load started for an earlier row could
            // otherwise finish later and fill this row's image.
            Picasso.with(context).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // A special price of "0.00 AED" means no offer. Otherwise the special price is shown as
        // the price and the regular price is struck through beside it.
        if (!item.getSpecial().equals("0.00 AED")) {
            // With an offer, the special price goes in the main price view and the regular price
            // moves to the offer view.
            holder.textViewPrice.setText(item.getSpecialFormated());
            holder.textViewPriceOffer.setText(item.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);

            // The strike-through flag is OR-ed into the existing paint flags so the view's other
            // flags stay set.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Log.e("SALE TEXT", "onBindViewHolder: " + item.getLabel());
        }
        else {
            holder.textViewPrice.setText(item.getPriceFormated());
            // INVISIBLE rather than GONE keeps the offer view's space, so the layout does not
            // shift between offer and non-offer rows.
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // The sale badge appears only when a label image URL is present, and is loaded with
        // Picasso like the product image.
        if (!item.getLabelImage().equals("")) {
            holder.imageViewSale.setVisibility(View.VISIBLE);
            Picasso.with(context).load(item.getLabelImage()).into(holder.imageViewSale);
        } else {
            holder.imageViewSale.setVisibility(View.GONE);
        }

        
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", item.getProductId().toString());
            context.startActivity(intent);
        });

        foundCartProduct = false;
        // Copies the matching cart quantity into both quantity views; the plus/minus handlers
        // parse textViewQuantity, so it has to hold the current cart quantity.
        for(Product cartItem : arrayListCart){
            if(cartItem.getProductId().equals(String.valueOf(item.getProductId()))){
                foundCartProduct = true;
                holder.textViewQty.setText(cartItem.getQuantity());
                holder.textViewQuantity.setText(cartItem.getQuantity());
                break;
            }
        }

        // hide and show WishList
        holder.imageViewWishList.setSelected((!item.getIsWishlist().equals("0")));

        // Only logged-in users can change the wish list. The button's selected state decides
        // between removing and adding, and only the add path shows the activity's favourite
        // spinner, since removal shows its own dialog.
        holder.imageViewWishList.setOnClickListener(view -> {
                    if( session.isLogin()){
                        selectedProductId = item.getProductId();
                        if (holder.imageViewWishList.isSelected())
                            removeFromWishList();
                        else{
                            ((ActivityRecentlyPurchased) context).progressBarFav.setVisibility(View.VISIBLE);
                            addToWishList();
                        }
                    }else {
                        // Guests get an alert instead of a request.
                        ServerUtility.showValidationAlert((ActivityRecentlyPurchased)context,context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                    }
                }
        );

        // Add to Cart
        holder.relativeLayoutAddCart.setOnClickListener(view -> {
                ((ActivityRecentlyPurchased) context).progressBarCart.setVisibility(View.VISIBLE);
                // isOpen is set before the request so that when refresh rebinds, the row now in
                // the cart shows the stepper rather than the quantity badge.
                ActivityRecentlyPurchased.isOpen = true;
                addToCart(holder, item.getProductId().toString());
        });
        /*Product*/
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", item.getProductId().toString());
            context.startActivity(intent);
        });
        foundCartProduct = false;
        // Second cart pass to choose the controls. Non-matching entries reset the cell to the
        // add-button state until a match breaks the loop. With cart [A, B] and row B, A first
        // shows the add button, then B hides it and shows the stepper or the badge depending on
        // isOpen.
        if(arrayListCart.size()>0){
            for(Product cartItem : arrayListCart){
                if(cartItem.getProductId().equals(String.valueOf(item.getProductId()))){
                    foundCartProduct = true;
                    holder.relativeLayoutAddCart.setVisibility(View.GONE);
                        // If isOpen false, shows updated cart product  Qty, true shows || + - ||
                        if (ActivityRecentlyPurchased.isOpen) {
                            // While isOpen is true, a product already in the cart opens with the
                            // stepper; otherwise it shows the compact quantity badge.
                            holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
                            holder.relativeLayoutQty.setVisibility(View.GONE);
                        } else {
                            holder.relativeLayoutQty.setVisibility(View.VISIBLE);
                            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
                        }
                    break;
                } else {
                    holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
                    holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
                    holder.relativeLayoutQty.setVisibility(View.GONE);
                }
            }
        } else {
            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutQty.setVisibility(View.GONE);
        }
        // Close plusminus after 3 sec and show updated Qty
        if (holder.relativeLayoutPlusMinus.getVisibility()==View.VISIBLE) {
            // The Handler is created on the binding (main) thread. After 3000 ms it collapses the
            // stepper back to the quantity badge.
            new Handler().postDelayed(() -> {
                holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
                holder.relativeLayoutQty.setVisibility(View.VISIBLE);
                holder.relativeLayoutAddCart.setVisibility(View.GONE);
            }, 3000);
        }
        // + button to update cart
        holder.imageViewItemPlus.setOnClickListener(view -> {
            // The quantity text must hold an integer, because parseInt throws otherwise. The new
            // value is shown at once, before the server answers: "2" becomes "3", and "3" is sent.
            int newQuantity = Integer.parseInt(holder.textViewQuantity.getText().toString()) + 1;
            holder.textViewQuantity.setText(String.valueOf(newQuantity));
            key = "";
            // There is no break, so if several cart lines share the product id, the last one's key
            // is used.
            for( Product cartItem : arrayListCart){
                if(cartItem.getProductId().equals(String.valueOf(item.getProductId()))) {
                    key = cartItem.getKey();
                }
            }
            // Keeps the stepper open when getCart reloads the cart after this update.
            ActivityRecentlyPurchased.isOpen = true;
            updateCart(key, String.valueOf(newQuantity));
        });
        // - button to update cart
        holder.imageViewItemMinus.setOnClickListener(view -> {
            // Same parse rule as the plus button. Nothing happens at zero, so the lowest value
            // sent is "0" (from "1").
            int currentQuantity = Integer.parseInt(holder.textViewQuantity.getText().toString());
            // Check if the current quantity is greater than 0 before decrementing
            if (currentQuantity > 0) {
                // The text is decremented locally before updateCart runs, so the view shows the
                // new value even while the request is pending.
                int newQuantity = currentQuantity - 1;
                holder.textViewQuantity.setText(String.valueOf(newQuantity));
                key = "";
                for (Product cartItem : arrayListCart) {
                    if (cartItem.getProductId().equals(String.valueOf(item.getProductId()))) {
                        key = cartItem.getKey();
                    }
                }
                updateCart(key, String.valueOf(newQuantity));
                ((ActivityRecentlyPurchased) context).isOpen=true;
            }
        });
        // Click the quantity
        holder.relativeLayoutQty.setOnClickListener(view -> {
            // Tapping the quantity badge swaps it for the stepper and schedules the same 3000 ms
            // collapse as binding does.
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutQty.setVisibility(View.GONE);
            holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
            // Close plusminus after 3 sec and show updated Qty
            if (holder.relativeLayoutPlusMinus.getVisibility()==View.VISIBLE) {
                new Handler().postDelayed(() -> {
                    holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
                    holder.relativeLayoutQty.setVisibility(View.VISIBLE);
                    holder.relativeLayoutAddCart.setVisibility(View.GONE);
                }, 3000);
            }
        });
        // Runs after the cart logic, so a zero stock quantity overrides it by hiding the stepper
        // and the add button behind the out-of-stock layer.
        if(item.getQuantity()==0){
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
        } else {
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
        }
        // setOnClickListener replaces the earlier listener, so this one is in effect; it opens the
        // product detail screen with the id as a string extra.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", item.getProductId().toString());
            context.startActivity(intent);
        });
        // The sponsored tag shows whatever text getIsStarred returns; a null or empty value hides
        // it.
        if(item.getIsStarred() != null && !item.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(item.getIsStarred());
        }
        else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per entry in arrayListData.
        return arrayListData.size();
    }

    /**
     * Looks up every view of cell_product_list once per inflated cell, so binds reuse the
     * references instead of searching the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView  textViewTitle, textViewPriceOffer, textViewPrice, textViewWight, textViewQuantity, textViewQty, textViewSponsored, textViewTotalItemCount, textViewSale;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewItemMinus, imageViewItemPlus, imageViewSale;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock, relativeLayoutPlusMinus, relativeLayoutQty;
        ProgressBar progress_bar_loading;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewWight = itemView.findViewById(R.id.textViewWight);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewQty = itemView. findViewById(R.id.textViewQty);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            textViewSale = itemView.findViewById(R.id.textViewSale);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);
            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = itemView.findViewById(R.id.relativeLayoutQty);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }

    /**
     * Builds a fresh authorized client from the session token on every call. The holder is passed
     * into the client builder and then filled with the service created from it, so both share one
     * holder object.
     */
    public void addToWishList() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String uid = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context,uid,myServiceHolder).create(ApiInterface.class));
        // Sends the current language and the id stored in selectedProductId.
        Call<ResponseAddToWishList> postCall = myServiceHolder.get().addToWishList(session.getPrefValue("Lang"),String.valueOf(selectedProductId));
        postCall.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                ((ActivityRecentlyPurchased) context).progressBarFav.setVisibility(View.GONE);
                // The favourite spinner is hidden on any response. Success 1 asks the activity to
                // reload with false, meaning an add. Otherwise the first server error is shown, or
                // the generic failure message when the list is empty. A null body only hides the
                // spinner.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        ((ActivityRecentlyPurchased) context).getOrderListFromFav(false);// false for add
                    } else {
                        String error;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            error = response.body().getError().get(0);
                            ServerUtility.showValidationAlert((ActivityRecentlyPurchased) context, error);
                        } else {
                            error = Messages.TransctionFailed;
                            ServerUtility.showValidationAlert((ActivityRecentlyPurchased) context, error);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                // On a network failure the spinner is hidden and the message is logged, with no
                // alert.
                Log.v("TAG", "onFailure" + t.getMessage());
                ((ActivityRecentlyPurchased) context).progressBarFav.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the progressDialog field, which a later removeFromWishList or updateCart call replaces
     * while this one is pending.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, ((ActivityRecentlyPurchased) context).getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String uid = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context,uid,myServiceHolder).create(ApiInterface.class));
        Call<ResponseAddToWishList> postCall = myServiceHolder.get().removeFromWishList(session.getPrefValue("Lang"),String.valueOf(selectedProductId)
        );
        postCall.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Hiding is wrapped so an exception while dismissing the dialog is only printed
                // and the response is still handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    // Success asks the activity to reload with true, meaning removed; errors
                    // follow the same first-error-or-generic rule as adding.
                    if (response.body().getSuccess() == 1) {
                        ((ActivityRecentlyPurchased) context).getOrderListFromFav(true);// removed
                    } else {
                        String error;
                        if (response.body() != null && !response.body().getError().isEmpty()) {
                            error = response.body().getError().get(0);
                            ServerUtility.showValidationAlert(((ActivityRecentlyPurchased) context), error);
                        } else {
                            error = Messages.TransctionFailed;
                            ServerUtility.showValidationAlert((ActivityRecentlyPurchased)context, error);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
    }


    /**
     * Always requests quantity "1" for the product.
     */
    public void addToCart(ViewHolder holder,String productId) {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String uid = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context,uid,myServiceHolder).create(ApiInterface.class));
        Call<ResponseAddToCart> postCall = myServiceHolder.get().addToCart(session.getPrefValue("Lang"),productId,"1");
        postCall.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {

                // Only a success of 1 with non-null data clears the cart spinner and updates the
                // UI.
                if (response.body() != null && response.body().getSuccess() == 1 && response.body().getData() != null) {
                    ((ActivityRecentlyPurchased) context).progressBarCart.setVisibility(View.GONE);

                    // Stores the server's total product count under "cartCount" so other screens
                    // can read the new badge value.
                    session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                    ((ActivityRecentlyPurchased) context).refresh();

                    // Switches this holder to the stepper right away, independently of the rebind
                    // that refresh may trigger.
                    holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
                    holder.relativeLayoutAddCart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Shows a blocking progress dialog, then sends the cart line key and the new quantity as a
     * string with the session language.
     */
    public void updateCart(String key, String qty) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, ((ActivityRecentlyPurchased) context).getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String uid = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, uid, myServiceHolder).create(ApiInterface.class));
        Call<ResponseUpdateCart> postCall = myServiceHolder.get().updateCart(session.getPrefValue("Lang"), key, qty);
        postCall.enqueue(new Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");
                // Dismissal errors are caught so the response handling below still runs.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An HTTP 500 is reported to Firebase with the request URL, and the body check
                // continues either way.
                if (response.code() == 500)
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // Successful updates vibrate for 200 ms, using VibrationEffect on API 26
                        // and above and the older vibrate(long) below. getCart then reloads the
                        // cart so later binds read the new quantities.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        else
                            vibrator.vibrate(200);
                        ((ActivityRecentlyPurchased)context).getCart();
                    } else if (!response.body().getError().isEmpty()) {
                        // A failed update shows the server's first error, or the generic failure
                        // message when the list is empty.
                        ServerUtility.showValidationAlert(((ActivityRecentlyPurchased)context), response.body().getError().get(0));
                    } else {
                        ServerUtility.showValidationAlert(((ActivityRecentlyPurchased)context), Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                // Network failures are reported to Firebase with the exception message and the
                // request URL.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }
}
