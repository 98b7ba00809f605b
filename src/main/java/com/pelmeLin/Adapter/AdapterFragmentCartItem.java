/*
 * Shows the cart rows for FragmentCartView and sends quantity decreases and deletions to the
 * server. Each bind fills in the name, prices, quantity and rounded thumbnail. A minus tap either
 * posts a lower quantity through updateCart or, at quantity 1, calls removeFromCart, and the
 * delete icon calls removeFromCart directly. The shared isCartUpdating flag blocks further minus
 * and delete taps while a request is pending. On success, both requests vibrate and call the
 * fragment's getCart to reload. Failures clear the flag, and updateCart also rebinds rows so the
 * quantity text shown early is replaced by the product's value.
 */
package com.pelmeLin.Adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.pelmeLin.Fragments.FragmentCartView;
import com.pelmeLin.Models.CartView.CartOption;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.ProductDetail.Option;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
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

public class AdapterFragmentCartItem extends RecyclerView.Adapter<AdapterFragmentCartItem.ViewHolder> {
    /**
     * Holds the dialog created by the latest updateCart call so its callbacks can hide it.
     */
    DelayedProgressDialog progressDialog;

    //We are storing all the products in a list
    private ArrayList<Product> arrayListData;
    ArrayList<Option> arrayListOption = new ArrayList<>();
    ArrayList<CartOption> arrayListCartOption = new ArrayList<>();

    /**
     * Set to true before a decrease or delete request, so later taps on any row are ignored. This
     * class clears it only when a request fails, so after a success it must be cleared from outside.
     */
    public Boolean isCartUpdating = false;
    //Context
    private FragmentCartView context;
    /**
     * Supplies the auth token and the "Lang" value sent with every request.
     */
    Session session;
    int availableQuantity = 0;

    //Getting the Context and product list with Constructor
    public AdapterFragmentCartItem(FragmentCartView context, ArrayList<Product> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        session = new Session(context.getContext());
    }

