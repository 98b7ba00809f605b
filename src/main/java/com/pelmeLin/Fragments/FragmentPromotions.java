/*
 * Shows promotion products in a two-column grid that loads further pages as the user scrolls,
 * filters them by a category picked in another screen, and keeps a cart summary bar and cart badge
 * in step with the server. Each network call builds a fresh authorized Retrofit client through a
 * MyServiceHolder and sends the language preference stored in Session. Product loads fill
 * arrayListProduct and cart loads fill arrayListCart, and the adapter reads both lists. A cart
 * change made in the quantity picker runs addToCart, updateCart or removeFromCart, then
 * getPromotionsListFromCart for page 1, then getFromCart, which redraws the grid and closes the
 * progress dialog stored in the field. The static isProductLoading flag guards paging and filter
 * reloads, and isFromCategory stops onResume from reloading over a category result.
 */
package com.pelmeLin.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterPromotionListCopy;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.Promotions.Datum;
import com.pelmeLin.Models.Promotions.ResponsePromotions;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.CategorySelectionActivity;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class FragmentPromotions extends Fragment {


    /**
     * Static, so one value is shared by every instance and outlives a recreated fragment; it is
     * set when the category screen is launched and cleared by the next onResume, which then skips
     * its usual reload.
     */
    public static boolean isFromCategory = false;
    public static boolean isOpen;
    /**
     * Static guard against overlapping product loads: it is set before the paging and filter
     * requests and cleared when getPromotionsList gets a response or fails. onResume neither
     * checks nor sets it, and the cart-change reloads leave it untouched.
     */
    public static boolean isProductLoading;
    public LottieAnimationView progressBarFav, progressBarCart, progressBarProfileSuccess;
    public AVLoadingIndicatorView progressAddToCart, progressWishList;
    /**
     * Built once in init with this fragment and both lists below; the lists are only cleared and
     * refilled in place, never reassigned, so the adapter keeps reading the same objects the
     * callbacks update.
     */
    AdapterPromotionListCopy adapterPromotionsList;
    ImageBadgeView imageViewEndOption;
    /**
     * Products of all loaded pages in request order; a page-1 response that has a body clears it
     * first, and later pages are appended.
     */
    ArrayList<Datum> arrayListProduct;
    /**
     * Cart entries from the latest cart response; it is cleared whenever a cart response with a
     * body arrives, so a missing or empty product list leaves it empty.
     */
    ArrayList<Product> arrayListCart;
    RelativeLayout relativeLayoutViewCartBottom, relativeLayoutMain, relativeLayoutNoProductFound;
    ImageView imageViewFilter;
    /**
     * Created once in init and reused by every openQuantityPicker call, which replaces its options
     * and listener each time.
     */
    MyOptionsPickerView quantityPickerView;
    Context context;
    View rootView, filterSelected;
    TextView textViewTotalItem, textViewCartTotalPrice;
    View vMasker;
    RecyclerView recyclerViewPromotions;
    DelayedProgressDialog progressDialog;
    Session session;
    AdjustEvent adjustEvent;
    /**
     * cartItem holds the total product count from the last cart response with data; page is the
     * last page number requested, starting at 1; categoryId is the chosen category filter, where 0
     * means no filter and an empty category argument is sent.
     */
    int cartItem = 0, page = 1, categoryId = 0;

    public FragmentPromotions() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated and the context and session set before init and setMenu run,
        // because both look up views in rootView and use these fields.
        rootView = inflater.inflate(R.layout.fragment_promotions, container, false);
        // The hosting activity, taken once here and used by the view setup and by most requests
        // below.
        context = getActivity();
        session = new Session(context);

        init();
        setMenu();

        return rootView;
    }

    /**
     * Binds the views, creates the lists and the adapter, and registers the scroll, cart-icon and
     * filter listeners; onCreateView calls it once for each new view.
     */
    public void init() {
        recyclerViewPromotions = rootView.findViewById(R.id.recyclerViewPromotions);
        relativeLayoutNoProductFound = rootView.findViewById(R.id.relativeLayoutNoProductFound);
        relativeLayoutViewCartBottom = rootView.findViewById(R.id.relativeLayoutViewCartBottom);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        textViewTotalItem = rootView.findViewById(R.id.textViewTotalItem);
        textViewCartTotalPrice = rootView.findViewById(R.id.textViewCartTotalPrice);
        progressBarFav = rootView.findViewById(R.id.progressBarFav);
        progressBarCart = rootView.findViewById(R.id.progressBarCart);
        progressAddToCart = rootView.findViewById(R.id.progressAddToCart);
        progressWishList = rootView.findViewById(R.id.progressWishList);
        progressBarProfileSuccess = rootView.findViewById(R.id.progressBarProfileSuccess);
        imageViewFilter = rootView.findViewById(R.id.imageViewFilter);
        filterSelected = rootView.findViewById(R.id.filterSelected);

        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewFilter.setVisibility(View.VISIBLE);

        vMasker = rootView.findViewById(R.id.vMasker);

        // On API 35 and above, the main layout is padded at the bottom by the system bar inset so
        // its content is not drawn under the bars; returning CONSUMED stops the insets from
        // reaching child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBarsInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        quantityPickerView = new MyOptionsPickerView(context);
        arrayListCart = new ArrayList<>();
        // Two columns; the scroll listener below reads its positions from this manager.
        recyclerViewPromotions.setLayoutManager(new GridLayoutManager(context, 2));    //Grid Layout Manager
        arrayListProduct = new ArrayList<>();
        // The fall-down animation replays whenever getPromotionsList calls scheduleLayoutAnimation
        // after a successful page.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerViewPromotions.setLayoutAnimation(controller);
        adapterPromotionsList = new AdapterPromotionListCopy(FragmentPromotions.this, arrayListProduct, arrayListCart);
        recyclerViewPromotions.setAdapter(adapterPromotionsList);

        imageViewEndOption.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));

        // Load the next page once the list is scrolled to its end
        recyclerViewPromotions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked, so upward scrolls and the zero-delta callback
                // sent after a layout never request a page.
                if (dy > 0) {
                    int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    int pos = 0;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so for the grid set above
                    // both checks match and the second one just yields the same first visible
                    // position.
                    if (layoutManager instanceof LinearLayoutManager) {
                        pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    if (layoutManager instanceof GridLayoutManager) {
                        pos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    // Fires when the last adapter item is on screen. Example: 30 items loaded,
                    // first visible position 24 and 6 children laid out give 24 + 6 = 30 >= 30, so
                    // page 2 is requested. Once no more items arrive the condition stays true at
                    // the end, and each further downward scroll after a response asks for the next
                    // page number.
                    if ((visibleItemCount + pos) >= totalItemCount && !isProductLoading) {
                        // The page counter moves before the request is sent. The cart-change
                        // refreshes reset this counter to 1 and reload from the first page.
                        page++;
                        isProductLoading = true;
                        getPromotionsList(page);
                    }
                }
            }
        });

        // Registered inside init, which onCreateView runs before the fragment is started, as
        // registerForActivityResult requires; the callback receives the category screen's result.
        final ActivityResultLauncher<Intent> arl = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            // A missing extra yields 0, which clears the filter, so later product
                            // requests send an empty category.
                            categoryId = data.getIntExtra("selectedCategoryId", 0);

                            // filterSelected marks on screen that a category filter is active.
                            if (categoryId == 0) {
                                filterSelected.setVisibility(View.GONE);
                            } else {
                                filterSelected.setVisibility(View.VISIBLE);
                            }

                            Log.e("categoryId", "init: " + categoryId);

                            // If a load is already in flight this reload is skipped, but
                            // categoryId has still changed, so the next page or reload uses the
                            // new filter.
                            if (!isProductLoading) {
                                isProductLoading = true;
                                page = 1;
                                getPromotionsList(page);
                            }
                        }


                    }
                });

        // isFromCategory is set before launching so that the onResume after the return skips its
        // page-1 reload, leaving it to the result callback; when the screen returns without
        // RESULT_OK, neither path reloads.
        imageViewFilter.setOnClickListener(view -> {
            isFromCategory = true;
            arl.launch(new Intent(context, CategorySelectionActivity.class));
        });
    }

    /**
     * Fills the toolbar for this screen: the promotions title, the menu button and the animated
     * badge view; tapping the menu opens the dashboard drawer.
     */
    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textView = rootView.findViewById(R.id.textViewTitle);
        LottieAnimationView animationHot = rootView.findViewById(R.id.animationHot);

        textView.setText(getString(R.string.Promotions));
        imageViewMenu.setVisibility(View.VISIBLE);
        animationHot.setVisibility(View.VISIBLE);

        imageViewMenu.setOnClickListener(view -> ActivityDashboard.openDrawer());

    }

    /**
     * Reloads only the cart state, the bottom bar and the adapter, not the product pages.
     */
    public void refresh() {
        getCart();
    }

    /**
     * Opens a 0 to 100 quantity wheel and routes the choice to add, update or remove. flag is the
     * preselected index and, because index and value match in this list, the item's current cart
     * quantity, where 0 means the product is not yet in the cart. stock_status is the highest
     * quantity that is accepted.
     */
    public void openQuantityPicker(String productId, String cartId, int flag, int stock_status) {
        ArrayList<String> quantity = new ArrayList<>();
        // 101 entries, so index i holds the text of i, which lets options1 and the parsed qty
        // stand for the same number.
        for (int i = 0; i <= 100; i++) {
            quantity.add(String.valueOf(i));
        }

        quantityPickerView.setPicker(quantity);
        quantityPickerView.setTitle(getString(R.string.Quantity));
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));
        quantityPickerView.setSelectOptions(flag);
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            int qty = Integer.parseInt(quantity.get(options1));
            // Choosing 0 removes an entry that is already in the cart; for a product not in the
            // cart it sends nothing.
            if (options1 == 0) {
                if (flag != 0) {
                    removeFromCart(cartId);
                }
            } else {
                // Both branches check stock first. Example: with stock_status 5, a pick of 7 shows
                // the alert text followed by 5 and an exclamation mark and sends nothing, while a
                // pick of 5 goes through. A new item is added by productId, an existing one is
                // updated by cartId.
                if (flag == 0) {
                    if (qty > stock_status) {
                        ServerUtility.showValidationAlert(requireActivity(),context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + stock_status + "!");
                    } else {
                        addToCart(productId, quantity.get(options1));
                    }

                } else {
                    if (qty > stock_status) {
                        ServerUtility.showValidationAlert(requireActivity(),context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + stock_status + "!");

                    } else {
                        updateCart(cartId, quantity.get(options1));
                    }

                }
            }
            // The masking overlay is hidden after every selection, including the ones that send no
            // request.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 unless it follows the category screen; in that case the flag
        // is cleared once and the reload is left to the result callback, which Android delivers
        // before onResume.
        if (!isFromCategory) {
            page = 1;
            getPromotionsList(1);
        } else {
            isFromCategory = false;
        }
    }


    /**
     * Loads one page of promotions for the current categoryId and then starts getCart, whose
     * response redraws the grid and hides the progress dialog shown here. When offline it returns
     * without a request or any state change.
     */
    public void getPromotionsList(int pageCount) {

        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiInterface);

                // The dialog is kept in the field so the chained getCart can hide it when its
                // request finishes.
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

                // Arguments are the language preference, a fixed "30", the page number, and the
                // category id as text, or an empty string when no category is chosen.
                myServiceHolder.get().promotionsList(session.getPrefValue("Lang"), "30", pageCount, categoryId != 0 ? categoryId + "" : "").enqueue(new Callback<ResponsePromotions>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponsePromotions> call, @NonNull Response<ResponsePromotions> response) {
                        // A 500 is logged to Firebase with the request URL and the dialog is
                        // closed; the body checks below still run.
                        if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                            ServerUtility.hideProgressbar(progressDialog);
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            // A first-page response with a body replaces earlier pages, which also
                            // drops results from a previous category; without a body the old list
                            // stays.
                            if (pageCount == 1 && !arrayListProduct.isEmpty()) {
                                arrayListProduct.clear();
                            }
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty())
                                        arrayListProduct.addAll(response.body().getData());

                                    // The layout animation replays even when the page is empty;
                                    // the adapter itself is notified later in getCart.
                                    recyclerViewPromotions.scheduleLayoutAnimation();
                                }
                            } else {
                                ServerUtility.hideProgressbar(progressDialog);
                                // Only the first server error message is shown.
                                if (response.body() != null && response.body().getError() != null)
                                    ServerUtility.showValidationAlert(requireActivity(),response.body().getError().get(0).toString());
                            }
                        }
                        // An empty list shows the no-products view and leaves the grid's
                        // visibility as it was; a non-empty list shows the grid and hides that
                        // view.
                        if (arrayListProduct.isEmpty()) {
                            relativeLayoutNoProductFound.setVisibility(View.GONE);
                            relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                        } else {
                            recyclerViewPromotions.setVisibility(View.VISIBLE);
                            relativeLayoutNoProductFound.setVisibility(View.GONE);
                        }
                        // For any code other than 401 the cart request chained here is what closes
                        // the progress dialog.
                        if (response.code() != 401) {
                            getCart();
                        }

                        // Cleared as soon as this response is handled, not when the chained cart
                        // request ends, so the next page can be requested while the cart is still
                        // loading.
                        isProductLoading = false;
                    }

                    // Clears the flag so a later scroll can request again; page is not rolled
                    // back, so that scroll asks for the page after the failed one.
                    @Override
                    public void onFailure(@NonNull Call<ResponsePromotions> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        isProductLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the cart and applies it to the bottom bar, the badge and the adapter, then closes
     * whichever progress dialog the field holds; it runs after a product page loads and from
     * refresh.
     */
    public void getCart() {

        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            // requireContext throws when the fragment is not attached; the surrounding catch only
            // prints that, and no request is sent.
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(requireContext(), token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // Cleared before success is checked, so any response with a body replaces
                        // the previous cart contents.
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // Count, products and totals are read the same way whether success
                                // is 1 or not, as long as data is present.
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null) {
                                    if (!response.body().getData().getProducts().isEmpty())
                                        arrayListCart.addAll(response.body().getData().getProducts());
                                }

                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    // The price text comes from the first totals entry.
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());

                                    // The click listener is set again on each non-empty cart load;
                                    // each one opens the cart screen.
                                    relativeLayoutViewCartBottom.setOnClickListener(view -> {
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });
                                } else {
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            } else {
                                textViewTotalItem.setText("0");
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        } else {
                            // A non-success response without data leaves the bar, the badge and
                            // the count text as they were.
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null) {
                                    if (!response.body().getData().getProducts().isEmpty())
                                        arrayListCart.addAll(response.body().getData().getProducts());
                                }

                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());

                                    relativeLayoutViewCartBottom.setOnClickListener(view -> {
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });
                                } else {
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            }
                        }
                        // The adapter redraw runs only when a body arrived.
                        adapterPromotionsList.notifyDataSetChanged();
                    }
                    // The dialog is hidden whether or not a body arrived.
                    ServerUtility.hideProgressbar(progressDialog);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    ServerUtility.hideProgressbar(progressDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a product with the chosen quantity, which arrives in stockStatus, and records an Adjust
     * add-to-cart event. On success with data it stores the new total count in Session and reloads
     * page 1 and the cart through getPromotionsListFromCart, whose chain ends by closing the
     * dialog.
     */
    public void addToCart(String productId, String stockStatus) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

        // A new event is created for each call and kept in a field so the callbacks can add the
        // outcome before tracking it.
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        // Logged-in users are identified by their stored login email, others by the text Guest.
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiInterface);

        myServiceHolder.get().addToCart(session.getPrefValue("Lang"), productId, stockStatus).enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToCart> call, @NonNull Response<ResponseAddToCart> response) {
                if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    // is_success is added only here and in onFailure, so a response without
                    // success 1 is tracked without it.
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            progressBarCart.setVisibility(View.GONE);
                            // The cartCount preference is updated from this response before the
                            // reload starts.
                            session.setPrefValue("cartCount", (response.body().getData().getTotalProductCount()));
                            page = 1;
                            getPromotionsListFromCart(page);
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }

                } else {
                    ServerUtility.hideProgressbar(progressDialog);
                }
                // Tracked once for each response, with or without a body.
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseAddToCart> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());

                // A failed event carries the throwable's message as error_message and is_success
                // NO.
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Sets the quantity of an existing cart entry. On success it reloads the first page and then
     * the cart, which closes the dialog.
     */
    public void updateCart(String cartId, String stockStatus) {
        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            // cartId names the existing cart entry; the second argument is the new quantity as
            // text.
            myServiceHolder.get().updateCart(session.getPrefValue("Lang"), cartId, stockStatus).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                    if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // On success the reload runs only when the code is not 401.
                            if (response.code() != 401) {
                                page = 1;
                                getPromotionsListFromCart(page);
                            }

                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            // Shows the first error entry, when the server sent any.
                            if (response.body().getError() != null)
                                ServerUtility.showValidationAlert(requireActivity(),response.body().getError().get(0));
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseUpdateCart> call, @NonNull Throwable t) {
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
     * Deletes a cart entry by cartId, used when 0 is picked for an item already in the cart. On
     * success it reloads page 1 and the cart; each other outcome, including a failed request,
     * closes the dialog here.
     */
    public void removeFromCart(String cartId) {
        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            myServiceHolder.get().removeFromCart(session.getPrefValue("Lang"), cartId).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Response<ResponseRemoveFromCart> response) {
                    if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // A success body with a 401 code closes the dialog without reloading.
                            if (response.code() != 401) {
                                page = 1;
                                getPromotionsListFromCart(page);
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
                public void onFailure(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Throwable t) {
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
     * Reloads one product page after a cart change without a dialog of its own: it relies on the
     * dialog shown by the calling cart method and leaves closing it to getFromCart. Unlike
     * getPromotionsList it does not touch isProductLoading, the no-products view or the layout
     * animation.
     */
    public void getPromotionsListFromCart(int pageCount) {

        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiInterface);
                myServiceHolder.get().promotionsList(session.getPrefValue("Lang"), "30", pageCount, categoryId != 0 ? categoryId + "" : "").enqueue(new Callback<ResponsePromotions>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponsePromotions> call, @NonNull Response<ResponsePromotions> response) {
                        // A 500 closes the dialog early, yet getFromCart below still runs and
                        // closes it again.
                        if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                            ServerUtility.hideProgressbar(progressDialog);
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            // As in getPromotionsList, page 1 with a body replaces the list and
                            // other pages append.
                            if (pageCount == 1 && !arrayListProduct.isEmpty()) {
                                arrayListProduct.clear();
                            }
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty())
                                        arrayListProduct.addAll(response.body().getData());
                                }
                            } else {
                                // A non-success body closes the dialog here as well as in
                                // getFromCart.
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        }
                        // Runs for every response, including a 500 or a missing body, so the cart
                        // is refreshed and the grid redrawn even when the product reload failed.
                        getFromCart();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponsePromotions> call, @NonNull Throwable t) {
                        // After a failure the cart is not reloaded and the adapter is not
                        // notified.
                        t.printStackTrace();
                        ServerUtility.hideProgressbar(progressDialog);
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cart handling as getCart, used at the end of the cart-change chain; it notifies the
     * adapter and closes the dialog even without a body, and wraps the dialog hiding in its own
     * try.
     */
    public void getFromCart() {

        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);

            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null) {
                                    if (!response.body().getData().getProducts().isEmpty())
                                        arrayListCart.addAll(response.body().getData().getProducts());
                                }

                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());

                                    relativeLayoutViewCartBottom.setOnClickListener(view -> {
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });
                                } else {
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }

                            } else {
                                // With success but no data, the bar and badge are hidden and the
                                // count text is left as it was.
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        } else {
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null) {
                                    if (!response.body().getData().getProducts().isEmpty())
                                        arrayListCart.addAll(response.body().getData().getProducts());
                                }

                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());

                                    relativeLayoutViewCartBottom.setOnClickListener(view -> {
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });
                                } else {
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            } else {
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        }
                    }
                    // Redraws the grid for every response, picking up both the reloaded products
                    // and the new cart entries.
                    adapterPromotionsList.notifyDataSetChanged();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads one page of promotions. With isFromWishList true it shows a dialog and, once the
     * request ends, plays the success animation; in both cases it hides progressBarFav and
     * refreshes the grid. It does not reload the cart or change isProductLoading.
     */
    public void getPromotionsListFromFav(boolean isFromWishList, int pageCount) {

        try {
            if (ServerUtility.isOnline(context)) {
                if (isFromWishList) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                }


                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiInterface);
                myServiceHolder.get().promotionsList(session.getPrefValue("Lang"), "30", pageCount, categoryId != 0 ? categoryId + "" : "").enqueue(new Callback<ResponsePromotions>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponsePromotions> call, @NonNull Response<ResponsePromotions> response) {
                        // The success animation plays for every response here, whatever its code.
                        if (isFromWishList) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressBarProfileSuccess.playAnimation();
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            // All earlier listeners are removed first so repeated calls do not
                            // stack them; the one added hides the view when the animation ends.
                            progressBarProfileSuccess.removeAllAnimatorListeners();
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBarProfileSuccess.setVisibility(View.GONE);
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
                        }
                        progressBarFav.setVisibility(View.GONE);
                        if (response.code() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            // Page 1 with a body replaces the list; other pages append.
                            if (pageCount == 1 && !arrayListProduct.isEmpty()) {
                                arrayListProduct.clear();
                            }

                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty())
                                        arrayListProduct.addAll(response.body().getData());
                                }
                            }
                        }
                        // Notified for every response, since no cart request follows in this
                        // method.
                        adapterPromotionsList.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponsePromotions> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        // A failed request also plays the success animation and hides
                        // progressBarFav, but the grid is not notified and the failure is logged
                        // to Firebase.
                        if (isFromWishList) {

                            ServerUtility.hideProgressbar(progressDialog);
                            progressBarProfileSuccess.playAnimation();
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            progressBarProfileSuccess.removeAllAnimatorListeners();
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBarProfileSuccess.setVisibility(View.GONE);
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
                        }
                        progressBarFav.setVisibility(View.GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
