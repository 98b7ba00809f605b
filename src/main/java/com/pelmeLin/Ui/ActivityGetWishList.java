/*
 * Shows the user's wish list in a two-column grid, together with the current cart so each item can
 * reflect its cart quantity, and lets the user change those quantities through a picker. A load
 * runs as two chained requests: a wish-list call fills arrayWishList, and on any response except
 * 401 it calls getCart, which fills arrayListCart, updates the cart badge, picks the empty view or
 * the list and hides the progress dialog. Both lists are handed to the adapter once in init, so
 * every load clears and refills them in place rather than replacing them. The picker routes a
 * chosen quantity to addToCart, updateCart or removeFromCart, and each of these reloads through
 * getWishListFromCart on success, reusing the progressDialog it opened. The static isLoading flag
 * keeps onResume from starting a second load while one is in flight.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterWishList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.WishList.ResponseGetWishList;
import com.pelmeLin.Models.WishList.WishListData;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Each request in this activity builds a fresh authorized client from the session token and the
 * stored language preference.
 */
public class ActivityGetWishList extends BaseNetworkActivity {

    RecyclerView recyclerViewFavouriteProductList;
    AdapterWishList adapterWishList;
    /**
     * Wish-list rows shown by the adapter; both wish-list loads clear and refill this same
     * instance, so it must not be reassigned after init.
     */
    ArrayList<WishListData> arrayWishList;
    /**
     * Cart products passed to the adapter alongside the wish list; only getCart refills it, and it
     * clears it on every response it receives.
     */
    ArrayList<Product> arrayListCart;

    public TextView textViewSuccess, textViewSuccessWishlist;
    public LottieAnimationView progressBarProfileSuccess, progressBarCart;
    public RelativeLayout relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    public RelativeLayout relativeLayoutBrowseProducts;
    public AVLoadingIndicatorView progressAddToCart, progressWishList;
    public ImageView imageViewConfirmAddToCart, imageViewWishListConfirm;
    RelativeLayout relativeLayoutMain, relativeLayoutFavouriteProductList, relativeLayoutEmpty;
    ImageBadgeView imageViewEndOption;
    /**
     * Replaced with a new dialog by refresh and by each cart action; callbacks hide whichever
     * dialog the field holds when they run, so the most recently opened one is the one closed.
     */
    private DelayedProgressDialog progressDialog;
    View vMasker;
    MyOptionsPickerView quantityPickerView;
    /**
     * Static, so it is shared by every instance of this screen; set in onResume before a load and
     * cleared by getWishList when its request ends or cannot be sent.
     */
    public static boolean isLoading = false;
    public static boolean isOpen = false;