    /**
     * Swaps in a new backing list by reference and redraws every row.
     */
    public void swipeDeleteData(ArrayList<Product> arrayListData) {
        this.arrayListData = arrayListData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Getting the product of the specified position
        final Product product = arrayListData.get(position);

        // Builds the out-of-stock title: the name in the tab text color followed by a red " *Out
        // Of Stock Now" suffix. It is built for every row but used only when the product is out of
        // stock.
        SpannableStringBuilder str = new SpannableStringBuilder();

        String outOfStock = product.getName();
        SpannableString spannableStringOutOfStock = new SpannableString(outOfStock);
        spannableStringOutOfStock.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.requireContext(), R.color.colorTabText)), 0, outOfStock.length(), 0);
        str.append(spannableStringOutOfStock);

        SpannableString styledString1 = new SpannableString(" *Out Of Stock Now");
        // The span end of 18 is the full length of the suffix, so the whole marker is red.
        styledString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.requireContext(), R.color.colorError)), 0, 18, 0);
        str.append(styledString1);


        //Binding the data with the viewholder views
        if (product.getStock()) {
            holder.textViewOutOfStockStar.setVisibility(View.GONE);
            holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
            holder.textViewTitle.setText(product.getName());
        } else {
            holder.textViewTitle.setText(str, TextView.BufferType.SPANNABLE);
            holder.textViewOutOfStockStar.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
        }

        // A special price of exactly "0.00 AED" or an empty string counts as none. The
        // strike-through flag is then cleared explicitly, because a recycled view may still carry
        // it from a row that had a special. For example, "12.00 AED" shows the special and strikes
        // through the regular price.
        if (product.getSpecial().equals("0.00 AED") || product.getSpecial().equals("")) {
            holder.textViewSpecialPrice.setVisibility(View.GONE);
            holder.textViewPrice.setText(product.getPrice());
            holder.textViewPrice.setPaintFlags(holder.textViewPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewSpecialPrice.setVisibility(View.VISIBLE);
            holder.textViewSpecialPrice.setText(product.getSpecial());
            holder.textViewPrice.setText(product.getPrice());
            holder.textViewPrice.setPaintFlags(holder.textViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.textViewQuantity.setText(product.getQuantity());

        // Matches a single ASCII Latin letter; find() below is true if the name contains at least
        // one.
        Pattern pattern = Pattern.compile("[a-zA-Z]");

        Matcher matcher = pattern.matcher(product.getName());

        // In Arabic, names containing Latin letters are aligned to the end, others to the start
        if (session.getPrefValue("Lang").equals("ar")) {
            if (matcher.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        //View rounded corner imageview Picasso//
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadius(5)
                .borderColor(Color.TRANSPARENT)
                .borderWidthDp(0)
                .oval(false)
                .build();
        // Loads the thumbnail with corner radius 5 and no border; the row's spinner is hidden on
        // both success and error so it never keeps spinning.
        Picasso.with(context.getContext())
                .load(product.getThumb())
                .transform(transformation)
                .into(holder.imageViewItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress_bar_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progress_bar_image.setVisibility(View.GONE);
                    }
                });
//end Picasso//

        holder.itemView.setOnClickListener(view -> {
            // Tapping anywhere on the row opens the product detail screen for this product id.
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", product.getProductId());
            context.startActivity(intent);
        });

        // The quantity is read from the view text, not from the model. Text "3" becomes "2" on
        // screen at once and updateCart sends "2". Text "1" removes the line instead of sending a
        // quantity of 0. Text "0" sends nothing.
        holder.imageViewItemMinus.setOnClickListener(view -> {
            if (!isCartUpdating) {
                isCartUpdating = true;
                if (!holder.textViewQuantity.getText().equals("0")) {
                    int selectedQuantity = Integer.parseInt(holder.textViewQuantity.getText().toString());
                    if (selectedQuantity > 1) {
                        selectedQuantity = selectedQuantity - 1;
                        holder.textViewQuantity.setText(String.valueOf(selectedQuantity));
                        updateCart(product.getKey(), String.valueOf(selectedQuantity));
                    } else {
                        removeFromCart(product.getKey());
                    }
                }
            }

        });


        holder.imageViewItemPlus.setOnClickListener(view -> {
        });


        // The delete tap shows the fragment's progress bar if it is hidden; the removeFromCart
        // callbacks hide it again.
        holder.imageViewDelete.setOnClickListener(view -> {
            if (!isCartUpdating) {
                if (context.progressBarDeleteCart.getVisibility() == View.GONE)
                    context.progressBarDeleteCart.setVisibility(View.VISIBLE);
                isCartUpdating = true;
                removeFromCart(product.getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Shows a delayed progress dialog and then builds an authorized client from the session token
     * on each call. The service holder is passed into the client builder and then filled with the
     * created ApiInterface.
     */
    public void updateCart(String key, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());

        MyServiceHolder serviceHolder = new MyServiceHolder();
        String userToken = session.getToken();

        serviceHolder.set(ApiClient.getNewAuthorizedClient(context.getContext(), userToken, serviceHolder).create(ApiInterface.class));

        // Sends the language, the cart line key and the new quantity as a string; the callbacks
        // run asynchronously.
        serviceHolder.get().updateCart(session.getPrefValue("Lang"), key, quantity).enqueue(new retrofit2.Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");
                // If hiding the dialog throws, the error is printed and response handling still
                // continues.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A 500 is logged to Firebase with the request URL; handling then goes on.
                // Retrofit gives a null body for non-2xx codes, so this case falls into the
                // null-body branch below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // With no body, clearing the flag and rebinding rows puts the product's quantity
                // back over the number shown early.
                if (response.body() == null) {
                    isCartUpdating = false;
                    notifyDataSetChanged();
                    return;
                }
                // A success value of 1 vibrates for 200 ms and asks the fragment to reload the
                // cart; the flag is left set in this branch.
                if (response.body().getSuccess() == 1) {

                    Vibrator v = (Vibrator) context.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    //Deprecated in API 26
                    if (Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                    context.getCart();
                } else {
                    // Any other success value clears the flag, restores the row text and shows the
                    // first entry of the server's error list.
                    isCartUpdating = false;
                    notifyDataSetChanged();
                    ServerUtility.showValidationAlert(context.requireActivity(), response.body().getError().get(0));
                }

            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                // A network or conversion failure hides the dialog, clears the flag, restores the
                // rows and logs the message with the URL.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                isCartUpdating = false;
                notifyDataSetChanged();
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });


    }

    /**
     * Unlike updateCart, no progress dialog is shown here; the only indicator is the fragment's
     * progressBarDeleteCart, which the delete tap makes visible.
     */
    public void removeFromCart(String key) {
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String userToken = session.getToken();

        serviceHolder.set(ApiClient.getNewAuthorizedClient(context.getContext(), userToken, serviceHolder).create(ApiInterface.class));

        serviceHolder.get().removeFromCart(session.getPrefValue("Lang"), key).enqueue(new retrofit2.Callback<ResponseRemoveFromCart>() {
            @Override
            public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), "Internal server error", call.request().url().toString());
                }
                // The bar is not hidden at once on a response: this listener hides it at the next
                // end, cancel or repeat of its animation. It then removes itself so listeners
                // don't pile up across calls.
                context.progressBarDeleteCart.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        context.progressBarDeleteCart.setVisibility(View.GONE);
                        context.progressBarDeleteCart.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        context.progressBarDeleteCart.setVisibility(View.GONE);
                        context.progressBarDeleteCart.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        context.progressBarDeleteCart.setVisibility(View.GONE);
                        context.progressBarDeleteCart.removeAnimatorListener(this);
                    }
                });
                // The flag is cleared when the body is missing or the success value is not 1. On
                // success it stays set, like in updateCart.
                if (response.body() == null || response.body().getSuccess() != 1) isCartUpdating = false;
                if (response.body() == null) return;

                // A success value of 1 vibrates for 200 ms and reloads the cart through the
                // fragment.
                if (response.body().getSuccess() == 1) {
                    Vibrator v = (Vibrator) context.requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    //Deprecated in API 26
                    if (Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                    context.getCart();
                }
            }

            @Override
            public void onFailure(Call<ResponseRemoveFromCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                context.progressBarDeleteCart.setVisibility(View.GONE);
                isCartUpdating = false;
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(), t.getMessage(), call.request().url().toString());
            }
        });


    }

    /**
     * Looks up each row view once at creation so that binding does not call findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //Views
        public TextView textViewTitle, textViewPrice, textViewQuantity, textViewOutOfStockStar, textViewOutOfStockProduct, textViewSpecialPrice;
        public ImageView imageViewItem, imageViewItemMinus, imageViewItemPlus, imageViewNoProduct, imageViewDelete;
        public RelativeLayout relativeLayoutProductItem, relativeLayoutPlusMinus;
        ProgressBar progress_bar_image;

        public ViewHolder(View itemView) {
            super(itemView);

            //Getting the views
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewOutOfStockStar = itemView.findViewById(R.id.textViewOutOfStockStar);
            textViewOutOfStockProduct = itemView.findViewById(R.id.textViewOutOfStockProduct);
            textViewSpecialPrice = itemView.findViewById(R.id.textViewSpecialPrice);

            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewNoProduct = itemView.findViewById(R.id.imageViewNoProduct);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);

            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);

            progress_bar_image = itemView.findViewById(R.id.progress_bar_image);

        }
    }

}
