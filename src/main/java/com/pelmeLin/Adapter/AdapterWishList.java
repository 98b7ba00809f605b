/*
 * Shows wish-list products as rows in a RecyclerView and drives three server actions from them:
 * removing a product from the wish list, adding one unit to the cart, and setting the quantity of
 * a cart line. Either an ActivityGetWishList or a FragmentWishList hosts the adapter. Each host
 * branch checks the activity first and falls back to the fragment, which then supplies the
 * context, the fragment manager for the progress dialog, the success views and the refresh call.
 * onBindViewHolder fills each row from its WishListData and wires the taps: the row opens the
 * product detail screen, the star calls removeFromWishList, and the quantity box passes the
 * product id, cart key and quantities to the host's quantity picker. Each network method shows a
 * DelayedProgressDialog, builds a fresh authorized Retrofit service from the session token and
 * sends the language preference. None of them edits arrayListData; updated data comes through the
 * host's refresh.
 */
package com.pelmeLin.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Fragments.FragmentWishList;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.Models.WishList.WishListData;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityGetWishList;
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
import retrofit2.Retrofit;

public class AdapterWishList extends RecyclerView.Adapter<AdapterWishList.ViewHolder> {


    /**
     * Rows shown by the adapter, one WishListData per position; getItemCount treats null as an
     * empty list.
     */
    private ArrayList<WishListData> arrayListData;
    Context ctx;
    /**
     * Replaced at the start of every network call, so each callback hides the dialog stored in the
     * field when it runs.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Starts as "0" and is overwritten with the row's product id on each star tap, before the
     * pending-request guard is checked.
     */
    String selectedProductId = "0";
    Session session;
    private ActivityGetWishList activityGetWishList;
    FragmentWishList fragmentWishList;
    private Boolean found = false;
    /**
     * Cart key of the tapped product, reset to empty on every quantity-box tap so a key from an
     * earlier row never carries over.
     */
    String key = "";
    public Boolean foundCartProduct = false;
    /**
     * Blocks a second removal request from star taps while one is pending. This class clears it
     * when the request completes, successfully or not.
     */
    public Boolean isRemoved = false;
    /**
     * Current cart lines, searched by product id to find the cart key for the quantity picker; may
     * be null or empty.
     */
    ArrayList<Product> arrayListCart;

    /**
     * Built fresh in each addToCart call; the callbacks add the outcome parameters and then track
     * it.
     */
    AdjustEvent adjustEvent;
    /**
     * Exactly one host is expected to be non-null. When both are given, the activity wins
     * everywhere in this class.
     */
    public AdapterWishList(ActivityGetWishList activityGetWishList, FragmentWishList fragmentWishList, ArrayList<WishListData> arrayListData, ArrayList<Product> arrayListCart) {
        this.activityGetWishList = activityGetWishList;
        this.fragmentWishList = fragmentWishList;
        this.arrayListData = arrayListData;
        this.arrayListCart = arrayListCart;
        if (activityGetWishList !=null){
            ctx  = activityGetWishList;
        }else {
            // Taken from the fragment at construction time, so the fragment must already be
            // attached or getContext() returns null.
            ctx  = fragmentWishList.getContext();
        }
        // Reads the auth token, the login state and the "Lang" preference used by binding and by
        // every request.
        session = new Session(ctx);
    }

    @Override
    public AdapterWishList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View v = inflater.inflate(R.layout.cell_product_list, parent, false);
        return new AdapterWishList.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final WishListData data = arrayListData.get(position);

        // The name is parsed as HTML, so entities and tags in product names are rendered rather
        // than shown raw.
        holder.textViewTitle.setText(Html.fromHtml(data.getName()));

        //Arabic
        final String featuredAttribute = data.getName();
        // Matches one or more Latin letters, so a name counts as English if it contains any ASCII
        // letter anywhere.
        final String reg = "[a-zA-Z]+";
        final Pattern pattern = Pattern.compile(reg);
        final Matcher matcher = pattern.matcher(featuredAttribute);
        // Gravity is changed only under the Arabic preference. For example, "Milk 1L" contains
        // Latin letters and gets END, while a name with no Latin letter gets START.
        if (session.getPrefValue("Lang").equals("ar")){
            if (matcher.find()) {
                //English Language
                holder.textViewTitle.setGravity(Gravity.END);
            } else  {
                //Arabic
                holder.textViewTitle.setGravity(Gravity.START);
            }
        }

