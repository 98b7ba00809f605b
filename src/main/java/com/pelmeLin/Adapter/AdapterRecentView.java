/*
 * Binds home-page products into cards inside a dashboard fragment, showing name, stock state,
 * image, prices, sale label, sponsored text, in-cart quantity and a wish-list heart. Tapping a
 * card or its add area opens the product detail screen for that product id. Tapping the heart
 * while logged in stores the product id in selectedProductId and sends an add or remove wish-list
 * request. The shared isLoading flag ignores further heart taps until that request's callback
 * clears it. addToCart posts a quantity of one, drives the fragment's success banner, stores the
 * new cart count in the session and asks the fragment to reload the cart.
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

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.FragmentNewDashBoard;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.HomePage.HomeProduct;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterRecentView extends RecyclerView.Adapter<AdapterRecentView.ViewHolder> {

    /**
     * Hosting fragment. It supplies the Context and resources, and its public views
     * (progressBarFav, progressAddToCart, banner views) and reload methods are driven from the
     * network callbacks.
     */
    FragmentNewDashBoard context;
    ArrayList<HomeProduct> arrayListData;
    /**
     * Cart lines matched against each bound product. Cart ids are strings, so the product's
     * numeric id is compared through String.valueOf.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    /**
     * Assigned only in removeFromWishList. Every hide call in this adapter acts on whatever dialog
     * this field last held.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Product id of the last logged-in heart tap. The wish-list methods take no argument and read
     * it when they build the request; it is 0 before any tap.
     */
    private int selectedProductId = 0;
    public Boolean found = false;
    /**
     * Reset and set during each bind, so it only reflects the row bound most recently, not any
     * particular row.
     */
    public Boolean foundCartProduct = false;

    /**
     * One flag shared by every row. While a wish-list request is in flight, heart taps on all rows
     * are ignored.
     */
    boolean isLoading = false;

    /**
     * Both lists are stored as given and not copied, so caller changes show on the next bind. The
     * Session is built from the fragment's context, so the fragment must be attached.
     */
    public AdapterRecentView(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(context.getContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomeProduct object = arrayListData.get(position);

        // The name may carry HTML markup, so it is rendered through Html.fromHtml. The
        // Latin-letter check below runs on the raw string.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));
        Matcher m = Pattern.compile("[a-zA-Z]+").matcher(object.getName());

        // Only for Arabic: a title with any Latin letter is aligned END, otherwise START. For
        // example, "Milk 1L" finds "Milk" and gets END, while an all-Arabic name finds nothing and
        // gets START.
        if (session.getPrefValue("Lang").equals("ar")) {
            /* This match statement will return true if m has any subsequence that matches the regular expression pattern */

            if (m.find()) {
                //Check successful
                holder.textViewTitle.setGravity(Gravity.END);
            } else {
                //Check unsuccessful
                holder.textViewTitle.setGravity(Gravity.START);
            }

        }

        // Zero or negative stock swaps the add area for the out-of-stock panel. Both views are set
        // on every bind because holders are reused across rows.
        if (object.getQuantity() <= 0) {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayoutAddCart.setVisibility(View.VISIBLE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
        }
        // Without a thumb no load starts, so the image is cleared and the spinner hidden here.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            // The spinner stays visible until Picasso reports success or error, and both callbacks
            // hide it.
            holder.progress_bar_loading.setVisibility(View.VISIBLE);
            Picasso.with(context.getContext())
                    .load(object.getThumb())
                    .into(holder.imageViewItem, new com.squareup.picasso.Callback() {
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
            // Cancelling stops a load started for this reused holder's previous row from later
            // filling this row's image.
            Picasso.with(context.getContext()).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // The special price counts as absent when it is "0.00 AED" or empty. In that case only the
        // regular price shows, in the primary color, with strikethrough removed because a reused
        // view may still carry it. Otherwise, for example special "8.00 AED" and price "10.00
        // AED", 8.00 shows plainly and 10.00 is struck through.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().equals("")) {
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.itemView.setOnClickListener(view -> {
            // Intent Itemview on tap

            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            // The id travels as a String extra under "product_id".
            intent.putExtra("product_id", object.getProductId().toString());
            context.startActivity(intent);

        });

        // An empty label hides the sale tag. getLabel must not return null here.
        if (!object.getLabel().equals("")) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
        } else {
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }
        foundCartProduct = false;
        // Linear scan of the cart. The first line with a matching id supplies the quantity text,
        // and the loop stops there.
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

        // The heart's selected state mirrors the server flag, where any value other than "0" means
        // wished. The click handler reads this state to choose between remove and add.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));
        holder.imageViewWishList.setOnClickListener(view -> {

            if (!isLoading) {
                isLoading = true;

                if (session.isLogin()) {
                    // Stored in the field because addToWishList and removeFromWishList read the id
                    // from there.
                    selectedProductId = object.getProductId();

                    if (holder.imageViewWishList.isSelected()) {
                        removeFromWishList();
                    } else {
                        // Only the add path shows the fragment's progress bar. The remove path
                        // shows its own dialog.
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }

                } else {
                    // No request is made, so allow the next tap again
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }

        });

        // Tapping the add area opens the detail screen and does not call addToCart.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id", object.getProductId().toString());
                context.startActivity(intent);

            }
        });

        // Second pass over the cart. Each non-matching line before a hit sets the count INVISIBLE,
        // and a hit shows it with the quantity. So a cart with no match ends INVISIBLE, and an
        // empty cart leaves the earlier GONE in place.
        foundCartProduct = false;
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

        // Any non-empty starred text is shown as the sponsored label, otherwise the label is
        // hidden.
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
     * Looks up every child view once per inflated row so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity,
                textViewSale, textViewSponsored, textViewTotalItemCount;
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
        // The holder goes to the client builder first and then receives the created service, so
        // get() returns that service. The same pattern repeats in the other two request methods.
        MyServiceHolder holder = new MyServiceHolder();

        String token = session.getToken();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), token, holder).create(ApiInterface.class);
        holder.set(apiService);

        // Sends the current language and the id held in selectedProductId when this call is made.
        Call<ResponseAddToWishList> call = holder.get().addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");

                // A 500 is reported to Firebase with the request URL, and handling then continues
                // with the normal flow.
                if(response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }

                // Cleared before the body is checked, so any response, even one without a body,
                // re-enables heart taps.
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);


                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success the fragment reloads its home data. Add passes false and
                        // remove passes true.
                        context.getHomeDataFromList(false);
                    } else {
                        // Shows the server's first error message, or Messages.TransctionFailed
                        // when the error list is empty.
                        String message = response.body() == null || response.body().getError().size() <= 0 ? Messages.TransctionFailed : response.body().getError().get(0);
                        ServerUtility.showValidationAlert(context.getActivity(), message);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // A transport failure re-enables taps, hides the progress bar and logs the message
                // and URL to Firebase.
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                ServerUtility.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }

    public void removeFromWishList() {
        // A new dialog is created for each removal and shown through the parent fragment manager.
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();

        String token = session.getToken();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), token, holder).create(ApiInterface.class);
        holder.set(apiService);

        Call<ResponseAddToWishList> call = holder.get().removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Any exception from hiding the dialog is printed and ignored, so the response is
                // still processed.
                try{
                    ServerUtility.hideProgressbar(progressDialog);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                isLoading = false;
                Log.v("TAG", "onResponse");

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getHomeDataFromList(true);
                    } else {
                        String message = response.body() == null || response.body().getError().size() <= 0 ? Messages.TransctionFailed : response.body().getError().get(0);
                        ServerUtility.showValidationAlert(context.getActivity(), message);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                // The failure path also clears the guard, so the heart stays usable after a
                // network error.
                isLoading = false;
                FirebaseDatabaseHelper.storeToFirebase(context.getActivity(),t.getMessage(),call.request().url().toString());

            }
        });
    }

    /**
     * Adds one unit of the given product to the server cart. Called from outside this adapter,
     * because no row listener here invokes it.
     */
    public void addToCart(String productId) {

        MyServiceHolder holder = new MyServiceHolder();

        String token = session.getToken();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context.getContext(), token, holder).create(ApiInterface.class);
        holder.set(apiService);

        // The quantity is always sent as "1".
        Call<ResponseAddToCart> call = holder.get().addToCart(session.getPrefValue("Lang"), productId, "1");
        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if(response.code() == 500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The UI only updates when the success flag is 1 and data is present.
                        // Other responses change nothing on screen.
                        if (response.body().getData() != null) {

                            // Hides the fragment's cart spinner and swaps in the confirmation icon
                            // and the added-to-cart text.
                            context.progressAddToCart.setVisibility(View.GONE);
                            context.progressAddToCart.hide();
                            context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                            context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));

                            // The success banner is hidden 2000 ms later through a Handler on the
                            // calling thread's looper.
                            new Handler().postDelayed(() -> {
                                // This method will be executed once the timer is over
                                context.relativeLayoutSuccessFull.setVisibility(View.GONE);
                            }, 2000);

                            // Stores the server's total product count under "cartCount" for other
                            // screens to read.
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());


                            // Refetches the cart so cart-related views pick up the change.
                            context.getCart();

                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // On failure only a log entry and a Firebase report are made. The fragment's
                // progress views are left unchanged.
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });

    }


}
