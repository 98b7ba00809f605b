/*
 * Fills list cells inside a bottom sheet with suggested products: the name, image, regular or
 * special price, sale label, wishlist state and a cart control. The form of the cart control
 * depends on whether the product's id appears in the cart list. Tapping a cell opens the product
 * detail screen. The wishlist, add and quantity buttons each build an authorized Retrofit call
 * from the session token and the "Lang" preference, show a DelayedProgressDialog held in a shared
 * field, and on success ask the hosting sheet to reload suggestions or the cart so the cells are
 * bound again. HTTP 500 responses and network failures are recorded through
 * FirebaseDatabaseHelper.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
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

import com.pelmeLin.BottomSheet.SuggestingListBottomSheet;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.SuggestiveItems.Product;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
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

public class AdapterSuggestiveProducts extends RecyclerView.Adapter<AdapterSuggestiveProducts.ViewHolder> {

    /**
     * The hosting sheet supplies the Android context, the fragment manager for progress dialogs,
     * and the reload methods (getSuggestiveItemsFromList, refresh, getCart) that the request
     * callbacks call after a success.
     */
    SuggestingListBottomSheet context;
    ArrayList<Product> arrayListData;
    /**
     * Cart lines are matched to suggestions by comparing their string product id with the
     * suggestion's id passed through String.valueOf, e.g. cart id "42" matches suggestion id 42.
     */
    ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart;

    Session session;
    /**
     * Id of the product whose wishlist icon was last tapped. It must be set before addToWishList
     * or removeFromWishList runs, because both read this field instead of taking a parameter.
     */
    int selectedProductId = 0;
    public Boolean found = false;
    /**
     * Cart line key found by the plus and minus handlers. It is reset to empty before each search,
     * so an empty key is sent to updateCart when no cart line matches.
     */
    String key = "";
    /**
     * Reset and recomputed on every bind and shared by all cells, so it only describes the
     * position bound most recently.
     */
    public Boolean foundCartProduct = false;

    /**
     * Lets only one wishlist request run at a time. It is set on tap and cleared in the wishlist
     * callbacks, or at once when the user is not logged in.
     */
    boolean isLoading = false;
    /**
     * Replaced by each request. Callbacks hide whichever dialog this field holds when they run.
     */
    DelayedProgressDialog progressDialog;

    public AdapterSuggestiveProducts(SuggestingListBottomSheet context, ArrayList<Product> arrayListData, ArrayList<com.pelmeLin.Models.CartView.Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        // requireContext throws IllegalStateException when the sheet is not attached, so the
        // adapter must be built while it is.
        session = new Session(context.requireContext());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params, but not attached, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_list_product_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Later steps override the visibility set by earlier ones. The cart-state block decides which
     * cart control shows, and the stock check near the end has the final say on the add button and
     * the plus/minus control.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Product model = arrayListData.get(position);

        // The name may carry HTML markup or entities, which Html.fromHtml renders to styled text.
        holder.textViewTitle.setText(Html.fromHtml(model.getName()));

        // A name counts as Latin if it holds at least one ASCII letter. For example, "Apple"
        // matches and "تفاح" does not.
        String pattern = "[a-zA-Z]+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(model.getName());

        // Only for the "ar" language: Latin titles get END gravity and others get START. In other
        // languages the gravity is left as the layout or a previous bind set it.
        if (session.getPrefValue("Lang").equals("ar")) {
            if (m.find()) {
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }
        holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);

        // The image is loaded only for a non-empty thumb URL. The spinner is hidden on both
        // success and error so it stops after either outcome.
        if (model.getThumb() != null && !model.getThumb().equals("")) {
            Picasso.with(context.requireContext()).load(model.getThumb()).into(holder.imageViewItem, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.progress_bar_loading.setVisibility(View.GONE);
                }
            });
        }

        // The special price is compared as a formatted string. Any value other than "0.00 AED",
        // e.g. "12.50 AED", shows the special price in red with the regular price struck through
        // beside it.
        if (!model.getSpecial().equals("0.00 AED")) {
            holder.textViewPrice.setText(model.getSpecialFormated());
            holder.textViewPriceOffer.setText(model.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.colorRed));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            holder.textViewPrice.setText(model.getPriceFormated());
            holder.textViewPrice.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.colorPrimary));
            // INVISIBLE rather than GONE keeps the offer view's space, so the row keeps the same
            // layout with or without a discount.
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // An empty label hides the sale tag. Any other text is shown inside it.
        if (!model.getLabel().equals("")) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(model.getLabel());
        } else {
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }


        // Opens the detail screen with the product id as the string extra "product_id", started
        // through the sheet.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context.requireContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", model.getProductId().toString());
            context.startActivity(intent);
        });

        // Copies the quantity of the first matching cart line into both quantity views. When no
        // line matches, the texts stay as the layout or an earlier bind left them.
        foundCartProduct = false;
        for (com.pelmeLin.Models.CartView.Product product : arrayListCart) {
            if (product.getProductId().equals(String.valueOf(model.getProductId()))) {
                foundCartProduct = true;
                holder.textViewQty.setText(product.getQuantity());
                holder.textViewQuantity.setText(product.getQuantity());
                break;
            }
        }

        // The icon is selected unless the wishlist flag is "0". At tap time the selected state
        // chooses remove or add.
        holder.imageViewWishList.setSelected(!model.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(v -> {
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {
                    // Stored in the field because the wishlist request methods read it from there.
                    selectedProductId = model.getProductId();
                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        addToWishList();
                    }
                } else {
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.requireActivity(),
                            context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });

        // Adds one unit. The holder is passed so the callback can switch this cell to the
        // plus/minus control.
        holder.relativeLayoutAddCart.setOnClickListener(v -> {
            addToCart(holder, model.getProductId().toString());
        });

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context.requireContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", model.getProductId().toString());
            context.startActivity(intent);
        });

        // Decides the cart control. For a matched product the add button is hidden, and the
        // plus/minus control shows if ActivityProductList.isOpen is true; otherwise the compact
        // quantity view shows. Lines that do not match reset the cell to the add button until a
        // match breaks the loop.
        foundCartProduct = false;
        if (arrayListCart.size() > 0) {
            for (com.pelmeLin.Models.CartView.Product product : arrayListCart) {
                if (product.getProductId().equals(String.valueOf(model.getProductId()))) {
                    foundCartProduct = true;
                    holder.relativeLayoutAddCart.setVisibility(View.GONE);

                    if (ActivityProductList.isOpen) {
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
            // An empty cart shows only the add button.
            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutQty.setVisibility(View.GONE);
        }


        // Reads the displayed quantity, which must parse as an integer. For example, "2" becomes
        // 3, is shown at once, and is sent with the matching cart key. The key loop does not
        // break, so the last matching line's key is used. Setting ActivityProductList.isOpen makes
        // later binds show plus/minus for carted products.
        holder.imageViewItemPlus.setOnClickListener(v -> {
            int qty = Integer.parseInt(holder.textViewQuantity.getText().toString());
            qty = qty + 1;
            holder.textViewQuantity.setText(String.valueOf(qty));


            key = "";
            for (com.pelmeLin.Models.CartView.Product product : arrayListCart) {
                if (product.getProductId().equals(String.valueOf(model.getProductId()))) {
                    key = product.getKey();
                }
            }
            ActivityProductList.isOpen = true;
            updateCart(key, String.valueOf(qty));
        });

        holder.imageViewItemMinus.setOnClickListener(v -> {
            int qty = Integer.parseInt(holder.textViewQuantity.getText().toString());
            // Acts only above zero. From 1 it sends "0"; at 0 the tap does nothing.
            if (qty > 0) {
                qty = qty - 1;
                holder.textViewQuantity.setText(String.valueOf(qty));

                key = "";
                for (com.pelmeLin.Models.CartView.Product product : arrayListCart) {
                    if (product.getProductId().equals(String.valueOf(model.getProductId()))) {
                        key = product.getKey();
                    }
                }
                updateCart(key, String.valueOf(qty));
                ActivityProductList.isOpen = true;
                SuggestingListBottomSheet.isOpen = true;
            }
        });

        // Expands the compact quantity view into the plus/minus control locally, without any
        // request.
        holder.relativeLayoutQty.setOnClickListener(v -> {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutQty.setVisibility(View.GONE);
            holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
        });


        // Zero or negative stock shows the out-of-stock view and hides both cart controls. With
        // stock, the add button shows only when the second cart loop found no match.
        if (model.getQuantity() <= 0) {
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
        } else {
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
            holder.relativeLayoutAddCart.setVisibility(foundCartProduct ? View.GONE : View.VISIBLE);
        }

        holder.relativeLayoutCart.setVisibility(View.VISIBLE);

        // Only the last row shows the spacer view. Every other row hides it, which also resets
        // recycled cells.
        if (position == arrayListData.size() - 1) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Looks up each child view once per inflated cell so that every bind reuses the references.
     * The ids come from cell_list_product_list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewWight, textViewQuantity, textViewQty,
                textViewTotalItemCount, textViewSale;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewItemPlus, imageViewItemMinus, imageViewSale;
        RelativeLayout relativeLayoutSaleTag, relativeLayoutAddCart, relativeLayoutOutOfStock, relativeLayoutPlusMinus, relativeLayoutQty,
                relativeLayoutAddToCartQty, relativeLayoutCart;
        View viewWhite;
        ProgressBar progress_bar_loading;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewWight = itemView.findViewById(R.id.textViewWight);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewQty = itemView.findViewById(R.id.textViewQty);
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            textViewSale = itemView.findViewById(R.id.textViewSale);

            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);

            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = itemView.findViewById(R.id.relativeLayoutQty);
            relativeLayoutAddToCartQty = itemView.findViewById(R.id.relativeLayoutAddToCartQty);
            relativeLayoutCart = itemView.findViewById(R.id.relativeLayoutCart);

            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);

            viewWhite = itemView.findViewById(R.id.viewWhite);
        }
    }

    /**
     * Shows a progress dialog, builds a new authorized client from the session token and posts
     * selectedProductId with the language. The holder receives the API only after retrofit.create,
     * because the client is built before the API instance exists.
     */
    public void addToWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder);
        ApiInterface api = retrofit.create(ApiInterface.class);
        myServiceHolder.set(api);
        api.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId)).enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");

                // A 500 is recorded, but handling continues to the body checks below.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }

                // Hiding is wrapped so that an exception from the dialog cannot skip the isLoading
                // reset and the result handling.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;

                if (response.body() != null) {
                    // On success, suggestions are reloaded with false, which rebinds cells with
                    // fresh wishlist flags. Otherwise the first server error is shown, or
                    // Messages.TransctionFailed when the list is empty.
                    if (response.body().getSuccess() == 1) {
                        context.getSuggestiveItemsFromList(false);
                    } else {
                        String strErrorMsg = Messages.TransctionFailed;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            strErrorMsg = response.body().getError().get(0);
                        }
                        ServerUtility.showValidationAlert(context.requireActivity(), strErrorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                // Also hides the sheet's progressBarFav spinner.
                context.progressBarFav.setVisibility(View.GONE);
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Same request flow as addToWishList, but on the remove endpoint, and the reload passes true.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder);
        ApiInterface api = retrofit.create(ApiInterface.class);
        myServiceHolder.set(api);
        api.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId)).enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getSuggestiveItemsFromList(true);
                    } else {
                        String strErrorMsg = Messages.TransctionFailed;
                        if (response.body() != null && response.body().getError().size() > 0) {
                            strErrorMsg = response.body().getError().get(0);
                        }
                        ServerUtility.showValidationAlert(context.requireActivity(), strErrorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Sends quantity "1" for the given product id. Unlike the wishlist calls, it has no isLoading
     * guard.
     */
    public void addToCart(ViewHolder holder, String productId) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder);
        ApiInterface api = retrofit.create(ApiInterface.class);
        myServiceHolder.set(api);
        api.addToCart(session.getPrefValue("Lang"), productId, "1").enqueue(new retrofit2.Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }
                ServerUtility.hideProgressbar(progressDialog);

                // Acts only when the body exists, success is 1 and data is present. The server's
                // total product count is stored under "cartCount", this cell switches to the
                // plus/minus control, and the sheet refreshes. Other outcomes only hide the
                // dialog.
                if (response.body() != null && response.body().getSuccess() == 1
                        && response.body().getData() != null) {
                    session.setPrefValue("cartCount", (response.body().getData().getTotalProductCount()));
                    holder.relativeLayoutPlusMinus.setVisibility(View.VISIBLE);
                    holder.relativeLayoutAddCart.setVisibility(View.GONE);
                    context.refresh();
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
    }

    /**
     * Sends the cart line key and the new quantity as strings. On success it vibrates, then the
     * sheet reloads the cart so the cells are rebound with the new quantities.
     */
    public void updateCart(String strKey, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder);
        ApiInterface api = retrofit.create(ApiInterface.class);
        myServiceHolder.set(api);
        api.updateCart(
                session.getPrefValue("Lang"),
                strKey,
                quantity).enqueue(new retrofit2.Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");

                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Get instance of Vibrator from current Context
                        Vibrator v = (Vibrator) context.requireContext().getSystemService(Context.VIBRATOR_SERVICE);

                        // Vibrate for 200 milliseconds
                        if (Build.VERSION.SDK_INT >= 26) {
                            // VibrationEffect exists from API 26. Older devices use the
                            // millisecond overload below. Both need the VIBRATE permission.
                            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(200);
                        }
                        context.getCart();
                    } else {
                        String strErrorMsg = Messages.TransctionFailed;
                        // Shows the first server error when there is one, else the generic failure
                        // message.
                        if (response.body().getError().size() > 0) {
                            strErrorMsg = response.body().getError().get(0);
                        }
                        ServerUtility.showValidationAlert(context.requireActivity(), strErrorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }
}
