/*
 * Binds home-page product rows for a dashboard fragment and sends wishlist and cart requests for
 * them. onBindViewHolder fills each row's title, image, prices, sale tag and cart count from the
 * HomeProduct list and the cart list. It also wires taps: the row and the add-cart layout open the
 * product detail screen, and the heart toggles wishlist state. A heart tap stores the product id
 * in a field shared by all rows and then calls addToWishList or removeFromWishList, which call the
 * API with the session token and, on success, ask the fragment to reload home data. One isLoading
 * flag, also shared by all rows, blocks a new wishlist request until the current one answers.
 */
package com.pelmeLin.Adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class AdapterNewRecommended extends RecyclerView.Adapter<AdapterNewRecommended.ViewHolder> {


    /**
     * The hosting fragment: the network callbacks below drive its views (progressBarFav,
     * progressAddToCart, the success layout) and its reload methods directly, and
     * requireActivity() in them throws if it is no longer attached.
     */
    FragmentNewDashBoard context;
    ArrayList<HomeProduct> arrayListData;
    /**
     * Cart entries, matched against each row by product id to show how many of that product are
     * already in the cart.
     */
    ArrayList<Product> arrayListCart;
    Session session;
    DelayedProgressDialog progressDialog;
    /**
     * Product id for the wishlist request about to be sent; the heart click sets it just before
     * addToWishList or removeFromWishList reads it, and every row writes the same field.
     */
    private int selectedProductId = 0;
    public Boolean found = false;
    /**
     * Reset and set again on every bind while scanning the cart list, so it only holds the result
     * for the most recently bound row.
     */
    public Boolean foundCartProduct = false;

    /**
     * Guards wishlist taps across all rows: a tap sets it, and it is cleared in every response and
     * failure callback, or at once when the user is not logged in.
     */
    boolean isLoading = false;


    /**
     * Session reads its preferences (language, token, login state) through the fragment's context.
     */
    public AdapterNewRecommended(FragmentNewDashBoard context, ArrayList<HomeProduct> arrayListData, ArrayList<Product> arrayListCart) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        session = new Session(this.context.getContext());
    }

    @NonNull
    @Override
    public AdapterNewRecommended.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params but leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new AdapterNewRecommended.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNewRecommended.ViewHolder holder, int position) {
        HomeProduct object = arrayListData.get(position);

        // The name is parsed as HTML, so entities and markup in product names render as formatted
        // text.
        holder.textViewTitle.setText(Html.fromHtml(object.getName()));

        // The pattern matches any run of Latin letters, so find() below is true when the name
        // holds at least one, for example a name containing a brand written in Latin script.
        String pattern = "[a-zA-Z]+";
        Pattern pattern1 = Pattern.compile(pattern);
        Matcher matcher = pattern1.matcher(object.getName());

        // In Arabic, titles containing Latin letters are aligned to the end, others to the start
        if (session.getPrefValue("Lang").equals("ar")) {
            if(matcher.find())
                holder.textViewTitle.setGravity(8388613);
            else
                holder.textViewTitle.setGravity(8388611);
        }

        if (object.getQuantity() <= 0) {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);
        } else {
            holder.relativeLayoutAddCart.setVisibility(View.GONE);
            holder.relativeLayoutOutOfStock.setVisibility(View.GONE);

        }


        // With a null or empty thumb URL, any load still pending for this recycled ImageView is
        // cancelled and the image cleared, so an earlier row's picture cannot land here; the
        // spinner is hidden once loading ends either way.
        if (object.getThumb() != null && !object.getThumb().equals("")) {
            Picasso.with(context.getContext()).load(object.getThumb()).into(holder.imageViewItem, new com.squareup.picasso.Callback() {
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


        // A special price of "0.00 AED" or empty means no offer: only the regular price shows,
        // unstruck and in the primary color. Otherwise textViewPrice shows the special price and
        // the regular price is struck through in a light color. Both branches set the strike flag
        // explicitly because holders are reused between rows.
        if (object.getSpecial().equals("0.00 AED") || object.getSpecial().equals("")){
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            holder.textViewPrice.setVisibility(View.INVISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }
        else {
            holder.textViewPrice.setText(object.getSpecialFormated());
            holder.textViewPrice.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setText(object.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setTextColor(context.getResources().getColor(R.color.colorTextLight));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // A text label takes precedence; the label image is loaded only when there is no text
        // label, and it is hidden when neither is set.
        if (!object.getLabel().isEmpty()) {
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder.textViewSale.setText(object.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        } else {
            if (!object.getLabelImage().isEmpty()){
                Picasso.with(context.requireContext()).load(object.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            }else{
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }

        // The detail screen receives the product id as a string extra under "product_id".
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
            intent.putExtra("product_id", object.getProductId().toString());
            context.startActivity(intent);
        });

        // Cart entries hold product ids as strings, so the HomeProduct id is converted before
        // comparing; the first match writes the quantity into the badge and ends the scan.
        foundCartProduct = false;
        for (Product product1 : arrayListCart) {
            if (product1.getProductId().equals(String.valueOf(object.getProductId()))) {
                foundCartProduct = true;

                holder.textViewTotalItemCount.setText(product1.getQuantity());
                break;
            }
        }

        if (foundCartProduct) {
            holder.textViewTotalItemCount.setVisibility(View.VISIBLE);
        } else {
            holder.textViewTotalItemCount.setVisibility(View.GONE);
        }

        // The heart is selected whenever isWishlist is anything other than "0", and that selected
        // state decides whether the next tap removes or adds.
        holder.imageViewWishList.setSelected(!object.getIsWishlist().equals("0"));

        holder.imageViewWishList.setOnClickListener(view -> {
            // Taps that arrive while any wishlist request is running are ignored.
            if (!isLoading) {
                isLoading = true;
                if (session.isLogin()) {
                    selectedProductId = object.getProductId();

                    if (holder.imageViewWishList.isSelected())
                        removeFromWishList();
                    else {
                        // Adding shows the fragment's progressBarFav, while removeFromWishList
                        // shows its own DelayedProgressDialog instead.
                        context.progressBarFav.setVisibility(View.VISIBLE);
                        addToWishList();
                    }

                } else {
                    isLoading = false;
                    ServerUtility.showValidationAlert(context.getActivity(), context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
                }
            }
        });

        // Opens the same detail screen, with the same extra, as a tap on the whole row.
        holder.relativeLayoutAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(context.getContext(), ActivityProductDetail.class);
                intent.putExtra("product_id", object.getProductId().toString());
                context.startActivity(intent);
            }
        });

        // A non-empty starred value is itself used as the sponsored text.
        if (object.getIsStarred() != null && !object.getIsStarred().isEmpty()) {
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(object.getIsStarred());
        } else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }
    }

    /**
     * Only the HomeProduct list sets the row count; the cart list only feeds the count badge.
     */
    @Override
    public int getItemCount() {
        return arrayListData.size();
    }

    /**
     * Looks up the views of one cell_new_product_list row once, so that binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewQuantity, textViewSale, textViewSponsored, textViewTotalItemCount;
        ImageView imageViewItem, imageViewWishList, imageViewMinus, imageViewPlus, imageViewAddToCart, imageViewSale;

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
            imageViewSale = itemView.findViewById(R.id.imageViewSale);

            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            progress_bar_loading=itemView.findViewById(R.id.progress_bar_loading);


        }
    }


    /**
     * Sends an add request for selectedProductId with the session language. When the call ends it
     * clears isLoading and hides progressBarFav. On success it reloads the dashboard with
     * getHomeDataFromList(false), so the heart state comes from fresh data.
     */
    public void addToWishList() {

        // The holder is passed to the client factory first and receives the created service right
        // after; keep that order when changing the setup.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface retrofitService=ApiClient.getNewAuthorizedClient(context.getContext(), token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(retrofitService);
        retrofitService.addToWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId)).enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                // A 500 is recorded to Firebase with the request URL, then handling goes on and
                // any body is still read.
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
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
                Log.v("TAG", "onFailure" + t.getMessage());
                isLoading = false;
                context.progressBarFav.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }

    /**
     * Follows the same flow as addToWishList, but shows a DelayedProgressDialog through the parent
     * fragment manager and reloads with getHomeDataFromList(true).
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, context.getParentFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface retrofitService=ApiClient.getNewAuthorizedClient(context.getContext(), token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(retrofitService);
        retrofitService.removeFromWishList(session.getPrefValue("Lang"), String.valueOf(selectedProductId)).enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Hiding the dialog is wrapped so that an exception there is only printed and the
                // response is still handled.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                isLoading = false;
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        context.getHomeDataFromList(true);
                    } else {
                        ServerUtility.showValidationAlert(context.getActivity(), response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                isLoading = false;
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }

    /**
     * Asks the server to add one unit of productId to the cart. On success with data it swaps the
     * fragment's add-to-cart spinner for the confirmation image and text, stores the cart's total
     * product count under "cartCount" and reloads the cart through getCart(). Failures and 500
     * responses are only logged.
     */
    public void addToCart(String productId) {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface retrofitService=ApiClient.getNewAuthorizedClient(context.getContext(), token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(retrofitService);
        retrofitService.addToCart(session.getPrefValue("Lang"), productId, "1").enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),"Internal server error",call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {

                            context.progressAddToCart.setVisibility(View.GONE);
                            context.progressAddToCart.hide();
                            context.imageViewConfirmAddToCart.setVisibility(View.VISIBLE);
                            context.textViewSuccess.setText(context.getResources().getString(R.string.AddedToCart));

                            // The success layout is hidden 2000 ms later through a Handler on the
                            // thread running this callback.
                            Handler handler = new Handler();
                            handler.postDelayed(() -> context.relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);

                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            context.getCart();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                FirebaseDatabaseHelper.storeToFirebase(context.requireActivity(),t.getMessage(),call.request().url().toString());
            }
        });
    }



}