    private ShimmerFrameLayout mShimmerViewContainer;
    Context context;
    Session session;
    /**
     * Kept in a field so the addToCart callbacks can add their result parameters before tracking
     * it; a new addToCart call replaces it.
     */
    AdjustEvent adjustEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_get_wish_list);
        this.context = this;
        session = new Session(this);
        // init must run before setMenu, which uses imageViewEndOption found there.
        init();
        setMenu();
    }

    public void init() {
        relativeLayoutFavouriteProductList = findViewById(R.id.relativeLayoutFavouriteProductList);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutBrowseProducts = findViewById(R.id.relativeLayoutBrowseProducts);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        recyclerViewFavouriteProductList = findViewById(R.id.recyclerViewFavouriteProductList);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        progressAddToCart = findViewById(R.id.progressAddToCart);
        progressWishList = findViewById(R.id.progressWishList);
        imageViewConfirmAddToCart = findViewById(R.id.imageViewConfirmAddToCart);
        imageViewWishListConfirm = findViewById(R.id.imageViewWishListConfirm);
        progressBarCart = findViewById(R.id.progressBarCart);
        progressBarProfileSuccess = findViewById(R.id.progressBarProfileSuccess);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        // The inset listener is installed only from API level 35 up; on earlier levels
        // relativeLayoutMain keeps the padding from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Apply the bottom system bar inset as padding to the view.
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Left, top and right padding are set to 0, so any padding the layout gave
                    // those sides is replaced.
                    v.setPadding(0, 0, 0, systemBars.bottom);

                    // CONSUMED stops the insets from being passed down to descendant views.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        vMasker = findViewById(R.id.vMasker);
        // One picker is built here and reused by every openQuantityPicker call, which replaces its
        // options and listener each time.
        quantityPickerView = new MyOptionsPickerView(context);
        imageViewEndOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityCartView.class);
                startActivity(i);
            }
        });
        relativeLayoutBrowseProducts.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // These flags clear the existing task so the dashboard starts as the new root and back
            // does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        arrayListCart = new ArrayList<>();
        recyclerViewFavouriteProductList.setLayoutManager(new GridLayoutManager(context, 2));
        arrayWishList = new ArrayList<>();
        // The adapter keeps references to the two lists built above; loads mutate them and then
        // call notifyDataSetChanged.
        adapterWishList = new AdapterWishList(this, null, arrayWishList, arrayListCart);
        recyclerViewFavouriteProductList.setAdapter(adapterWishList);
        recyclerViewFavouriteProductList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // All offsets here are raw pixel values; no density conversion is applied.
                int divider = 23;
                int position = parent.getChildAdapterPosition(view);
                // Two-column grid: wider spacing on the outer edge of each column
                if (position >= 0) {
                    // Even positions are the left column and odd ones the right; for example
                    // position 3 is odd, so it gets 15 on the left and 30 on the right.
                    if (position % 2 == 0) {
                        outRect.left = 30;
                        outRect.right = 15;
                    } else {
                        outRect.left = 15;
                        outRect.right = 30;
                    }
                } else {
                    // getChildAdapterPosition returns NO_POSITION (-1) for a view no longer bound
                    // to an item, such as one being removed, so it gets no side spacing.
                    outRect.left = 0;
                    outRect.right = 0;
                }
                // Every item, including those with no position, gets the same bottom gap and no
                // top gap.
                outRect.bottom = divider;
                outRect.top = 0;
            }

        });
    }

    public void setMenu() {
        ImageView imageViewBack = this.findViewById(R.id.imageViewBack);
        ImageView imageViewSearch = this.findViewById(R.id.imageViewSearch);
        TextView textViewTitle = this.findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        // The title comes from string resources, so it follows the app language.
        textViewTitle.setText(this.getResources().getString(R.string.myWishList));

        // Back only finishes this activity; whatever is below it in the task is left as is.
        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        imageViewSearch.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivitySearch.class));
        });
    }

    /**
     * quantity is the product's current cart quantity, with 0 meaning not in the cart; cartId is
     * used for update and remove, productId for add.
     */
    public void openQuantityPicker(String productId, String cartId, int quantity,int availableQuantity) {
        // Builds 101 entries, "0" to "100", so a picked index equals the quantity it shows.
        ArrayList<String> arrayList = new ArrayList();
        for (int i = 0; i <= 100; i++) {
            arrayList.add(String.valueOf(i));
        }
        quantityPickerView.setPicker(arrayList);
        quantityPickerView.setTitle(getString(R.string.Quantity));
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));
        // Preselects the current cart quantity, which works because index and value match.
        quantityPickerView.setSelectOptions(quantity);
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            int setQuantity = Integer.parseInt(arrayList.get(options1));
            // Picking 0 removes the product only when it is already in the cart; picking 0 for a
            // product not in the cart sends nothing.
            if (options1 == 0) {
                if (quantity != 0) {
                    removeFromCart(cartId);
                }
            } else {
                // A quantity of 0 means the product is not in the cart yet, so a positive pick
                // adds it; otherwise it updates the existing cart line.
                if (quantity == 0) {
                    // The stock check applies only to adds and updates; for example with
                    // availableQuantity 5, picking 7 shows the alert ending in "5!" and sends
                    // nothing.
                    if (setQuantity > availableQuantity) {
                        ServerUtility.showValidationAlert(this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQuantity + "!");
                    } else {
                        addToCart(productId, arrayList.get(options1));
                    }
                } else {
                    if (setQuantity > availableQuantity) {
                        ServerUtility.showValidationAlert(this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQuantity + "!");
                    } else {
                        updateCart(cartId, arrayList.get(options1));
                    }
                }
            }
            // Runs after every selection, whether or not a request was sent.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    public void refresh() {
        // A fresh dialog is shown before the load, and getCart or a failure path hides it;
        // isLoading is not set here, so this load does not block one from onResume.
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
        getWishList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer restarts on every resume and is stopped only by getCart.
        mShimmerViewContainer.startShimmer();
        // Skips the load when one is already marked in progress, so resuming quickly does not send
        // duplicate requests.
        if (!isLoading) {
            isLoading = true;
            getWishList();
        }
    }

    /**
     * Loads the cart, the second step after a wish-list load. It fills arrayListCart for the
     * adapter, sets the badge, ends the shimmer, picks the empty view or the list, and hides the
     * progress dialog. This ends the chain started by refresh and the cart actions.
     */
    public void getCart() {
        try {
            // The holder is passed to the client builder and then given the service created from
            // that client, so the request goes through the holder.
            MyServiceHolder holder = new MyServiceHolder();
            holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), holder)
                    .create(ApiInterface.class));

            holder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {

                    // A 500 is logged to Firebase, but handling continues with whatever body was
                    // parsed.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                    }
                    // Cleared before the body check, so a response without a body leaves the cart
                    // list empty.
                    arrayListCart.clear();

                    if (response.body() != null) {
                        // The success and non-success branches do the same work, so the flag does
                        // not change how the cart is shown.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                // The badge uses the server's total product count rather than the
                                // size of arrayListCart.
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            } else {
                                imageViewEndOption.setBadgeValue(0);
                            }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);

                            recyclerViewFavouriteProductList.setVisibility(View.VISIBLE);
                        } else {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                            } else {
                                imageViewEndOption.setBadgeValue(0);
                            }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            recyclerViewFavouriteProductList.setVisibility(View.VISIBLE);
                        }
                        adapterWishList.notifyDataSetChanged();
                        // The empty view is chosen from the wish-list size, not the cart; an empty
                        // cart still shows the list when the wish list has items.
                        if (!arrayWishList.isEmpty()) {
                            relativeLayoutEmpty.setVisibility(View.GONE);
                            relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutEmpty.setVisibility(View.VISIBLE);
                            relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                        }
                    }
                    // The dialog is hidden on every response, with or without a body; exceptions
                    // from hiding are printed and ignored.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On failure the shimmer keeps running and both lists stay as they were.
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            // Reached if building the client or enqueueing throws; the dialog opened by the caller
            // is hidden here.
            e.printStackTrace();
            try {
                ServerUtility.hideProgressbar(progressDialog);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * First step of a reload. It fills arrayWishList and then chains to getCart. When offline,
     * nothing is sent and isLoading is cleared.
     */
    public void getWishList() {
        try {
            // Offline, no request is sent and only isLoading is cleared, so the shimmer keeps
            // running and any open dialog stays.
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder holder = new MyServiceHolder();
                holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), holder)
                        .create(ApiInterface.class));
                holder.get().getWishList(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetWishList>() {
                    @Override
                    public void onResponse(Call<ResponseGetWishList> call, Response<ResponseGetWishList> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                        }
                        // Cleared on every response before the body is checked.
                        arrayWishList.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // With data present, choosing the view and hiding the dialog are
                                // left to getCart.
                                if (response.body().getData() != null) {
                                    arrayWishList.addAll(response.body().getData());
                                } else {
                                    // The list was just cleared, so this branch always shows the
                                    // empty view.
                                    if (!arrayWishList.isEmpty()) {
                                        relativeLayoutEmpty.setVisibility(View.GONE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                    } else {
                                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                    }
                                    try {
                                        ServerUtility.hideProgressbar(progressDialog);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A non-success flag also shows the empty view, since the list is
                                // empty at this point, and hides the dialog before getCart runs.
                                if (!arrayWishList.isEmpty()) {
                                    relativeLayoutEmpty.setVisibility(View.GONE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                }
                                try {
                                    ServerUtility.hideProgressbar(progressDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Any code but 401 goes on to getCart; on 401 the adapter is only notified
                        // of the cleared list and the cart is not loaded.
                        if (response.code() != 401) {
                            getCart();
                        } else {
                            adapterWishList.notifyDataSetChanged();
                        }
                        // Cleared as soon as the wish-list response is handled, while getCart may
                        // still be running.
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseGetWishList> call, Throwable t) {
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isLoading = false;
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        // Shows the shared transaction-failed message; the shimmer is left
                        // running.
                        ServerUtility.showValidationAlert(ActivityGetWishList.this, Messages.TransctionFailed);
                    }
                });
            } else {
                isLoading = false;
            }
        } catch (Exception e) {
            // Clears the flag so a later onResume can try again.
            isLoading = false;
            e.printStackTrace();
            try {
                ServerUtility.hideProgressbar(progressDialog);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a dialog and builds an add-to-cart analytics event for the product; quantity is sent
     * as the picker string.
     */
    public void addToCart(String productId, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        // The user id is the stored login email for logged-in users and "Guest" otherwise.
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);
        MyServiceHolder holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context, token, holder)
                .create(ApiInterface.class));

        // The event is tracked from the callbacks, after they add their parameters.
        holder.get().addToCart(session.getPrefValue("Lang"), productId, quantity).enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                }
                if (response.body() != null) {
                    // Only a success flag of 1 adds is_success YES; a non-success response is
                    // tracked without an is_success parameter.
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            progressBarCart.setVisibility(View.GONE);
                            // The new cart count is saved in preferences from the server total.
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            // The dialog stays open through the reload; getCart hides it at the
                            // end of the chain.
                            getWishListFromCart();
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                } else {
                    ServerUtility.hideProgressbar(progressDialog);
                }
                // Tracked once per response, whatever the outcome.
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // Failures add the error message and is_success NO before the event is tracked.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Sets the existing cart line cartId to quantity, then reloads both lists on success.
     */
    public void updateCart(String cartId,String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog,getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder)
                    .create(ApiInterface.class));
            holder.get().updateCart(session.getPrefValue("Lang"),cartId,quantity).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                    // A 500 hides the dialog, and the body is still checked below.
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {

                            // Reloads only when the code is not 401; getWishListFromCart then
                            // leaves the open dialog for getCart to hide.
                            if (response.code()!=401) {
                                getWishListFromCart();
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            // Only the first server error message is shown.
                            if (response.body().getError() != null && !response.body().getError().isEmpty()) {
                                ServerUtility.showValidationAlert(ActivityGetWishList.this, response.body().getError().get(0));
                            }
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cart line cartId, then reloads both lists on success.
     */
    public void removeFromCart(String cartId) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder)
                    .create(ApiInterface.class));

            holder.get().removeFromCart(session.getPrefValue("Lang"), cartId).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // A success flag with code 401 hides the dialog instead of reloading.
                            if (response.code() != 401) {

                                getWishListFromCart();
                            } else {
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseRemoveFromCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load as getWishList, used after cart changes. It leaves isLoading alone and leaves
     * hiding the dialog to getCart, unless the load fails or the device is offline.
     */
    public void getWishListFromCart() {
        try {
            // Offline, the dialog opened by the cart action is hidden and no reload is sent.
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder holder = new MyServiceHolder();
                holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), holder)
                        .create(ApiInterface.class));
                holder.get().getWishList(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetWishList>() {
                    @Override
                    public void onResponse(Call<ResponseGetWishList> call, Response<ResponseGetWishList> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, ("Internal server error"), call.request().url().toString());
                        }
                        // Same clearing as getWishList: the list is emptied before the body is
                        // checked.
                        arrayWishList.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The dialog stays open here; getCart hides it after the cart
                                // loads.
                                if (response.body().getData() != null) {
                                    arrayWishList.addAll(response.body().getData());
                                } else {
                                    // The list was just cleared, so this always shows the empty
                                    // view; unlike getWishList, the dialog is not hidden before
                                    // getCart.
                                    if (!arrayWishList.isEmpty()) {
                                        relativeLayoutEmpty.setVisibility(View.GONE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                    } else {
                                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (!arrayWishList.isEmpty()) {
                                    relativeLayoutEmpty.setVisibility(View.GONE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Same 401 rule as getWishList; isLoading is not touched, since this load
                        // did not set it.
                        if (response.code() != 401) {
                            getCart();
                        } else {
                            adapterWishList.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseGetWishList> call, Throwable t) {
                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        // Shows the transaction-failed alert after hiding the dialog; the lists
                        // are left as they were.
                        ServerUtility.showValidationAlert(ActivityGetWishList.this, Messages.TransctionFailed);
                    }
                });
            } else {
                try {
                    ServerUtility.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
