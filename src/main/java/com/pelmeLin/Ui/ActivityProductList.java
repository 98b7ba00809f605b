/*
 * Shows the products of one category as a paged grid or list, together with that category's
 * subcategory chooser, a filter entry and a cart summary bar. onCreate copies intent extras into
 * static fields, and init wires the views and then requests the category tree. That callback and
 * onResume start page 1 of products, and each product page that loads successfully fetches the
 * cart so the product adapter can show cart quantities. Static flags such as isProductLoading,
 * isFirstTime and isFilter, together with the FilterSession singleton, decide which reload
 * onResume runs and keep product page requests from overlapping. The quantity picker leads to
 * addToCart, updateCart or removeFromCart; on success each of these reloads page 1 through
 * getProductByCategoryFromCart and ends with getFromCart, which hides the loader. arrayListProduct
 * and arrayListCart are filled in place, and the product adapter is notified after each change.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterLevelSubCategory;
import com.pelmeLin.Adapter.AdapterProductListCopy;
import com.pelmeLin.Adapter.AdapterSelectorCategory;
import com.pelmeLin.Adapter.AdapterSubCategoryMainList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.Models.Categories.ResponseCategories;
import com.pelmeLin.Models.Productist.Datum;
import com.pelmeLin.Models.Productist.FilterGroup;
import com.pelmeLin.Models.Productist.ResponseProductList;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.FilterSession;
import com.pelmeLin.Utility.InfiniteRecyclerViewScrollListener;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class ActivityProductList extends BaseNetworkActivity {
    public RelativeLayout relativeLayoutMain;
    RecyclerView recyclerViewProductList;
    RecyclerView recyclerViewCategoryList;
    RecyclerView recyclerViewCategoriesList;
    RecyclerView recyclerViewSubCategoryList;
    Context context;
    ArrayList<Datum> arrayListProduct;
    ArrayList<Product> arrayListCart;
    ArrayList<FilterGroup> arrayListFilterGroup;
    InfiniteRecyclerViewScrollListener scrollListener;
    AdapterProductListCopy adapterProductList;
    AdjustEvent adjustEvent;
    ImageBadgeView imageViewEndOption;
    GridLayoutManager gridLayoutManager;
    private ShimmerFrameLayout mShimmerViewContainer;
    public ImageView imageViewList;
    /**
     * Static, so the value outlives this activity instance. True means the two-column grid manager
     * is in use and false means the single-column list. init resets it to true and the list icon
     * toggles it.
     */
    public static boolean isGridLayout;
    /**
     * Static category whose products are requested. onCreate sets it from the "category_id" extra
     * only when that key is present, selectSubCategory replaces it, and getSubCategories matches
     * response ids against it.
     */
    public static int categoryId;
    public ImageView imageViewFilter;
    ImageView imageViewCategoryMain;
    /**
     * Read by onResume: true reloads page 1 of products, while false only refreshes the cart. The
     * filter button and the toolbar cart icon set it to false before leaving; search and the
     * bottom cart bar set it to true.
     */
    public static boolean isFirstTime;
    /**
     * True while a reload caused by changed filters is pending. getProductByCategory then keeps
     * arrayListFilterGroup as it was, so the filter screen still offers the options from the
     * unfiltered list. onResume sets or clears it on every resume, and the product onFailure
     * clears it.
     */
    public static boolean isFilter;
    ProgressBar progress_bar_loading;
    public ImageView imageViewBackSubCategory;
    public RelativeLayout relativeLayoutMainCategory;
    /**
     * Set by selectSubCategory from its id argument, but only when that argument is not empty, so
     * an empty id keeps the previous value.
     */
    public static int parentId;
    Session session;
    public ImageView imageViewItemCategory;
    RelativeLayout imageViewArrow;
    public RelativeLayout relativeLayoutViewAllHide;
    /**
     * Copied from the "link_id" extra when present; otherwise it keeps the value from any earlier
     * instance, because the field is static.
     */
    public static int link_id;
    public RelativeLayout relativeLayoutCategoryHeader;
    public RelativeLayout relativeLayoutSubSubCategories;
    ArrayList<Category> arrayListSubCategories;
    AdapterSelectorCategory adapterSelectorCategory;
    AdapterSubCategoryMainList adapterSubCategoryMainList;
    AdapterLevelSubCategory adapterLevelSubCategory;
    public TextView textViewViewAll;
    public TextView textViewTitleLevelSub;
    public TextView textViewCategoryMain;
    public TextView textViewSubCategory;
    public TextView textViewCategory;
    /**
     * When true, getSubCategories also looks for categoryId among second-level categories. The
     * screen then opens straight on the product list instead of the subcategory chooser.
     */
    public Boolean isFromBanner = false;
    public RelativeLayout relativeLayoutMainProductList;
    RelativeLayout relativeLayoutNoProductFound;
    RelativeLayout relativeLayoutViewCartBottom;
    public TextView textViewTotalItem;
    public TextView textViewCartTotalPrice;
    public LottieAnimationView progressBarCart;
    public LottieAnimationView progressBarFav;
    public LottieAnimationView progressBarProfileSuccess;
    public TextView textViewSuccess;
    public TextView textViewSuccessWishlist;
    public RelativeLayout relativeLayoutSuccessFull;
    public RelativeLayout relativeLayoutSuccessFullWishlist;
    public Boolean hasSubCategory = false;
    ArrayList<Category> arrayLevelSubCategory;
    public static int selectedPos;
    View filterSelected;
    public ImageView imageViewConfirmAddToCart;
    public ImageView imageViewWishListConfirm;
    /**
     * Created once in init and reused; each openQuantityPicker call sets its options, selection
     * and listener again.
     */
    MyOptionsPickerView quantityPickerView;
    public AVLoadingIndicatorView progressWishList;
    ArrayList<Category> arrayListCategories;
    public static boolean isHasSubCategories;
    public static boolean isOpen;
    /**
     * Single in-flight guard for product page loads. Paging callers set it true before calling
     * getProductByCategory, and every product callback, success or failure, sets it back to false.
     * While it is true, the scroll listener, View all, selectSubCategory and the category callback
     * skip their loads.
     */
    public static boolean isProductLoading;
    public AVLoadingIndicatorView progressAddToCart;
    /**
     * Covering view that the quantity picker listener hides after any selection.
     */
    View vMasker;
    /**
     * cartItem holds the total product count of the last cart response. page is the last product
     * page requested by paging: full reloads reset it to 1 and the scroll listener advances it.
     */
    int cartItem = 0, page = 1;
    /**
     * Each request that shows a loader stores a new dialog here, and the callbacks hide whichever
     * dialog the field holds when they run.
     */
    DelayedProgressDialog progressDialog;
    Intent intent;

    /**
     * Extras are read before init so that init and the category callback see this screen's
     * categoryId. isFirstTime is set to true so the first onResume loads page 1 of products.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        context = this;
        intent = getIntent();
        session = new Session(context);

        try {
            // Each extra is applied only when its key exists. Because categoryId and link_id are
            // static, a missing key leaves the value set by an earlier instance of this screen.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("category_id")) {
                    categoryId = getIntent().getIntExtra("category_id", 0);
                    // hasSubCategory is read only together with category_id, so an intent without
                    // category_id leaves it false.
                    hasSubCategory = getIntent().getBooleanExtra("hasSubCategory", false);
                }

                if (getIntent().getExtras().containsKey("link_id")) {
                    link_id = getIntent().getIntExtra("link_id", 0);
                }

                if (getIntent().getExtras().containsKey("isFromBanner")) {
                    isFromBanner = getIntent().getBooleanExtra("isFromBanner", false);

                }
            }


        } catch (Exception e) {
            // A failure while reading extras is only printed; setup continues with whatever values
            // were already set.
            e.printStackTrace();
        }
        isOpen = false;
        isFirstTime = true;

        init();
        setMenu();
    }

    public void init() {
        recyclerViewProductList = findViewById(R.id.recyclerViewProductList);
        recyclerViewCategoryList = findViewById(R.id.recyclerViewCategoryList);
        recyclerViewCategoriesList = findViewById(R.id.recyclerViewCategoriesList);
        recyclerViewSubCategoryList = findViewById(R.id.recyclerViewSubCategoryList);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imageViewList = findViewById(R.id.imageViewList);
        imageViewBackSubCategory = findViewById(R.id.imageViewBackSubCategory);
        imageViewCategoryMain = findViewById(R.id.imageViewCategoryMain);
        relativeLayoutViewCartBottom = findViewById(R.id.relativeLayoutViewCartBottom);
        relativeLayoutNoProductFound = findViewById(R.id.relativeLayoutNoProductFound);
        relativeLayoutCategoryHeader = findViewById(R.id.relativeLayoutCategoryHeader);
        relativeLayoutSubSubCategories = findViewById(R.id.relativeLayoutSubSubCategories);
        imageViewArrow = findViewById(R.id.imageViewArrow);
        textViewSubCategory = findViewById(R.id.textViewSubCategory);
        textViewCategoryMain = findViewById(R.id.textViewCategoryMain);
        textViewCategory = findViewById(R.id.textViewCategory);
        textViewTotalItem = findViewById(R.id.textViewTotalItem);
        textViewCartTotalPrice = findViewById(R.id.textViewCartTotalPrice);
        textViewViewAll = findViewById(R.id.textViewViewAll);
        textViewTitleLevelSub = findViewById(R.id.textViewTitleLevelSub);
        progressBarCart = findViewById(R.id.progressBarCart);
        progressBarProfileSuccess = findViewById(R.id.progressBarProfileSuccess);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutMainProductList = findViewById(R.id.relativeLayoutMainProductList);
        relativeLayoutViewAllHide = findViewById(R.id.relativeLayoutViewAllHide);
        relativeLayoutMainCategory = findViewById(R.id.relativeLayoutMainCategory);
        filterSelected = findViewById(R.id.filterSelected);
        imageViewWishListConfirm = findViewById(R.id.imageViewWishListConfirm);
        imageViewConfirmAddToCart = findViewById(R.id.imageViewConfirmAddToCart);
        imageViewFilter = findViewById(R.id.imageViewFilter);
        imageViewItemCategory = findViewById(R.id.imageViewItemCategory);
        progress_bar_loading = findViewById(R.id.progress_bar_loading);
        progressBarFav = findViewById(R.id.progressBarFav);
        progressAddToCart = findViewById(R.id.progressAddToCart);
        progressWishList = findViewById(R.id.progressWishList);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        vMasker = findViewById(R.id.vMasker);


        // From API level 35 the root view is padded at the bottom by the system bar inset, and
        // returning CONSUMED stops the insets from reaching child views.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // The category name extra may carry HTML entities or tags, so it is rendered through
        // Html.fromHtml for both the header and the chooser title.
        textViewCategory.setText(Html.fromHtml(getIntent().getStringExtra("category_name")));
        textViewCategoryMain.setText(Html.fromHtml(getIntent().getStringExtra("category_name")));
        arrayListCart = new ArrayList<>();
        // One list backs both the horizontal selector and the vertical subcategory list;
        // getSubCategories fills it and notifies both adapters together.
        arrayListSubCategories = new ArrayList<>();
        adapterSelectorCategory = new AdapterSelectorCategory(ActivityProductList.this, arrayListSubCategories);
        recyclerViewCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewCategoryList.setAdapter(adapterSelectorCategory);
        adapterSubCategoryMainList = new AdapterSubCategoryMainList(ActivityProductList.this, arrayListSubCategories);
        recyclerViewCategoriesList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCategoriesList.setAdapter(adapterSubCategoryMainList);

        // Kept in a field so that switching back from list to grid reuses the same two-column
        // manager.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerViewProductList.setLayoutManager(gridLayoutManager);

        arrayListProduct = new ArrayList<>();
        // The fall-down animation is replayed by scheduleLayoutAnimation each time
        // getProductByCategory adds a page.
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerViewProductList.setLayoutAnimation(controller);

        // setAdapter
        adapterProductList = new AdapterProductListCopy(context, arrayListProduct, arrayListCart);
        // The adapter receives both the product list and the cart list. Later code changes those
        // lists in place and calls notifyDataSetChanged instead of setting a new adapter.
        recyclerViewProductList.setAdapter(adapterProductList);

        arrayListFilterGroup = new ArrayList<>();
        arrayListCategories = new ArrayList<>();

        // Setting isFirstTime to false means that returning without a filter change only refreshes
        // the cart. If FilterSession.isDataChanged is true on return, onResume handles that first
        // and reloads with the new filters. The current filter groups travel to the filter screen
        // as an extra.
        imageViewFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isFirstTime = false;
                Intent filterActivity = new Intent(context, ActivityFilterSortBy.class);
                filterActivity.putExtra("FilterGroup", arrayListFilterGroup);
                startActivity(filterActivity);
            }
        });

        // Returns to the category this screen was opened with, read again from the intent. The
        // empty id leaves parentId unchanged, and the current categoryId is the fallback when the
        // extra is absent.
        relativeLayoutMainCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectSubCategory("", getIntent().getIntExtra("category_id", categoryId) + "", getIntent().getStringExtra("category_name"));
            }
        });

        imageViewArrow.setVisibility(View.GONE);
        // isFirstTime false makes onResume refresh only the cart when the user comes back from the
        // cart screen.
        imageViewEndOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstTime = false;
                Intent i = new Intent(context, ActivityCartView.class);
                startActivity(i);
            }
        });

        // The shared filter state is cleared each time this screen is created, so filters and
        // sorting from an earlier product list do not carry over. Because isDataChanged is false,
        // the first onResume takes the normal load path.
        FilterSession.getFilterSession().resetFilter();
        FilterSession.getFilterSession().selectedSortBy = "";
        FilterSession.getFilterSession().selectedSortOrder = "";
        FilterSession.getFilterSession().isDataChanged = false;
        isGridLayout = true;

        // Swapping the layout manager and setting the adapter again makes every item rebind for
        // the new layout. The grid path reuses gridLayoutManager, while the list path builds a new
        // LinearLayoutManager each time.
        imageViewList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isGridLayout) {
                    isGridLayout = true;
                    imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid));
                    recyclerViewProductList.setLayoutManager(gridLayoutManager);
                } else {
                    isGridLayout = false;
                    imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_black));
                    recyclerViewProductList.setLayoutManager(new LinearLayoutManager(context));
                }
                recyclerViewProductList.setAdapter(adapterProductList);
                adapterProductList.notifyDataSetChanged();
            }
        });

        // View all shows the product list for the current categoryId and hides the chooser. Page 1
        // is requested only when no product load is running.
        textViewViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutViewAllHide.setVisibility(View.GONE);
                imageViewArrow.setVisibility(View.GONE);
                imageViewEndOption.setVisibility(View.GONE);
                relativeLayoutViewAllHide.setVisibility(View.GONE);
                relativeLayoutMainProductList.setVisibility(View.VISIBLE);
                relativeLayoutSubSubCategories.setVisibility(View.GONE);
                adapterSelectorCategory.notifyDataSetChanged();
                if (!isProductLoading) {
                    isProductLoading = true;
                    page = 1;
                    getProductByCategory(1);
                }

            }
        });

        // Setting a listener makes the header clickable, so taps on it are consumed here and do
        // nothing.
        relativeLayoutCategoryHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Loads the next page once the list is scrolled to its end
        recyclerViewProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging. GridLayoutManager extends
                // LinearLayoutManager, so the first instanceof branch handles both layouts.
                if (dy > 0) {
                    int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // The end of the list is reached when the visible children plus the first
                    // visible position reach the total. Example: 6 visible, first visible at 24
                    // and 30 items loaded gives 30 >= 30, so page 2 is requested if page was 1.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        if (!isProductLoading) {
                            // page advances before the request. isProductLoading stays true until
                            // that request's callback runs, so further scroll events in between
                            // request nothing.
                            page = page + 1;
                            isProductLoading = true;
                            getProductByCategory(page);
                        }
                    }

                }
            }
        });

        quantityPickerView = new MyOptionsPickerView(context);
        // Back from the product list returns to the subcategory chooser: the product panel, the
        // level panel and the product RecyclerView are hidden and the chooser is shown.
        imageViewBackSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutMainProductList.setVisibility(View.GONE);
                relativeLayoutSubSubCategories.setVisibility(View.GONE);
                recyclerViewProductList.setVisibility(View.GONE);
                relativeLayoutViewAllHide.setVisibility(View.VISIBLE);
            }
        });

        // Starts the category request; its callback decides which panel to show and requests page
        // 1 of products when no product load is already running.
        getSubCategories();
    }

    /**
     * quantity is treated as the product's current cart quantity, with 0 meaning it is not in the
     * cart, and mQty as the available quantity. productIdConst is used for adding and cartIdConst
     * for updating or removing. The picker offers 0 to 100 with the current quantity preselected.
     */
    public void openQuantityPicker(String productIdConst, String cartIdConst, int quantity, int mQty) {

        ArrayList<String> options1Items = new ArrayList<>();

        // Entry i holds the text of i, so a picker index equals the quantity it shows;
        // setSelectOptions(quantity) relies on this to preselect the current amount.
        for (int i = 0; i <= 100; i++) {
            String strValue = String.valueOf(i);
            options1Items.add(strValue);
        }

        quantityPickerView.setPicker(options1Items);
        quantityPickerView.setTitle(getString(R.string.Quantity));
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));
        quantityPickerView.setSelectOptions(quantity);
        // Quantity 0 removes the item; otherwise add or update within the available stock
        quantityPickerView.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                int qty = Integer.parseInt(options1Items.get(options1));
                // Choosing 0 removes the cart line only when the product is already in the cart;
                // choosing 0 for a product not in the cart does nothing. Example: quantity 2,
                // choose 0, calls removeFromCart(cartIdConst).
                if (options1 == 0) {
                    if (quantity != 0) {
                        removeFromCart(cartIdConst);
                    }

                } else {
                    // A product not yet in the cart is added and one already in it is updated; in
                    // both cases a choice above mQty shows an alert instead of calling the server.
                    // Example: quantity 0 and mQty 5, choosing 3 calls addToCart with "3", while
                    // choosing 7 shows the alert ending in "5!".
                    if (quantity == 0) {
                        if (qty > mQty) {
                            ServerUtility.showValidationAlert(ActivityProductList.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + mQty + "!");
                        } else {
                            addToCart(productIdConst, options1Items.get(options1));
                        }
                    } else {
                        if (qty > mQty) {
                            ServerUtility.showValidationAlert(ActivityProductList.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + mQty + "!");

                        } else {
                            updateCart(cartIdConst, options1Items.get(options1));
                        }

                    }
                }
                // The masker is hidden after every selection, including those that only show the
                // alert.
                vMasker.setVisibility(View.GONE);
            }

        });
        quantityPickerView.show();

    }

    /**
     * There are two back buttons. The toolbar back also stores backFirstTime false in the session,
     * while the category back only finishes.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewBackCategory = findViewById(R.id.imageViewBackCategory);
        ImageView imageViewSearch = findViewById(R.id.imageViewSearch);

        imageViewBack.setVisibility(View.VISIBLE);
        imageViewSearch.setVisibility(View.VISIBLE);

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isFirstTime true makes onResume reload page 1 of products when the user returns
                // from search.
                isFirstTime = true;
                Intent intent = new Intent(context, ActivitySearch.class);
                startActivity(intent);
            }
        });

        imageViewBackCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                session.setPrefValue("backFirstTime", false);
                finish();
            }
        });
    }

    /**
     * onResume picks one of three reloads. With FilterSession.isDataChanged set, it consumes that
     * flag, sets isFilter and reloads page 1 with the new filters. Otherwise, isFirstTime false
     * fetches only the cart behind a loader, and isFirstTime true reloads page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        // The level panel opened by selectSubCategoryLevel is hidden on every resume.
        relativeLayoutSubSubCategories.setVisibility(View.GONE);

        if (FilterSession.getFilterSession().isDataChanged) {
            // The flag is reset before loading so the next resume does not repeat this reload. If
            // a product load is already running, isFilter stays true but no new page is requested.
            FilterSession.getFilterSession().isDataChanged = false;
            isFilter = true;
            if (!isProductLoading) {
                isProductLoading = true;
                page = 1;
                getProductByCategory(1);
            }
        } else {
            isFilter = false;
            if (!isFirstTime) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                // getCart hides this dialog when its callback runs, on success or failure.
                getCart();

            } else {
                // Unlike the other reload paths, this call does not check isProductLoading, but
                // it sets it, so the category callback does not request page 1 a second time.
                isProductLoading = true;
                page = 1;
                getProductByCategory(1);

            }
        }
    }

    /**
     * Refreshes only the cart list, the badge and the bottom bar, then notifies the product
     * adapter; the product list is not reloaded.
     */
    public void refresh() {
        getCart();
    }

    /**
     * categoryId1 becomes the new categoryId, id becomes parentId when it is not empty, and name
     * is stored on the subcategory label, which stays hidden. Example: ("", "42", name) switches
     * to category 42 and keeps parentId. A number that fails to parse is caught and printed; if
     * only id fails, categoryId has already changed and the rest is skipped.
     */
    public void selectSubCategory(String id, String categoryId1, String name) {
        try {
            categoryId = Integer.parseInt(categoryId1);
            if (!id.isEmpty()) {
                parentId = Integer.parseInt(id);
            }
            textViewSubCategory.setVisibility(View.GONE);
            textViewSubCategory.setText(name);
            relativeLayoutViewAllHide.setVisibility(View.GONE);
            imageViewArrow.setRotation(0f);
            imageViewArrow.setVisibility(View.GONE);
            imageViewEndOption.setVisibility(View.GONE);
            relativeLayoutMainProductList.setVisibility(View.VISIBLE);
            relativeLayoutSubSubCategories.setVisibility(View.GONE);
            adapterSelectorCategory.notifyDataSetChanged();
            // Page 1 is requested for the new category only when no product load is in flight.
            if (!isProductLoading) {
                isProductLoading = true;
                page = 1;
                getProductByCategory(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the next level of subcategories in its own panel instead of the product list. Each
     * call copies the given entries into a fresh list with a new adapter, so later additions or
     * removals in the caller's list do not reach this panel.
     */
    public void selectSubCategoryLevel(ArrayList<Category> arrayListSubCategoriesFilter, String title) {
        arrayLevelSubCategory = new ArrayList<>();
        arrayLevelSubCategory.addAll(arrayListSubCategoriesFilter);
        relativeLayoutViewAllHide.setVisibility(View.GONE);
        imageViewArrow.setVisibility(View.GONE);
        imageViewEndOption.setVisibility(View.GONE);
        relativeLayoutMainProductList.setVisibility(View.GONE);
        relativeLayoutSubSubCategories.setVisibility(View.VISIBLE);
        textViewTitleLevelSub.setText(title);
        recyclerViewSubCategoryList.setLayoutManager(new LinearLayoutManager(this));
        adapterLevelSubCategory = new AdapterLevelSubCategory(this, arrayLevelSubCategory);
        recyclerViewSubCategoryList.setAdapter(adapterLevelSubCategory);
        adapterLevelSubCategory.notifyDataSetChanged();
    }

    /**
     * Requests one page of products for categoryId with the current filter and sort. Page 1
     * replaces arrayListProduct and later pages append; a successful response then calls getCart.
     * When the device is offline nothing is sent and no callback runs.
     */
    public void getProductByCategory(final int pageNumber) {
        try {
            if (ServerUtility.isOnline(context)) {


                // Sorting alone shows the filter marker but sends an empty filter string. With
                // selected filters ["A", "B"], the string sent is "A, B".
                String filterName = "";
                if (!FilterSession.getFilterSession().selectedFilters.isEmpty() || !FilterSession.getFilterSession().selectedSortBy.isEmpty() || !FilterSession.getFilterSession().selectedSortOrder.isEmpty()) {
                    filterSelected.setVisibility(View.VISIBLE);
                    filterName = TextUtils.join(", ", FilterSession.getFilterSession().selectedFilters);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                // Each request builds a new holder and client from the current session token; the
                // holder is given to the client factory and then filled with the created service.
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();

                myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
                // While the shimmer placeholder is still visible it is the only loading indicator;
                // the dialog is used only once earlier data has hidden the shimmer.
                if (mShimmerViewContainer.getVisibility() != View.VISIBLE) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                }
                // Arguments in order: language from the session, category id as text, the literal
                // "true", sort field, sort order, joined filter string, page number, and "30". The
                // other two product requests in this class send the same values.
                myServiceHolder.get().getProductByCategory(session.getPrefValue("Lang"), categoryId + "", "true", FilterSession.getFilterSession().selectedSortBy, FilterSession.getFilterSession().selectedSortOrder, filterName, pageNumber, "30").enqueue(new Callback<ResponseProductList>() {
                    @Override
                    public void onResponse(Call<ResponseProductList> call, Response<ResponseProductList> response) {
                        // Applies the same shimmer test as before the request, so the dialog is
                        // hidden only on the path that showed one.
                        if (mShimmerViewContainer.getVisibility() != View.VISIBLE) {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                        // The guard is released before the body is examined, so an error or empty
                        // response still lets the next scroll or reload request a page.
                        isProductLoading = false;
                        // A 500 is logged with the request URL. Retrofit leaves the body null for
                        // unsuccessful status codes, so nothing else runs for such a response.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {

                                // Page 1 replaces the list and later pages append. Example: page 1
                                // with 30 items and then page 2 with 12 leave 42 products.
                                if (pageNumber == 1 && !arrayListProduct.isEmpty()) {
                                    arrayListProduct.clear();
                                }
                                // A non-null data list hides the shimmer and shows the list even
                                // when it is empty; a null list only hides the shimmer.
                                if (response.body().getData() != null) {
                                    mShimmerViewContainer.stopShimmer();
                                    mShimmerViewContainer.setVisibility(View.GONE);
                                    recyclerViewProductList.setVisibility(View.VISIBLE);
                                    imageViewList.setVisibility(View.VISIBLE);
                                    if (!response.body().getData().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData());

                                        // Filter groups are replaced only from a page that has
                                        // products, and only when the load was not caused by a
                                        // filter change. The options offered on the filter screen
                                        // therefore come from the last unfiltered page.
                                        if (response.body().getFilters().getData().getFilterGroups() != null && !response.body().getFilters().getData().getFilterGroups().isEmpty() && !isFilter) {
                                            arrayListFilterGroup.clear();
                                            arrayListFilterGroup.addAll(response.body().getFilters().getData().getFilterGroups());

                                        }
                                    }
                                    // The adapter is notified and the fall-down animation is
                                    // replayed even when the page added nothing.
                                    adapterProductList.notifyDataSetChanged();
                                    recyclerViewProductList.scheduleLayoutAnimation();
                                } else {
                                    mShimmerViewContainer.stopShimmer();
                                    mShimmerViewContainer.setVisibility(View.GONE);
                                }


                                // The empty-state view depends on the whole accumulated list, not
                                // on this page, so an empty later page keeps the existing products
                                // on screen.
                                if (!arrayListProduct.isEmpty()) {
                                    relativeLayoutNoProductFound.setVisibility(View.GONE);
                                    imageViewFilter.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                                }

                                // Each successful page is followed by a cart fetch; getCart
                                // notifies the adapter again once the cart list is refreshed.
                                if (response.code() != 401) {
                                    getCart();
                                }
                            } else {
                                // Only the first server error message is shown.
                                if (response.body() != null && response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityProductList.this, response.body().getError().get(0).toString());
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseProductList> call, Throwable t) {
                        t.printStackTrace();
                        // The failure path releases the guard, clears isFilter, and hides both the
                        // dialog and the shimmer, so the screen leaves its loading state without
                        // new data.
                        isProductLoading = false;
                        isFilter = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the whole category tree and builds arrayListSubCategories for categoryId. For a
     * top-level match, the list starts with an entry named by R.string.viewAll that carries the
     * parent's id and image, followed by the parent's children. Example: category 7 with children
     * 71 and 72 gives [viewAll(7), 71, 72].
     */
    public void getSubCategories() {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder myServiceHolder1 = new MyServiceHolder();
                String token = session.getToken();
                myServiceHolder1.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder1).create(ApiInterface.class));
                myServiceHolder1.get().getCategory(session.getPrefValue("Lang")).enqueue(new Callback<ResponseCategories>() {
                    @Override
                    public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The list is cleared only on a successful response, so a failure
                                // keeps what was shown before.
                                arrayListSubCategories.clear();
                                if (response.body().getData() != null) {
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        if (categoryId == response.body().getData().get(i).getCategoryId()) {
                                            Category category = new Category();
                                            // The entry's id equals the parent's id, so this entry
                                            // refers to the parent category itself rather than to
                                            // a child.
                                            category.setCategoryId(response.body().getData().get(i).getCategoryId());
                                            category.setName(getString(R.string.viewAll));
                                            category.setOriginalImage(response.body().getData().get(i).getOriginalImage());
                                            arrayListSubCategories.add(category);

                                            if (response.body().getData().get(i).getCategories() != null && !response.body().getData().get(i).getCategories().isEmpty()) {
                                                arrayListSubCategories.addAll(response.body().getData().get(i).getCategories());
                                            }

                                            // The parent's image goes to both header images, and
                                            // the spinner is hidden whether the first load
                                            // succeeds or fails. A null or empty image URL skips
                                            // both loads and leaves the spinner as it is.
                                            if (response.body().getData().get(i).getOriginalImage() != null && !response.body().getData().get(i).getOriginalImage().equals("")) {
                                                Picasso.with(context)
                                                        .load(response.body().getData().get(i).getOriginalImage())
                                                        .into(imageViewItemCategory, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                progress_bar_loading.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onError() {
                                                                progress_bar_loading.setVisibility(View.GONE);
                                                            }
                                                        });
                                                Picasso.with(context)
                                                        .load(response.body().getData().get(i).getOriginalImage())
                                                        .into(imageViewCategoryMain);
                                            }

                                        }

                                        // For a banner link, categoryId may be a child category.
                                        // When a child of entry i matches, all of entry i's
                                        // children are added without a viewAll entry, and the
                                        // parent's image is shown. Example: categoryId 71 under
                                        // parent 7 adds 71 and 72.
                                        if (isFromBanner && response.body().getData().get(i).getCategories() != null) {
                                            for (int j = 0; j < response.body().getData().get(i).getCategories().size(); j++) {
                                                if (categoryId == response.body().getData().get(i).getCategories().get(j).getCategoryId()) {
                                                    arrayListSubCategories.addAll(response.body().getData().get(i).getCategories());

                                                    if (response.body().getData().get(i).getOriginalImage() != null && !response.body().getData().get(i).getOriginalImage().equals("")) {
                                                        Picasso.with(context)
                                                                .load(response.body().getData().get(i).getOriginalImage())
                                                                .into(imageViewItemCategory, new com.squareup.picasso.Callback() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        progress_bar_loading.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onError() {
                                                                        progress_bar_loading.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                        Picasso.with(context)
                                                                .load(response.body().getData().get(i).getOriginalImage())
                                                                .into(imageViewCategoryMain);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A banner opens directly on the product list. Otherwise the
                                    // chooser is shown when the list has entries; an empty list
                                    // means categoryId matched nothing at the levels searched.
                                    if (isFromBanner) {
                                        relativeLayoutMainProductList.setVisibility(View.VISIBLE);
                                        relativeLayoutViewAllHide.setVisibility(View.GONE);
                                    } else {
                                        if (!arrayListSubCategories.isEmpty()) {
                                            relativeLayoutViewAllHide.setVisibility(View.VISIBLE);
                                            relativeLayoutMainProductList.setVisibility(View.GONE);
                                        } else {
                                            relativeLayoutViewAllHide.setVisibility(View.GONE);
                                            relativeLayoutMainProductList.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Page 1 is requested here only when no product load is in
                                    // flight, so a load already started by onResume is not
                                    // duplicated while it runs.
                                    if (response.code() != 401 && !isProductLoading) {
                                        isProductLoading = true;
                                        page = 1;
                                        getProductByCategory(1);
                                    }

                                }
                                // Both adapters read the same list, so both are notified on every
                                // successful response.
                                adapterSelectorCategory.notifyDataSetChanged();
                                adapterSubCategoryMainList.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseCategories> call, Throwable t) {
                        t.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        // A failed category request shows a generic alert and leaves the panels as
                        // they were.
                        ServerUtility.showValidationAlert(ActivityProductList.this, Messages.TransctionFailed);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cart without checking connectivity and applies it to arrayListCart, the cart
     * icon badge and the bottom summary bar, then notifies the product adapter and hides the
     * current dialog. Example: a total count of 3 shows the bar with "3", sets the badge to 3 and
     * shows the first totals entry's text as the price.
     */
    public void getCart() {
        try {

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // The cart list is cleared whenever a body arrives but refilled only on
                        // success. An unsuccessful response therefore leaves the list empty while
                        // the badge and bar keep their old values.
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                // The total count, not the products list, decides the bar. A count
                                // of zero hides the bar, stores 0 in the session and clears the
                                // badge, and any products returned stay in arrayListCart.
                                if (cartItem > 0) {
                                    session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    // Shows the text of the first totals entry; the response is
                                    // expected to carry at least one total whenever the count is
                                    // above zero.
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());
                                    // The listener is set again on each response; isFirstTime true
                                    // makes onResume reload products after the cart screen closes.
                                    relativeLayoutViewCartBottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isFirstTime = true;
                                            Intent i = new Intent(context, ActivityCartView.class);
                                            startActivity(i);
                                        }
                                    });
                                } else {
                                    session.setPrefValue("cartCount", 0);
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        }
                    }
                    // The adapter is notified after every response, including those without a
                    // body.
                    adapterProductList.notifyDataSetChanged();
                    // Hiding the dialog is wrapped so that an exception there is printed instead
                    // of escaping the callback.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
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
     * Adds the given quantity of the product to the cart behind a loader. It reports an Adjust
     * add-to-cart event with the user's email when logged in, or "Guest" otherwise. The event is
     * tracked from whichever callback runs: is_success is YES only for a success flag of 1, NO
     * with the error message on network failure, and absent otherwise.
     */
    public void addToCart(final String productId, final String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);


        MyServiceHolder myServiceHolder1 = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder1.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder1).create(ApiInterface.class));
        myServiceHolder1.get().addToCart(session.getPrefValue("Lang"), productId, quantity).enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToCart> call, @NonNull Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            // On success the session cart count is updated and page 1 of products
                            // is reloaded through getProductByCategoryFromCart. The dialog stays
                            // up until getFromCart ends that chain.
                            progressBarCart.setVisibility(View.GONE);
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            getProductByCategoryFromCart(1);

                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                } else {
                    ServerUtility.hideProgressbar(progressDialog);
                }
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Sets a cart line to the given quantity. Success reloads page 1 and then the cart through
     * getProductByCategoryFromCart, which leaves the dialog for getFromCart to hide. A failure
     * flag hides the dialog and shows the first server error.
     */
    public void updateCart(final String cartId, final String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder1 = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder1.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder1).create(ApiInterface.class));
            myServiceHolder1.get().updateCart(session.getPrefValue("Lang"), cartId, quantity).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                    // A 500 hides the dialog and is logged; its body is null, so the final else
                    // branch runs as well.
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getProductByCategoryFromCart(1);
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            if (response.body().getError() != null) {
                                ServerUtility.showValidationAlert(ActivityProductList.this, response.body().getError().get(0));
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
     * Removes a cart line by cart id. On success, the page 1 and cart reload chain runs and hides
     * the loader at its end; every other outcome hides the loader here.
     */
    public void removeFromCart(final String cartId) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder1 = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder1.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder1).create(ApiInterface.class));
            myServiceHolder1.get().removeFromCart(session.getPrefValue("Lang"), cartId).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Response<ResponseRemoveFromCart> response) {
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getProductByCategoryFromCart(1);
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
     * Same product request as getProductByCategory, used after a cart change. It shows no dialog
     * of its own, and on success it leaves the shimmer, the layout animation and the empty-state
     * view alone. It replaces the filter groups regardless of isFilter and ends with getFromCart,
     * which hides the dialog the cart call showed.
     */
    public void getProductByCategoryFromCart(final int pageNumber) {
        try {
            if (ServerUtility.isOnline(context)) {


                String filterName = "";
                if (!FilterSession.getFilterSession().selectedFilters.isEmpty() || !FilterSession.getFilterSession().selectedSortBy.isEmpty() || !FilterSession.getFilterSession().selectedSortOrder.isEmpty()) {
                    filterSelected.setVisibility(View.VISIBLE);
                    filterName = TextUtils.join(", ", FilterSession.getFilterSession().selectedFilters);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();

                myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
                myServiceHolder.get().getProductByCategory(session.getPrefValue("Lang"), categoryId + "", "true", FilterSession.getFilterSession().selectedSortBy, FilterSession.getFilterSession().selectedSortOrder, filterName, pageNumber, "30").enqueue(new Callback<ResponseProductList>() {
                    @Override
                    public void onResponse(Call<ResponseProductList> call, Response<ResponseProductList> response) {
                        // Clears the shared paging guard on every response of this path too.
                        isProductLoading = false;
                        if (response.code() == 500) {
                            ServerUtility.hideProgressbar(progressDialog);
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {

                                if (pageNumber == 1 && !arrayListProduct.isEmpty()) {
                                    arrayListProduct.clear();
                                }
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData());
                                        // Unlike getProductByCategory, the groups are cleared
                                        // whenever the page has products and are refilled from
                                        // this response, even after a filter change.
                                        arrayListFilterGroup.clear();
                                        if (response.body().getFilters().getData().getFilterGroups() != null && !response.body().getFilters().getData().getFilterGroups().isEmpty()) {
                                            arrayListFilterGroup.addAll(response.body().getFilters().getData().getFilterGroups());
                                        }
                                    }
                                    adapterProductList.notifyDataSetChanged();
                                }

                                // On this path the dialog is left open for getFromCart, which
                                // hides it after the cart has been applied.
                                if (response.code() != 401) {
                                    getFromCart();
                                } else {
                                    ServerUtility.hideProgressbar(progressDialog);
                                }

                            } else {
                                ServerUtility.hideProgressbar(progressDialog);
                                if (response.body() != null && response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityProductList.this, response.body().getError().get(0).toString());
                                }
                            }
                        } else
                            ServerUtility.hideProgressbar(progressDialog);
                    }

                    @Override
                    public void onFailure(Call<ResponseProductList> call, Throwable t) {
                        t.printStackTrace();
                        isProductLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same product request again, used to reload after a wishlist change. showLoader controls both
     * the dialog and a success animation that plays when any response arrives, whether or not the
     * server reported success. progressBarFav is hidden in both callbacks, and no cart fetch
     * follows this reload.
     */
    public void getProductByCategoryFromWishlist(final int pageNumber, boolean showLoader) {
        try {
            if (ServerUtility.isOnline(context)) {


                String filterName = "";
                if (!FilterSession.getFilterSession().selectedFilters.isEmpty() || !FilterSession.getFilterSession().selectedSortBy.isEmpty() || !FilterSession.getFilterSession().selectedSortOrder.isEmpty()) {
                    filterSelected.setVisibility(View.VISIBLE);
                    filterName = TextUtils.join(", ", FilterSession.getFilterSession().selectedFilters);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                if (showLoader) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                }

                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();

                myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
                myServiceHolder.get().getProductByCategory(session.getPrefValue("Lang"), categoryId + "", "true", FilterSession.getFilterSession().selectedSortBy, FilterSession.getFilterSession().selectedSortOrder, filterName, pageNumber, "30").enqueue(new Callback<ResponseProductList>() {
                    @Override
                    public void onResponse(Call<ResponseProductList> call, Response<ResponseProductList> response) {
                        progressBarFav.setVisibility(View.GONE);
                        if (showLoader) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressBarProfileSuccess.playAnimation();
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            // The listener hides the success animation when it ends; the other
                            // overrides only forward to the base class.
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    super.onAnimationCancel(animator);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBarProfileSuccess.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                    super.onAnimationRepeat(animator);

                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);

                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }
                            });
                        }
                        isProductLoading = false;
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {

                                // Page 1 replaces the list and later pages append, as in the other
                                // product requests; filter groups are replaced from any page with
                                // products.
                                if (pageNumber == 1 && !arrayListProduct.isEmpty()) {
                                    arrayListProduct.clear();
                                }
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData());
                                        arrayListFilterGroup.clear();
                                        if (response.body().getFilters().getData().getFilterGroups() != null && !response.body().getFilters().getData().getFilterGroups().isEmpty()) {
                                            arrayListFilterGroup.addAll(response.body().getFilters().getData().getFilterGroups());
                                        }
                                    }
                                    adapterProductList.notifyDataSetChanged();
                                }
                            } else {
                                if (response.body() != null && response.body().getError() != null) {
                                    ServerUtility.showValidationAlert(ActivityProductList.this, response.body().getError().get(0).toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseProductList> call, Throwable t) {
                        t.printStackTrace();
                        if (showLoader) {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                        isProductLoading = false;
                        progressBarFav.setVisibility(View.GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cart fetch as getCart, run at the end of the cart-change chain. It also applies the
     * cart data when the success flag is not 1 but data is present, so the badge and bar follow
     * whatever the server returns.
     */
    public void getFromCart() {
        try {

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                if (cartItem > 0) {
                                    session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());
                                    relativeLayoutViewCartBottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isFirstTime = true;
                                            Intent i = new Intent(context, ActivityCartView.class);
                                            startActivity(i);
                                        }
                                    });
                                } else {
                                    session.setPrefValue("cartCount", 0);
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        } else {
                            // An unsuccessful response that still carries data is applied in the
                            // same way as a successful one; without data, the stored count and
                            // badge are reset to zero.
                            if (response.body().getData() != null) {
                                cartItem = response.body().getData().getTotalProductCount();
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                if (cartItem > 0) {
                                    session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                    relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                                    textViewCartTotalPrice.setText(response.body().getData().getTotals().get(0).getText());
                                    relativeLayoutViewCartBottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isFirstTime = true;
                                            Intent i = new Intent(context, ActivityCartView.class);
                                            startActivity(i);
                                        }
                                    });
                                } else {
                                    session.setPrefValue("cartCount", 0);
                                    textViewTotalItem.setText("0");
                                    relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                    imageViewEndOption.setBadgeValue(0);
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                                relativeLayoutViewCartBottom.setVisibility(View.GONE);
                                imageViewEndOption.setBadgeValue(0);
                            }
                        }
                    }
                    // The adapter is notified after every response so that cart quantities shown
                    // on products match arrayListCart.
                    adapterProductList.notifyDataSetChanged();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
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
     * Stores backFirstTime false in the session, like the toolbar back button, then closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        session.setPrefValue("backFirstTime", false);
        finish();
    }
}
