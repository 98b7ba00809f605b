/*
 * Shows each cart product as a row with title, stock state, price and discount, quantity and
 * thumbnail, and sends remove and quantity-update requests for the cart screen. The hosting
 * context must be an ActivityCartView: binding and both request methods cast it to reach its
 * delete-progress indicator, quantity picker, fragment manager and getCart reload. Delete taps go
 * through removeFromCart, guarded by the shared isCartUpdating flag; the quantity cell asks the
 * activity to open its picker. Both request methods show a progress dialog, build an authorized
 * client, enqueue the call, and on success vibrate and ask the activity to reload the cart, which
 * redraws the list.
 */
package com.pelmeLin.Adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class AdapterCartItem extends RecyclerView.Adapter<AdapterCartItem.ViewHolder> {

    private Context context;
    private ArrayList<Product> arrayListData;
    private Session session;
    /**
     * Replaced on every request so each callback hides the dialog opened for that request.
     */
    private DelayedProgressDialog progressDialog;

    /**
     * Set when a removal starts and cleared in both callbacks of removeFromCart, so only one
     * removal runs at a time; updateCart does not touch it.
     */
    public Boolean isCartUpdating = false;

    public AdapterCartItem(Context context, ArrayList<Product> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        session = new Session(context);
    }

    /**
     * Swaps in a new list and redraws every row; the old list is no longer read.
     */
    public void swipeDeleteData(ArrayList<Product> arrayList) {
        this.arrayListData = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_cart_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final Product product = arrayListData.get(i);

        // Builds a copy of the name tinted with colorTabText over its full length, used only for
        // out-of-stock rows.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String name = product.getName();
        SpannableString start = new SpannableString(name);
        start.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorTabText)), 0, name.length(), 0);

        builder.append(start);

        // In-stock rows show the plain name and the quantity cell; out-of-stock rows show the
        // tinted title and the star and hide the quantity cell so the amount cannot be changed.
        if (product.getStock()) {
            viewHolder.textViewOutOfStockStar.setVisibility(View.GONE);
            viewHolder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
            viewHolder.textViewTitle.setText(product.getName());
        } else {
            viewHolder.textViewTitle.setText(builder, TextView.BufferType.SPANNABLE);
            viewHolder.textViewOutOfStockStar.setVisibility(View.VISIBLE);
            viewHolder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        }

        // Low-stock note shows for any available quantity of 3 or less, whatever the stock flag,
        // e.g. 2 gives "2 left in stock" and 0 gives "0 left in stock".
        if (product.getAvailableQuantity() <= 3) {
            viewHolder.textViewOutOfStockProduct.setVisibility(View.VISIBLE);
            viewHolder.textViewOutOfStockProduct.setText(product.getAvailableQuantity() + " left in stock");
        } else {
            viewHolder.textViewOutOfStockProduct.setVisibility(View.GONE);
        }

        // Only for the Arabic setting: a title with any Latin letter is aligned to END, a title
        // with none to START; for other languages gravity is not set here.
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher matchText = p.matcher(product.getName());

        if (session.getPrefValue("Lang").equals("ar")) {
            if (matchText.find()) {
                viewHolder.textViewTitle.setGravity(Gravity.END);
            } else {
                viewHolder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // A special of "0.00 AED" or an empty string means no discount, so the special is hidden
        // and the strike-through is cleared; clearing is needed because a recycled row may still
        // carry the flag from a discounted product.
        if (product.getSpecial().equals("0.00 AED") || product.getSpecial().equals("")) {
            viewHolder.textViewSpecialPrice.setVisibility(View.GONE);
            viewHolder.textViewPrice.setText(product.getPrice());
            viewHolder.textViewPrice.setPaintFlags(viewHolder.textViewPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.textViewSpecialPrice.setVisibility(View.VISIBLE);
            viewHolder.textViewSpecialPrice.setText(product.getSpecial());
            viewHolder.textViewPrice.setText(product.getPrice());
            viewHolder.textViewPrice.setPaintFlags(viewHolder.textViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Quantity is a String here; it is parsed to an int only when the quantity picker opens.
        viewHolder.textViewTotalQty.setText(product.getQuantity());

        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadius(5)
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .build();

        // Loads the thumbnail with 5-pixel rounded corners and no border, and hides the row
        // spinner on success and on error so it never stays up on a failed image.
        Picasso.with(context).load(product.getThumb()).transform(transformation).into(viewHolder.imageViewItem, new Callback() {
            @Override
            public void onSuccess() {
                viewHolder.progress_bar_image.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                viewHolder.progress_bar_image.setVisibility(View.GONE);
            }
        });

        // Tapping anywhere on the row opens the product detail screen for this product id.
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", product.getProductId());
            context.startActivity(intent);
        });

        // Ignored while a removal is in flight; otherwise the activity's delete indicator is made
        // visible and the cart key is sent for removal.
        viewHolder.imageViewDelete.setOnClickListener(v -> {
            if (!isCartUpdating) {
                if (((ActivityCartView) context).progressBarDeleteCart.getVisibility() == View.GONE) {
                    ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.VISIBLE);
                }
                isCartUpdating = true;
                this.removeFromCart(product.getKey());
            }
        });

        // Opens the activity's picker with the cart key, the current quantity as an int and the
        // available quantity as the limit; a non-numeric quantity string would throw
        // NumberFormatException here.
        viewHolder.relativeLayoutAddToCartQty.setOnClickListener(v -> {
            ((ActivityCartView) context).openQuantityPicker(product.getKey(), Integer.parseInt(product.getQuantity()), product.getAvailableQuantity());
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayListData != null ? arrayListData.size() : 0;
    }

    /**
     * Looks up every child view once per row so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle, textViewPrice, textViewQuantity, textViewOutOfStockStar, textViewOutOfStockProduct;
        public TextView textViewSpecialPrice, textViewTotalQty;
        public ImageView imageViewItem, imageViewItemMinus, imageViewItemPlus, imageViewNoProduct, imageViewDelete;
        public RelativeLayout relativeLayoutProductItem, relativeLayoutPlusMinus, relativeLayoutAddToCartQty;
        ProgressBar progress_bar_image;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewOutOfStockStar = itemView.findViewById(R.id.textViewOutOfStockStar);
            textViewOutOfStockProduct = itemView.findViewById(R.id.textViewOutOfStockProduct);
            textViewSpecialPrice = itemView.findViewById(R.id.textViewSpecialPrice);
            textViewTotalQty = itemView.findViewById(R.id.textViewTotalQty);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewNoProduct = itemView.findViewById(R.id.imageViewNoProduct);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutAddToCartQty = itemView.findViewById(R.id.relativeLayoutAddToCartQty);
            progress_bar_image = itemView.findViewById(R.id.progress_bar_image);
        }
    }

    /**
     * Removes one cart line by its key. On a response the dialog is hidden, a 500 is recorded, the
     * delete animation plays, and a success value of 1 vibrates for 200 ms and reloads the cart;
     * the indicator is then hidden and the flag cleared. On failure the dialog and indicator are
     * hidden, the flag cleared and the error recorded.
     */
    public void removeFromCart(String cartId) {

        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, ((ActivityCartView) context).getSupportFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        // The holder is handed to the client builder before it holds the service, so it is filled
        // right after the service is created and calls go through holder.get().
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(
                context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);

        // Sends the current language setting with the cart key.
        Call<ResponseRemoveFromCart> call = myServiceHolder.get().removeFromCart(session.getPrefValue("Lang"), cartId);

        call.enqueue(new retrofit2.Callback<ResponseRemoveFromCart>() {
            @Override
            public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                // Hiding can throw if the dialog is no longer attached; the exception is only
                // printed so the rest of the callback still runs.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A 500 is recorded with the request URL, but processing goes on and the body is
                // still checked.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                ((ActivityCartView) context).progressBarDeleteCart.playAnimation();
                ((ActivityCartView) context).progressBarDeleteCart.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Not implemented
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener removes itself once the animation ends so a later animation
                        // on the same view does not run it again.
                        animation.removeListener(this);
                        ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animation.removeListener(this);
                        ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.GONE);
                    }
                });

                // Retrofit leaves body() null for unsuccessful responses, so only a parsed body
                // with success equal to 1 counts as removed.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // From API 26 a one-shot VibrationEffect of 200 ms at default amplitude is
                    // used; older devices take the plain duration call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }

                    ((ActivityCartView) context).getCart();
                }
                ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.GONE);
                // Clearing the flag lets the next delete tap through.
                isCartUpdating = false;
            }

            @Override
            public void onFailure(Call<ResponseRemoveFromCart> call, Throwable t) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("TAG", "onFailure" + t.getMessage());
                isCartUpdating = false;
                ((ActivityCartView) context).progressBarDeleteCart.setVisibility(View.GONE);
                ServerUtility.hideProgressbar(progressDialog);

                // Records the failure message together with the request URL.
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Sets a cart line to a new quantity, passed as a String. A 500 is recorded, a null body ends
     * the callback, success 1 vibrates and reloads the cart, and any other success value shows the
     * first entry of the response's error list as a validation alert.
     */
    public void updateCart(String cartId, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, ((ActivityCartView) context).getSupportFragmentManager());
        
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(
                context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);

        Call<ResponseUpdateCart> call = myServiceHolder.get().updateCart(session.getPrefValue("Lang"), cartId, quantity);

        call.enqueue(new retrofit2.Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                // Unsuccessful responses have no parsed body, so they stop here once the 500 check
                // has run.
                if (response.body() == null)
                    return;
                if (response.body().getSuccess() == 1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }

                    ((ActivityCartView) context).getCart();
                } else {
                    ServerUtility.showValidationAlert(((ActivityCartView) context), response.body().getError().get(0));
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);

                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }
}