        // Loads the thumbnail only for a non-empty URL. The callback hides the spinner on both
        // success and error, so it never stays visible after a load ends.
        if( data.getThumb() !=null && !data.getThumb().equals("")) {
            Picasso.with(ctx)
                    .load(data.getThumb())
                    .into(holder.imageViewItem, new Callback() {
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
            // A recycled row may still have a Picasso request in flight from its previous item.
            // Cancelling it stops that old image from landing on this row, and the drawable is
            // cleared so no stale picture shows.
            Picasso.with(ctx).cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
            holder.progress_bar_loading.setVisibility(View.GONE);
        }

        // A non-empty special price becomes the main price in red, and the regular price moves to
        // the offer view with a strike-through. For example, special "8.00" and price "10.00" show
        // "8.00" next to a struck-out "10.00".
        if (!data.getSpecial().equals("")){
            holder.textViewPrice.setText(data.getSpecial());
            holder.textViewPriceOffer.setText(data.getPrice());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);

            holder.textViewPrice.setTextColor(ContextCompat.getColor(ctx, R.color.colorRed));
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.textViewPrice.setText(data.getPrice());
            holder.textViewPrice.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));

            // INVISIBLE rather than GONE keeps the offer view's space, so the row layout does not
            // shift between discounted and regular items.
            holder.textViewPriceOffer.setVisibility(View.INVISIBLE);
        }

        // A text label takes priority over a label image. The label image is only considered when
        // the text is empty, and in that case the text tag is hidden.
        if (!data.getLabel().equals("")){
            holder.relativeLayoutSaleTag.setVisibility(View.VISIBLE);
            holder. textViewSale.setText(data.getLabel());
            holder.imageViewSale.setVisibility(View.GONE);
        }else {
            if (!data.getLabelImage().equals("")){
                Picasso.with(ctx).load(data.getLabelImage()).into(holder.imageViewSale);
                holder.imageViewSale.setVisibility(View.VISIBLE);
            }else {
                holder.imageViewSale.setVisibility(View.GONE);
            }
            holder.relativeLayoutSaleTag.setVisibility(View.GONE);
        }





        // Opens the detail screen with the product id as the "product_id" extra; ctx is the host
        // activity or the fragment's context.
        holder.itemView.setOnClickListener(v -> {
            Intent intent=new Intent(ctx, ActivityProductDetail.class);
            intent.putExtra("product_id",data.getProductId());
            ctx.startActivity(intent);
        });

        for (WishListData item : arrayListData) {
            if(item.getProductId().equals(String.valueOf(data.getProductId()))){
                found = true;
            }
        }
        if (found) {
            holder.imageViewWishList.setImageResource(R.mipmap.seleted_star);
        }else {
            holder.imageViewWishList.setImageResource(R.mipmap.icon_star_bottom);
        }
        // Taps that arrive while a removal is pending are dropped, not queued. The flag is set
        // before the call, so a second fast tap sees it even before the request leaves. Any
        // exception is only printed, so a failed tap does not crash the list.
        holder.imageViewWishList.setOnClickListener(v -> {
            try {
                selectedProductId = data.getProductId();
                if (!isRemoved) {
                    isRemoved = true;
                    removeFromWishList(selectedProductId);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        });

        // Cart quantity "0" styles the quantity box as empty, with a gray border and dark text and
        // arrow. Any other value switches to the filled drawable with white text.
        if (data.getCartQuantity().equals("0")){
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(ctx, R.drawable.border_gray));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(ctx, R.color.colorTabText));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(ctx, R.mipmap.icon_black_down));
        }else {
            holder.relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rounded_green_dark));
            holder.textViewTotalQty.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            holder.imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(ctx, R.mipmap.arrow_down));
        }
        holder.textViewTotalQty.setText(data.getCartQuantity());
        // Finds the cart key for this product by scanning the cart. If several lines match, the
        // last one wins, and the key stays empty when nothing matches or the cart is null.
        holder.relativeLayoutAddToCartQty.setOnClickListener(v -> {

            key = "";
            if (arrayListCart != null && arrayListCart.size()>0) {
                for (Product item : arrayListCart) {
                    if(item.getProductId().equals(String.valueOf(data.getProductId()))){
                        key =item.getKey();
                    }
                }
            }
            if (activityGetWishList!=null){
                // Both quantity strings must be decimal integers, or Integer.parseInt throws
                // inside the click. For example, cart quantity "2" and stock "10" open the picker
                // with 2 and 10.
                activityGetWishList.openQuantityPicker(
                        data.getProductId().toString(),
                        key ,
                        Integer.parseInt(data.getCartQuantity()),
                        Integer.parseInt(data.getQuantity())
                );
            }else {
                fragmentWishList.openQuantityPicker(
                        data.getProductId().toString(),
                        key ,
                        Integer.parseInt(data.getCartQuantity()),
                        Integer.parseInt(data.getQuantity())
                );

            }

        });

        // Stock "0" shows the out-of-stock label and hides both cart controls. The else branch
        // restores only the add-to-cart box and leaves the plus/minus layout as it was.
        if (data.getQuantity().equals("0")){
            holder. textViewSale.setText("Out of stock");
            holder.textViewOutOfStock.setVisibility(View.VISIBLE);
            holder.relativeLayoutPlusMinus.setVisibility(View.GONE);
            holder.relativeLayoutAddToCartQty.setVisibility(View.GONE);
        }else {
            holder.textViewOutOfStock.setVisibility(View.GONE);;
            holder.relativeLayoutAddToCartQty.setVisibility(View.VISIBLE);
        }

        // The starred text itself is displayed in the sponsored view, so the server decides what
        // that badge says; null or empty hides it.
        if (data.getIsStarred()!=null && !data.getIsStarred().isEmpty()){
            holder.textViewSponsored.setVisibility(View.VISIBLE);
            holder.textViewSponsored.setText(data.getIsStarred());
        }else {
            holder.textViewSponsored.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every child view once per inflated row, so binding never searches the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle,textViewPriceOffer,textViewPrice,textViewWight,textViewQuantity,textViewQty,textViewTotalQty;
        TextView textViewSponsored,textViewTotalItemCount,textViewSale,textViewOutOfStock;
        ImageView imageViewItem,imageViewWishList,imageViewMinus,imageViewPlus,imageViewAddToCart,imageViewItemPlus,imageViewItemMinus;
        ImageView imageViewSale,imageViewArrowQty;

        RelativeLayout relativeLayoutSaleTag,relativeLayoutAddCart,relativeLayoutOutOfStock,relativeLayoutPlusMinus,relativeLayoutQty;
        RelativeLayout relativeLayoutProgressMinus,relativeLayoutProgressPlus,relativeLayoutAddToCartQty;

        ProgressBar progress_bar_loading;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewWight = itemView.findViewById(R.id.textViewWight);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            textViewQty = itemView.findViewById(R.id.textViewQty);
            textViewTotalQty = itemView.findViewById(R.id.textViewTotalQty);
            textViewSponsored = itemView.findViewById(R.id.textViewSponsored);
            textViewTotalItemCount = itemView.findViewById(R.id.textViewTotalItemCount);
            textViewSale = itemView.findViewById(R.id.textViewSale);
            textViewOutOfStock = itemView.findViewById(R.id.textViewOutOfStock);

            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
            imageViewMinus = itemView.findViewById(R.id.imageViewMinus);
            imageViewPlus = itemView.findViewById(R.id.imageViewPlus);
            imageViewAddToCart = itemView.findViewById(R.id.imageViewAddToCart);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewSale = itemView.findViewById(R.id.imageViewSale);
            imageViewArrowQty = itemView.findViewById(R.id.imageViewArrowQty);

            relativeLayoutSaleTag = itemView.findViewById(R.id.relativeLayoutSaleTag);
            relativeLayoutAddCart = itemView.findViewById(R.id.relativeLayoutAddCart);
            relativeLayoutOutOfStock = itemView.findViewById(R.id.relativeLayoutOutOfStock);
            relativeLayoutPlusMinus = itemView.findViewById(R.id.relativeLayoutPlusMinus);
            relativeLayoutQty = itemView.findViewById(R.id.relativeLayoutQty);
            relativeLayoutProgressMinus = itemView.findViewById(R.id.relativeLayoutProgressMinus);
            relativeLayoutProgressPlus = itemView.findViewById(R.id.relativeLayoutProgressPlus);
            relativeLayoutAddToCartQty = itemView.findViewById(R.id.relativeLayoutAddToCartQty);
            progress_bar_loading = itemView.findViewById(R.id.progress_bar_loading);
        }
    }

    @Override
    public int getItemCount() {
        return (arrayListData !=null)? arrayListData.size() : 0;
    }

    /**
     * Removes a product from the wish list on the server. The progress dialog is shown on the
     * host's fragment manager. On success, the host plays its success animation, reloads (refresh),
     * and all rows are rebound. The language preference is sent with the request.
     */
    public void removeFromWishList(String productID) {
        // The dialog goes on the activity's support fragment manager or the fragment's parent
        // fragment manager, matching the host that will later be refreshed.
        if (activityGetWishList!=null){
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, activityGetWishList.getSupportFragmentManager());
        }else {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, fragmentWishList.getParentFragmentManager());
        }

        // The holder is handed to the client builder while still empty and is filled right after.
        // holder.get() depends on that set call having run first.
        MyServiceHolder holder = new MyServiceHolder();
        String authToken =  session.getToken();

        Retrofit retrofit = ApiClient.getNewAuthorizedClient(ctx,authToken ,holder);
        holder.set(retrofit.create(ApiInterface.class));

        // The id is passed through String.valueOf, so a null productID is sent as the text "null"
        // instead of throwing here.
        Call<ResponseAddToWishList> request = holder.get().removeFromWishList(
                session.getPrefValue("Lang"),
                String.valueOf(productID)
        );
        request.enqueue(new retrofit2.Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(final Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                // Cleared before anything else in the callback, so star taps work again even if a
                // later step throws.
                isRemoved = false;
                try {
                    // An exception while hiding the dialog is printed and swallowed, so the
                    // response is still handled.
                    ServerUtility.hideProgressbar(progressDialog);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A 500 response is reported with the request URL through FirebaseDatabaseHelper.
                // Handling then carries on with the body checks below.
                if (response.code() == 500){
                    if (activityGetWishList!=null){
                        FirebaseDatabaseHelper.storeToFirebase(activityGetWishList, "Internal server error",call.request().url().toString());
                    }else {
                        FirebaseDatabaseHelper.storeToFirebase(fragmentWishList.requireActivity(), "Internal server error",call.request().url().toString());
                    }
                }

                if(response.body() != null ) {

                    if (response.body().getSuccess() == 1) {
                        // Star taps are re-enabled once any response or failure arrives.
                        isRemoved = false;

                        if (activityGetWishList != null) {
                            // The animation starts before the listener is attached. The listener
                            // hides the view when playback ends.
                            activityGetWishList.progressBarProfileSuccess.playAnimation();
                            activityGetWishList.progressBarProfileSuccess.setVisibility(View.VISIBLE);

                            activityGetWishList.progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    activityGetWishList.progressBarProfileSuccess.setVisibility(View.GONE);
                                    // The listener removes itself when it finishes, so listeners
                                    // do not pile up across removals and an old one never fires on
                                    // a later animation.
                                    activityGetWishList.progressBarProfileSuccess.removeAnimatorListener(this);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    super.onAnimationCancel(animator);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                    super.onAnimationRepeat(animator);
                                }

                                @Override
                                public void onAnimationPause(Animator animator) {
                                    super.onAnimationPause(animator);
                                }

                                @Override
                                public void onAnimationResume(Animator animator) {
                                    super.onAnimationResume(animator);
                                }

                            });

                            // The host reloads its data; this adapter does not drop the row
                            // itself.
                            activityGetWishList.refresh();

                        }else {
                            fragmentWishList.progressBarProfileSuccess.playAnimation();
                            fragmentWishList.progressBarProfileSuccess.setVisibility(View.VISIBLE);

                            fragmentWishList.progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    fragmentWishList.progressBarProfileSuccess.setVisibility(View.GONE);
                                    fragmentWishList.progressBarProfileSuccess.removeAnimatorListener(this);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    super.onAnimationCancel(animator);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                    super.onAnimationRepeat(animator);
                                }

                                @Override
                                public void onAnimationPause(Animator animator) {
                                    super.onAnimationPause(animator);
                                }

                                @Override
                                public void onAnimationResume(Animator animator) {
                                    super.onAnimationResume(animator);
                                }

                            });

                            fragmentWishList.refresh();

                        }

                        // Rebinds every visible row at once, since this class never learns which
                        // position was removed.
                        notifyDataSetChanged();

                    } else {
                        // Shows the first server error message, or Messages.TransctionFailed when
                        // the error list is empty.
                        if (activityGetWishList!=null){
                            ServerUtility.showValidationAlert(activityGetWishList, response.body() !=null && response.body().getError().size() > 0
                                    ? response.body().getError().get(0): Messages.TransctionFailed);
                        }else {
                            ServerUtility.showValidationAlert(fragmentWishList.getActivity(), response.body() !=null && response.body().getError().size() > 0
                                    ? response.body().getError().get(0): Messages.TransctionFailed);
                        }

                    }
                }else {
                    // A missing body, such as after a 500, only logs here; no alert is shown.
                    Log.e("ERROR",": BODY NULL");
                }
            }
            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                // A transport failure only clears the guard, logs the message and hides the
                // dialog; nothing is reported or shown to the user.
                isRemoved = false;
                Log.v("TAG", "onFailure"+t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
            }

        });
    }

    /**
     * Always requests a quantity of "1" for the product. The Adjust event is built first and
     * finished in whichever callback runs.
     */
    public void addToCart(ViewHolder holder,String productId) {
        if (activityGetWishList !=null){
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, activityGetWishList.getSupportFragmentManager());
        }else {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, fragmentWishList.getParentFragmentManager());
        }
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        // The user_id parameter is the stored login email for a signed-in session, otherwise the
        // literal "Guest".
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ?
                session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);


        MyServiceHolder serviceHolder = new MyServiceHolder();
        String authToken =  session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(ctx,authToken ,serviceHolder);
        serviceHolder.set(retrofit.create(ApiInterface.class));

        // Sends the language preference, the product id and the fixed quantity in that order,
        // matching the ApiInterface method.
        Call<ResponseAddToCart> request = serviceHolder.get().addToCart(
                session.getPrefValue("Lang"),
                productId,
                "1");


        request.enqueue(new retrofit2.Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(final Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                ServerUtility.hideProgressbar(progressDialog);

                if (response.code() == 500){
                    if (activityGetWishList!=null){
                        FirebaseDatabaseHelper.storeToFirebase(activityGetWishList, "Internal server error",call.request().url().toString());
                    }else {
                        FirebaseDatabaseHelper.storeToFirebase(fragmentWishList.requireActivity(), "Internal server error",call.request().url().toString());
                    }
                }

                if(response.body() != null ) {

                    if (response.body().getSuccess() == 1) {
                        // On success the cart progress view is hidden, the stored "cartCount"
                        // preference takes the server's total product count and the host
                        // refreshes. All of this happens only when the response carries data.
                        adjustEvent.addCallbackParameter("is_success","YES");
                        if (response.body().getData() != null) {

                            if (activityGetWishList !=null){
                                activityGetWishList.progressBarCart.setVisibility(View.GONE);
                            }else {
                                fragmentWishList.progressBarCart.setVisibility(View.GONE);
                            }

                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                            if (activityGetWishList!=null){
                                activityGetWishList.refresh();
                            }else {
                                fragmentWishList.refresh();
                            }
                        }
                    }else {
                        // A response with success other than 1 makes the cart progress view
                        // visible on the host and adds no is_success parameter.
                        if (activityGetWishList!=null){
                            activityGetWishList.progressBarCart.setVisibility(View.VISIBLE);
                        }else {
                            fragmentWishList.progressBarCart.setVisibility(View.VISIBLE);
                        }
                    }
                    }
                // Tracked once for every response, whatever its code or body, after the success
                // parameter has been added where it applies.
                Adjust.trackEvent(adjustEvent);
            }
            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                ServerUtility.hideProgressbar(progressDialog);
                Log.v("TAG", "onFailure"+t.getMessage());
                // A failure tags the event with the exception message and "NO" before tracking it.
                // It also reports the message with the request URL through FirebaseDatabaseHelper.
                adjustEvent.addCallbackParameter("error_message",t.getMessage());
                adjustEvent.addCallbackParameter("is_success","NO");
                Adjust.trackEvent(adjustEvent);
                if (activityGetWishList!=null){
                    activityGetWishList.progressBarCart.setVisibility(View.VISIBLE);
                }else {
                    fragmentWishList.progressBarCart.setVisibility(View.VISIBLE);
                }

                if (activityGetWishList!=null){
                    FirebaseDatabaseHelper.storeToFirebase(activityGetWishList, t.getMessage(),call.request().url().toString());
                }else {
                    FirebaseDatabaseHelper.storeToFirebase(fragmentWishList.requireActivity(), t.getMessage(),call.request().url().toString());
                }

            }

        });

    }
    /**
     * Sets the quantity of an existing cart line, identified by its cart key rather than by
     * product id. cartQty is sent as given, so the caller supplies the text, for example "3". The
     * list and the rows are not touched; success only calls the host's refresh.
     */
    public void updateCart(String  cartKey, String cartQty) {

        if (activityGetWishList !=null){
           progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, activityGetWishList.getSupportFragmentManager());
        }else {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, fragmentWishList.getParentFragmentManager());
        }


        MyServiceHolder serviceHolder = new MyServiceHolder();
        String authToken =  session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(ctx,authToken ,serviceHolder);
        serviceHolder.set(retrofit.create(ApiInterface.class));

        // Passes the cart key and the quantity text straight through; the server, not this class,
        // checks the quantity against stock.
        Call<ResponseUpdateCart> request = serviceHolder.get().updateCart(
                session.getPrefValue("Lang"),
                cartKey, cartQty);
        request.enqueue(new retrofit2.Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(final Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");
                // Dialog errors are swallowed here as in removeFromWishList, so a dialog that is
                // already gone does not stop the response handling.
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (response.code() == 500){
                    if (activityGetWishList!=null){
                        FirebaseDatabaseHelper.storeToFirebase(activityGetWishList, "Internal server error",call.request().url().toString());
                    }else {
                        FirebaseDatabaseHelper.storeToFirebase(fragmentWishList.requireActivity(), "Internal server error",call.request().url().toString());
                    }
                }

                if(response.body() != null ) {

                    // A successful update only refreshes the host. A failed one shows the first
                    // server error or Messages.TransctionFailed, and a null body is ignored
                    // without a log.
                    if (response.body().getSuccess() == 1) {

                            if (activityGetWishList!=null){
                                activityGetWishList.refresh();
                            }else {
                                fragmentWishList.refresh();
                            }

                    } else {
                        if (activityGetWishList!=null){
                            ServerUtility.showValidationAlert(activityGetWishList, response.body() !=null && response.body().getError().size() > 0
                                    ? response.body().getError().get(0): Messages.TransctionFailed);
                        }else {
                            ServerUtility.showValidationAlert(fragmentWishList.getActivity(), response.body() !=null && response.body().getError().size() > 0
                                    ? response.body().getError().get(0): Messages.TransctionFailed);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                Log.v("TAG", "onFailure"+t.getMessage());
                ServerUtility.hideProgressbar(progressDialog);
                // Unlike removeFromWishList, a transport failure here is reported with its message
                // and the request URL through FirebaseDatabaseHelper.
                if (activityGetWishList!=null){
                    FirebaseDatabaseHelper.storeToFirebase(activityGetWishList, t.getMessage(),call.request().url().toString());
                }else {
                    FirebaseDatabaseHelper.storeToFirebase(fragmentWishList.requireActivity(), t.getMessage(),call.request().url().toString());
                }
            }

        });

    }

}
