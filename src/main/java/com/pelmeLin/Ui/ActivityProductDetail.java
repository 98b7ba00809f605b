/*
 * Shows one product, chosen by the product_id intent extra, and lets the shopper add it to the
 * cart, change its quantity, save it to the wishlist, ask for a back-in-stock notice and share it.
 * onCreate binds views and listeners in init, then getProductDetails fills the screen and chains
 * into getCart, which reads the cart line key, count and total and ends the loading shimmer. After
 * each cart change the code reads the product and the cart from the server again, so the screen
 * shows the server's figures. Boolean fields hold back taps while a request is pending, and
 * isFirstTime decides whether onResume reloads the cart.
 */
package com.pelmeLin.Ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelmeLin.Adapter.AdapterAttribute;
import com.pelmeLin.Adapter.AdapterMoreInformation;
import com.pelmeLin.Adapter.AdapterRelatedProducts;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.Models.ProductDetail.Attribute;
import com.pelmeLin.Models.ProductDetail.AttributeGroup;
import com.pelmeLin.Models.ProductDetail.Data;
import com.pelmeLin.Models.ProductDetail.Related;
import com.pelmeLin.Models.ProductDetail.ResponseProductDetails;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.ResponseNotifyMe;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.Models.WishList.ResponseAddToWishList;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Slider.SliderViewProductDetail;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ResizeHeightAnimation;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network method builds a new authorized client around a new MyServiceHolder with the
 * session token, and passes the "Lang" preference as the first request argument. Replies arrive
 * through Retrofit enqueue callbacks, which on Android run on the main thread, so the callbacks
 * change views directly. The try around each enqueue covers only building and sending the call. An
 * exception thrown later inside onResponse is not caught by it.
 */
public class ActivityProductDetail extends BaseNetworkActivity {

    public static boolean isOpen;
    /**
     * Set true when the latest cart read lists this product, false when it lists items but not
     * this one. An empty cart leaves the earlier value in place.
     */
    public Boolean isProductFound = false;
    /**
     * Set when an add-to-cart request is sent and cleared when its response or failure arrives.
     * While it is set, the plus and minus buttons do nothing and a second add is not sent.
     */
    public Boolean isAddedToCart = false;
    public ImageView imageViewWishListConfirm, imageViewConfirmAddToCart, imageViewSingleProductImage, imageViewBottomFeatureInfo, imageViewBottomDetails, imageViewArrowQty, imageViewItemMinus, imageViewItemPlus, imageViewLabel, imageViewWishList, imageViewShare, imageViewHeaderLogo, imageViewBanner;
    public RelativeLayout relativeLayoutSale, mainLayout, relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    public LottieAnimationView progressBarFav, progressBarCart, progressBarAddToCart;
    public TextView textViewCartTotalPrice;
    public TextView textViewSuccessWishlist;
    public AVLoadingIndicatorView progressAddToCart, progressWishList, progressProduct;
    /**
     * Taken from the intent extra of the same name. When true, both back paths open the dashboard
     * in a fresh task instead of only finishing.
     */
    public Boolean isFromNotification = false;
    SliderLayout sliderLayoutProduct;
    ProgressBar progress_bar_loading;
    TextView textViewRelatedProducts, textViewPriceOffer, textViewDone, textViewTitleFeatureInfo, textViewCartPrice;
    TextView textViewTitleDetails, textViewSuccess;
    RelativeLayout relativeLayoutReview, relativeLayoutSubmit, relativeLayoutBanner, relativeLayoutNotify, relativeLayoutDetails, relativeLayoutFeaturesAndInfo, relativeLayoutMoreInformation, relativeLayoutMinus, relativeLayoutPlus, relativeLayoutAttributes, relativeLayoutPlusMinus;
    public RelativeLayout relativeLayoutAddToCartQty;
    RelativeLayout relativeLayoutAddToCart, relativeLayoutOutOfStock, relativeLayoutMain;
    RelativeLayout relativeLayoutViewCartBottom;
    TextView textViewTotalItem, textViewTotalQty;
    LinearLayout relativeLayoutOfOfStock;
    DelayedProgressDialog progressDialog;
    TextView textViewPriceProduct, textViewProductTitle, textViewDescription, textViewQuantity, textViewSubDescription, textViewSponsored;
    TextView textViewReviews, textViewManufactureName;
    TextView textViewSale;
    RecyclerView recyclerViewAttributes, recyclerViewRelatedProducts, recyclerViewMoreInformation;
    ArrayList<String> imagesArray;
    Data productDetail;
    ArrayList<Attribute> arrayListAttribute, arrayListMoreInformation;
    Context context;
    Session session;
    AdapterAttribute adapterAttribute;
    AdapterMoreInformation adapterMoreInformation;
    AdapterRelatedProducts adapterRelatedProducts;
    ScaleRatingBar scaleRatingBar;
    AdjustEvent adjustEvent;
    ArrayList<Related> arrayListRelatedProducts;
    ArrayList<Product> arrayListCart;
    String shareLink = "";
    MyOptionsPickerView quantityPickerView;
    View vMasker, viewLine;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Holds back the plus and minus buttons so that a second quantity change is not sent before
     * the first one is answered.
     */
    boolean isCartUpdating;
    /**
     * quantity holds the number shown in textViewQuantity while changeQuantity runs. availableQty
     * is the stock count from the product details, and both pickers reject any choice above it.
     */
    int quantity = 0, availableQty = 0;
    /**
     * Quantity of this product already in the cart as the product details report it, or 1 when the
     * cart holds none. It is passed to the picker as the option to preselect.
     */
    int cartQty = 1;
    /**
     * Total product count from the latest cart read. A value above zero shows the view-cart bar.
     */
    int cartItem = 0;
    /**
     * Product shown on this screen, read from the intent. Every product, cart, wishlist and notify
     * request sends it.
     */
    String product_id = "";
    public String manufacturerName = "", manufacturerId = "", rating = "", productName = "";
    /**
     * Local wishlist flag. The add call sets it and the remove call clears it, and together with
     * the icon's selected state it decides which of the two a tap sends.
     */
    public Boolean found = false;
    /**
     * Cart line key of this product, filled in by the cart reads. Update and remove requests name
     * the line by this key, so a cart read must come before them or they carry an empty key.
     */
    public String key = "", share_product_link = "";
    /**
     * isFirstTime is true from onCreate until the user leaves for another screen from here (share,
     * reviews, notify by mail, cart). After that, onResume reloads the cart on return.
     */
    public Boolean isAddToCartCalling = false, isFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        context = this;
        session = new Session(context);
        // Set before the first onResume runs, so that call does not read the cart.
        // getProductDetails reads it once the product has loaded.
        isFirstTime = true;
        init();
        // A missing extra gives null here, and the equals check below then throws, so callers must
        // always pass product_id.
        product_id = getIntent().getStringExtra("product_id");

        // The flag is optional. Without it, isFromNotification stays false and back simply
        // finishes the screen.
        if (getIntent().getExtras().containsKey("isFromNotification")) {

            isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        }

        // An empty id skips the detail request, and with it the getCart call that would end the
        // shimmer.
        if (!product_id.equals("")) {
            getProductDetails();
        }
        // setMenu runs after init and sets a new listener on the share icon. setOnClickListener
        // keeps only the last listener, so the dynamic-link share from setMenu is the one that
        // runs.
        setMenu();

    }


    /**
     * Binds the views, sets the click listeners, builds the three lists with their adapters and
     * starts the related-products auto scroll. It must run before any request is sent, because the
     * callbacks write into these fields and lists.
     */
    public void init() {

        relativeLayoutAddToCart = findViewById(R.id.relativeLayoutAddToCart);
        relativeLayoutOutOfStock = findViewById(R.id.relativeLayoutOutOfStock);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutMinus = findViewById(R.id.relativeLayoutMinus);
        relativeLayoutPlus = findViewById(R.id.relativeLayoutPlus);
        relativeLayoutMoreInformation = findViewById(R.id.relativeLayoutMoreInformation);
        relativeLayoutFeaturesAndInfo = findViewById(R.id.relativeLayoutFeaturesAndInfo);
        relativeLayoutDetails = findViewById(R.id.relativeLayoutDetails);
        relativeLayoutBanner = findViewById(R.id.relativeLayoutBanner);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        relativeLayoutSale = findViewById(R.id.relativeLayoutSale);
        relativeLayoutViewCartBottom = findViewById(R.id.relativeLayoutViewCartBottom);
        relativeLayoutReview = findViewById(R.id.relativeLayoutReview);
        relativeLayoutPlusMinus = findViewById(R.id.relativeLayoutPlusMinus);
        relativeLayoutNotify = findViewById(R.id.relativeLayoutNotify);
        relativeLayoutAttributes = findViewById(R.id.relativeLayoutAttributes);
        relativeLayoutAddToCartQty = findViewById(R.id.relativeLayoutAddToCartQty);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        textViewPriceProduct = findViewById(R.id.textViewPriceProduct);
        textViewPriceOffer = findViewById(R.id.textViewPriceOffer);
        textViewProductTitle = findViewById(R.id.textViewProductTitle);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewQuantity = findViewById(R.id.textViewQuantity);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        textViewSubDescription = findViewById(R.id.textViewSubDescription);
        textViewRelatedProducts = findViewById(R.id.textViewRelatedProducts);
        textViewDone = findViewById(R.id.textViewDone);
        textViewTitleFeatureInfo = findViewById(R.id.textViewTitleFeatureInfo);
        textViewTitleDetails = findViewById(R.id.textViewTitleDetails);
        textViewManufactureName = findViewById(R.id.textViewManufactureName);
        textViewReviews = findViewById(R.id.textViewReviews);
        textViewSale = findViewById(R.id.textViewSale);
        textViewTotalItem = findViewById(R.id.textViewTotalItem);
        textViewCartTotalPrice = findViewById(R.id.textViewCartTotalPrice);
        textViewTotalQty = findViewById(R.id.textViewTotalQty);
        textViewSponsored = findViewById(R.id.textViewSponsored);
        progress_bar_loading = findViewById(R.id.progress_bar_loading);
        progressBarFav = findViewById(R.id.progressBarFav);
        mainLayout = findViewById(R.id.mainLayout);
        viewLine = findViewById(R.id.viewLine);
        progressBarCart = findViewById(R.id.progressBarCart);
        progressBarAddToCart = findViewById(R.id.progressBarAddToCart);
        relativeLayoutOfOfStock = findViewById(R.id.relativeLayoutOfOfStock);
        imageViewShare = findViewById(R.id.imageViewShare);
        imageViewWishList = findViewById(R.id.imageViewWishList);
        imageViewLabel = findViewById(R.id.imageViewLabel);
        imageViewSingleProductImage = findViewById(R.id.imageViewSingleProductImage);
        imageViewConfirmAddToCart = findViewById(R.id.imageViewConfirmAddToCart);
        imageViewWishListConfirm = findViewById(R.id.imageViewWishListConfirm);
        imageViewHeaderLogo = findViewById(R.id.imageViewHeaderLogo);
        imageViewBanner = findViewById(R.id.imageViewBanner);
        imageViewBottomFeatureInfo = findViewById(R.id.imageViewBottomFeatureInfo);
        imageViewBottomDetails = findViewById(R.id.imageViewBottomDetails);
        imageViewItemMinus = findViewById(R.id.imageViewItemMinus);
        imageViewItemPlus = findViewById(R.id.imageViewItemPlus);
        imageViewArrowQty = findViewById(R.id.imageViewArrowQty);
        recyclerViewAttributes = findViewById(R.id.recyclerViewAttributes);
        recyclerViewRelatedProducts = findViewById(R.id.recyclerViewRelatedProducts);
        recyclerViewMoreInformation = findViewById(R.id.recyclerViewMoreInformation);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewCartPrice = findViewById(R.id.textViewCartPrice);
        sliderLayoutProduct = findViewById(R.id.sliderLayoutProduct);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        progressAddToCart = findViewById(R.id.progressAddToCart);
        progressWishList = findViewById(R.id.progressWishList);
        progressProduct = findViewById(R.id.progressProduct);
        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        vMasker = findViewById(R.id.vMasker);
        // From the VANILLA_ICE_CREAM API level on, the root layout gets bottom padding equal to
        // the system bar inset, so the bottom controls sit above the navigation bar. Returning
        // CONSUMED keeps the insets from being passed on to child views.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBarsInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        // Shares a download message with the store address. setMenu later replaces this listener.
        // isFirstTime is cleared so that returning from the share sheet reloads the cart.
        imageViewShare.setOnClickListener(v -> {
            isFirstTime = false;
            ServerUtility.share1(context,
                    getString(R.string.DownloadApp)+"\n https://play.google.com/store/apps/details?id=com.pelmeLin"
            );
        });
        // The header logo is turned on here, while setMenu turns on the share, back and wishlist
        // icons.
        imageViewHeaderLogo.setVisibility(VISIBLE);

        // Will hold the main image first and then the gallery images. Its size chooses between the
        // single image view and the slider.
        imagesArray = new ArrayList<>();


        // The attribute list object is handed to the adapter once and later filled in place. That
        // is why calling notifyDataSetChanged after a load is enough, and why the list must not be
        // replaced by a new one.
        arrayListAttribute = new ArrayList<>();
        adapterAttribute = new AdapterAttribute(context, arrayListAttribute);
        recyclerViewAttributes.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerViewAttributes.setAdapter(adapterAttribute);


        // The "more information" attributes run in a horizontal row. getProductDetails fills this
        // list from attribute groups whose name matches its test.
        arrayListMoreInformation = new ArrayList<>();
        adapterMoreInformation = new AdapterMoreInformation(context, arrayListMoreInformation);
        recyclerViewMoreInformation.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerViewMoreInformation.setAdapter(adapterMoreInformation);

        // arrayListCart is passed to the related-products adapter together with the related list.
        // The cart reads clear and refill this same object and then notify that adapter.
        recyclerViewRelatedProducts.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        arrayListRelatedProducts = new ArrayList<>();
        arrayListCart = new ArrayList<>();
        adapterRelatedProducts = new AdapterRelatedProducts(this, arrayListRelatedProducts, arrayListCart);
        recyclerViewRelatedProducts.setAdapter(adapterRelatedProducts);

        // productDetail is set only after a successful product load. A tap before then passes a
        // null extra to the reviews screen.
        relativeLayoutReview.setOnClickListener(v -> {
            isFirstTime = false;
            Intent intent = new Intent(context, ActivityReviews.class);
            intent.putExtra("productData", productDetail);

            startActivity(intent);
        });
        imageViewItemPlus.setOnClickListener(v -> {
            // Taps are ignored while an add to cart is pending or an earlier quantity change is
            // unanswered. isCartUpdating is cleared in updateCart's callbacks, or at once by
            // changeQuantity when it sends nothing.
            if (!isAddedToCart && !isCartUpdating) {
                // The flag is set before the call so that a second fast tap is already held back
                // by the time changeQuantity runs.
                isCartUpdating = true;
                changeQuantity("add");
            }

        });

        imageViewItemMinus.setOnClickListener(v -> {
            if (!isAddedToCart && !isCartUpdating) {
                // Same guard as the plus button. changeQuantity sends nothing when the shown
                // quantity is 1 or less, and clears the flag itself in that case.
                isCartUpdating = true;
                changeQuantity("remove");
            }

        });
        // Underlines the manufacturer name so it reads as a link.
        textViewSubDescription.setPaintFlags(textViewSubDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //Add to wishlist
        imageViewWishList.setOnClickListener(v -> {

            // Guests get an alert and no request is sent. For a logged-in user, an unselected icon
            // with found false sends an add, and anything else sends a remove. The icon state
            // comes from the product's wishlist flag, and found comes from the add and remove
            // replies.
            if (session.isLogin()) {
                if (!imageViewWishList.isSelected() && !found) {

                    // Only the add path shows the favourite spinner. addToWishList hides it on
                    // success, and getProductDetailsProductList also hides it.
                    progressBarFav.setVisibility(VISIBLE);
                    addToWishList();
                } else {
                    removeFromWishList();

                }
            } else {
                ServerUtility.showAlert(ActivityProductDetail.this, context.getString(R.string.YouMustLoginOrCreateAnAccountToSaveItemToYourWishList));
            }

        });

        //features and info
        relativeLayoutFeaturesAndInfo.setOnClickListener(v -> {
            // The two tabs share one content area. This one shows the description and hides the
            // attribute grid, and the text colours and underline images mark which tab is active.
            textViewTitleFeatureInfo.setTextColor(getColor(R.color.colorPrimary));
            textViewTitleDetails.setTextColor(getColor(R.color.colorGreyNew));
            imageViewBottomFeatureInfo.setVisibility(VISIBLE);
            imageViewBottomDetails.setVisibility(GONE);
            recyclerViewAttributes.setVisibility(GONE);
            textViewDescription.setVisibility(VISIBLE);

        });

        //details
        relativeLayoutDetails.setOnClickListener(v -> {
            // Mirror of the features tab: the attribute grid is shown, the description is hidden,
            // and the details title and underline become active.
            textViewTitleDetails.setTextColor(getColor(R.color.colorPrimary));
            textViewTitleFeatureInfo.setTextColor(getColor(R.color.colorGreyNew));
            imageViewBottomDetails.setVisibility(VISIBLE);
            imageViewBottomFeatureInfo.setVisibility(GONE);
            textViewDescription.setVisibility(GONE);
            recyclerViewAttributes.setVisibility(VISIBLE);
        });
        relativeLayoutOutOfStock.setOnClickListener(v -> {
            // A logged-in user is subscribed at once through notifyMe. A guest is sent to the
            // mail-notify screen with the product id, and isFirstTime is cleared so the cart
            // reloads on return.
            if (session.isLogin()) {
                notifyMe();
            } else {
                isFirstTime = false;
                Intent intent = new Intent(context, ActivityNotifyByMail.class);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
            }
        });

        relativeLayoutNotify.setOnClickListener(v -> {
            // Same routing as the out-of-stock bar above, so both controls act the same for guests
            // and users.
            if (session.isLogin()) {
                notifyMe();
            } else {
                isFirstTime = false;
                Intent intent = new Intent(context, ActivityNotifyByMail.class);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
            }

        });

        relativeLayoutAddToCart.setOnClickListener(v -> {
            // The view switches to the quantity control before the server answers. The refresh
            // chain that follows the reply sets the final state, and an empty cart switches the
            // view back.
            relativeLayoutAddToCartQty.setVisibility(VISIBLE);
            relativeLayoutAddToCart.setVisibility(GONE);
            progressBarAddToCart.setVisibility(VISIBLE);
            // isAddedToCart keeps a second tap from sending another add of quantity 1 while the
            // first is in flight. The visibility switch above still runs on every tap.
            if (!isAddedToCart) {
                isAddedToCart = true;

                isAddToCartCalling = true;
                addToCart(product_id, "1");
            }
        });
        relativeLayoutAddToCartQty.setOnClickListener(v -> {
            Log.e("key Product", "onClick: " + key);
            // The current field values are passed as arguments. The picker's listener uses these
            // copies, so a cart read that arrives while the picker is open does not change its
            // limits or key.
            openQuantityPickerDetails(product_id, key, cartQty, availableQty);

        });

        // One picker is built and reused. Each open sets its items, labels and listener again, so
        // whichever open ran last decides what a choice does.
        quantityPickerView = new MyOptionsPickerView(context);
        handleAutoScrollRecyclerView();
    }

    /**
     * Opens the shared picker with choices 0 to 100 and turns the choice into a request. 0 removes
     * the cart line, a first quantity adds the product, and any other choice updates the line. A
     * choice above availableQty shows an alert instead of being sent. The parameters hide the
     * fields of the same names, so the listener works on the values given when the picker opened.
     */
    public void openQuantityPickerDetails(String product_id, String key, int cartQty, int availableQty) {
        ArrayList<String> options1Items = new ArrayList<>();
        // Builds 101 entries where each value equals its index, so the index from the listener and
        // cartQty can both be used as quantities directly.
        for (int i = 0; i <= 100; i++) {
            options1Items.add(String.valueOf(i));
        }

        quantityPickerView.setPicker(options1Items);
        quantityPickerView.setTitle(getString(R.string.Quantity));

        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));

        // set selected options quantity
        quantityPickerView.setSelectOptions(cartQty);

        // add listener for option select
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            // remove by key if quantity received = 0
            int selectedQuantity = Integer.parseInt(options1Items.get(options1));

            // Index 0 means remove. When cartQty is already 0 there is nothing to remove, so
            // nothing is sent and only the masker is hidden.
            if (options1 == 0) {
                if (cartQty != 0) {
                    removeFromCartDetails(key);
                }
            }

            // if default 0(It means product was not added earlier to cart)
            else if (cartQty == 0) {

                //if selected quantity is greater than available quantity
                if (selectedQuantity > availableQty) {
                    // Example: with availableQty 5 and a choice of 7, the alert text ends in "5!"
                    // and no request is sent.
                    ServerUtility.showValidationAlert(ActivityProductDetail.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQty + "!");
                }

                //If everything is fine add to cart
                else {
                    // The add-to-cart spinner is shown before the guard check, so a tap that the
                    // guard blocks still shows it until the pending reply hides it.
                    progressBarAddToCart.setVisibility(VISIBLE);
                    // isAddedToCart blocks a second add while one is pending. addToCart clears it
                    // once a response or a failure arrives.
                    if (!isAddedToCart) {
                        isAddedToCart = true;
                        isAddToCartCalling = true;
                        // The chosen string is sent as the quantity. For example, index 4 sends
                        // "4".
                        addToCart(product_id, options1Items.get(options1));
                    }
                }
            }

            // update cart for quantities
            else {
                //if already quantity is added just update cart quantity items selected & added

                //if selected quantity is greater than available quantity
                if (selectedQuantity > availableQty) {
                    ServerUtility.showValidationAlert(ActivityProductDetail.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQty + "!");
                }

                //if everything is fine update cart
                else {
                    // key must name this product's cart line, which the cart reads fill in. The
                    // quantity is sent as the picker string, so index 3 sends "3".
                    updateCart(key, options1Items.get(options1));
                }
            }
            // The masker is hidden after every choice, whether a request was sent, an alert was
            // shown or nothing happened.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    /**
     * Turns a choice into a request in the same way as openQuantityPickerDetails, with fixed
     * English labels. It sends to the ProductList variants, whose refresh ends by reloading
     * related products instead of the product's stock and cart controls.
     */
    public void openQuantityPicker(String product_id, String key, int cartQty, int availableQty) {
        ArrayList<String> options1Items = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            options1Items.add(String.valueOf(i));
        }

        quantityPickerView.setPicker(options1Items);
        quantityPickerView.setTitle("Quantity");

        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText("Cancel");
        quantityPickerView.setSubmitButtonText("Select");

        // set selected options quantity
        quantityPickerView.setSelectOptions(cartQty);

        // add listener for option select
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            // remove by key if quantity received = 0
            int selectedQuantity = Integer.parseInt(options1Items.get(options1));

            if (options1 == 0) {
                if (cartQty != 0) {
                    // Removal goes through removeFromCart, whose refresh chain ends in
                    // getFromCartProductList.
                    removeFromCart(key);
                }
            }

            // if default 0(It means product was not added earlier to cart)
            else if (cartQty == 0) {

                //if selected quantity is greater than available quantity
                if (selectedQuantity > availableQty) {
                    ServerUtility.showValidationAlert(ActivityProductDetail.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQty + "!");
                }

                //If everything is fine add to cart
                else {
                    // Adds through addToCartProductList, which uses the productId given here and
                    // not the screen's field.
                    addToCartProductList(product_id, options1Items.get(options1));
                }
            }

            // update cart for quantities
            else {
                //if already quantity is added just update cart quantity items selected & added

                //if selected quantity is greater than available quantity
                if (selectedQuantity > availableQty) {
                    ServerUtility.showValidationAlert(ActivityProductDetail.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQty + "!");
                }

                //if everything is fine update cart
                else {
                    // Updates through updateCartProductList, which then reads the cart with
                    // getFromCartProductList.
                    updateCartProductList(key, options1Items.get(options1));
                }
            }
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    /**
     * Asks for a back-in-stock notice for product_id on behalf of the session's username, behind a
     * progress dialog. On success, a confirmation strip opens to a height of 130 and closes after
     * four seconds. Failures are only logged.
     */
    public void notifyMe() {
        try {
            // A new dialog replaces whatever progressDialog held before. Later hide calls close
            // this one.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseNotifyMe> call = apiInterface.notifyMe(session.getPrefValue("Lang"), session.getPrefValue("username"), product_id);
            call.enqueue(new Callback<ResponseNotifyMe>() {
                @Override
                public void onResponse(Call<ResponseNotifyMe> call, Response<ResponseNotifyMe> response) {
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 500 is logged with the request URL before the body check. Retrofit gives
                    // no body for a non-2xx code, so on that path nothing else changes on screen.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {

                            relativeLayoutOfOfStock.setVisibility(VISIBLE);
                            // The strip is made visible first, so the height animation has a
                            // visible view to grow. It takes 200 ms to reach 130.
                            ResizeHeightAnimation animation = new ResizeHeightAnimation(relativeLayoutOfOfStock, 130);
                            animation.setDuration(200);
                            relativeLayoutOfOfStock.startAnimation(animation);
                            // new Handler() binds to the looper of the thread that calls it. That
                            // is the main thread here, because Retrofit delivers callbacks there
                            // on Android.
                            final Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                // After 4000 ms a 200 ms shrink to 0 starts, and the view is set
                                // to GONE in the same step.
                                ResizeHeightAnimation animation1 = new ResizeHeightAnimation(relativeLayoutOfOfStock, 0);
                                animation1.setDuration(200);
                                relativeLayoutOfOfStock.startAnimation(animation1);
                                relativeLayoutOfOfStock.setVisibility(GONE);
                            }, 4000);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseNotifyMe> call, Throwable error) {
                    try {
                        // The dialog is closed before logging, so a failed request does not leave
                        // the screen blocked.
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    error.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public entry point that reads the cart again. It does not reload product details.
     */
    public void refresh() {
        getCart();
    }

    /**
     * Moves the related-products row forward one position every two seconds. A one-element array
     * holds the position so the anonymous Runnable can change it. Trace with 3 items: the ticks
     * scroll to 1 and then 2, the third tick sets the position to -1 without scrolling, the next
     * scrolls to 0, and the cycle starts again.
     */
    private void handleAutoScrollRecyclerView() {
        final int[] currentPosition = {0}; // Initialize the current position

        // Bound to the main looper, so the scroll always runs on the UI thread, whoever calls this
        // method.
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Started once from init, the loop re-posts itself on the main looper every 2000 ms until
        // the screen is destroyed. The re-post sits inside the try, so an exception in the body
        // ends the loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Increase the currentPosition variable
                    currentPosition[0]++;

                    // Check if you're still within the bounds of your data
                    if (currentPosition[0] < arrayListRelatedProducts.size()) {
                        // Smooth scroll to the next position
                        recyclerViewRelatedProducts.smoothScrollToPosition(currentPosition[0]);
                    } else {
                        // Reset the current position after reaching the end
                        if (currentPosition[0] == arrayListRelatedProducts.size()) {
                            // Set to -1 rather than 0 because the next tick adds one before
                            // scrolling, which brings the row back to position 0.
                            currentPosition[0] = -1;
                        }
                    }
                    // Once the activity is destroyed the loop stops posting, so the Runnable no
                    // longer holds the screen alive.
                    if (!isDestroyed()) {
                        mHandler.postDelayed(this, 2000);  // Repeat the process with a 2-second delay
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 2000);
    }


    /**
     * Reads the shown quantity, sends the new value through updateCart and updates the text at
     * once, before the server answers. Example: with "2" shown, add sends "3" and shows 3, and
     * remove sends "1" and shows 1. With "1" shown, remove falls through to the last branch. The
     * shown text must be a whole number, because parseInt throws on anything else.
     */
    private void changeQuantity(String operation) {

        quantity = Integer.parseInt(textViewQuantity.getText().toString());
        if (operation.equals("add")) {
            quantity = quantity + 1;
            // Parsed again from the text, which is not yet changed, so this equals the new
            // quantity value.
            int newQuantity = Integer.parseInt(textViewQuantity.getText().toString()) + 1;
            updateCart(key, String.valueOf(newQuantity));
        } else if (operation.equals("remove") && quantity > 1) {
            quantity = quantity - 1;
            // The text still holds the old value here, so one is taken away inside the call. The
            // check repeats the quantity > 1 test above, so the update is always sent on this
            // path.
            int newQuantity = Integer.parseInt(textViewQuantity.getText().toString());
            if (newQuantity > 1) {
                updateCart(key, String.valueOf(newQuantity - 1));
            }
        } else {
            // No update is sent, so no callback clears the flag.
            isCartUpdating = false;
        }
        // Runs on every path. When nothing was sent it writes back the value that was just read.
        textViewQuantity.setText(quantity + "");

    }

    /**
     * Shows the header share, back and wishlist icons and sets the share and back listeners. The
     * share icon is looked up again here, and its listener replaces the one that init set.
     */
    public void setMenu() {

        imageViewShare = findViewById(R.id.imageViewShare);
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewShare.setVisibility(VISIBLE);
        imageViewBack.setVisibility(VISIBLE);
        imageViewWishList.setVisibility(VISIBLE);

        imageViewShare.setOnClickListener(view -> {
            isFirstTime = false;
            try {
                // Builds a short dynamic link whose deep link carries product_id as the action
                // query parameter. On success, a plain-text chooser shares productName with the
                // link. On failure nothing is shown. productName stays empty until the product has
                // loaded.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse("https://app.shop.example/product?action=" + product_id))
                        .setDomainUriPrefix("https://link.shop.example")
                        // Open links with this app on Android
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                        .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build()).buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();

                                    String shareBody = "Checkout this awesome Product " + productName + "\n\n" + shortLink.toString();
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                    sharingIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sharingIntent, "Share with"));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // Same steps as onBackPressed. Coming from a notification, the dashboard opens as the root
        // of a new task and this screen finishes. Otherwise backFirstTime is stored as false and
        // the screen finishes.
        imageViewBack.setOnClickListener(view -> {

            if (isFromNotification) {


                Intent myIntent = new Intent(context, ActivityDashboard.class);
                // NEW_TASK with CLEAR_TASK removes the current task's activities, so back from the
                // dashboard leaves the app rather than returning here.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
                finish();
            } else {
                session.setPrefValue("backFirstTime", false);
                finish();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer restarts on every resume. Only a completed getCart or a failure stops it and
        // hides it again.
        mShimmerViewContainer.startShimmer();
        // The cart is reloaded only after isFirstTime has been cleared by leaving for another
        // screen. That picks up cart changes made on the cart or reviews screens.
        if (!isFirstTime) {
            getCart();
        }
    }

    /**
     * Loads the product and fills the whole screen: images, prices, labels, stock state, title,
     * description, attribute tabs, manufacturer, related products, wishlist state and cart
     * quantity. It then calls getCart, which ends the shimmer. When offline nothing is sent and
     * the shimmer keeps running. A failure or an error reply ends the shimmer and shows an alert.
     */
    public void getProductDetails() {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                Log.e("DETAIL TOKEN", "getProductDetails: " + product_id.toString());
                // The client is created with this activity as its Context, the same as getCart,
                // while notifyMe and updateCart pass the stored context field.
                ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class);
                myServiceHolder.set(apiInterface);
                Call<ResponseProductDetails> call = apiInterface.getProductDetails(session.getPrefValue("Lang"), product_id);
                call.enqueue(new Callback<ResponseProductDetails>() {
                    @Override
                    public void onResponse(Call<ResponseProductDetails> call, Response<ResponseProductDetails> response) {
                        // A 500 is logged with the request URL. Retrofit gives no body for a
                        // non-2xx code, so that ends the shimmer with the failure alert.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The grid and related lists are cleared first, so a repeat load
                                // replaces their contents instead of adding to them.
                                arrayListAttribute.clear();
                                arrayListRelatedProducts.clear();
                                if (response.body().getData() != null) {

                                    imagesArray.clear();
                                    // The main image goes first and the gallery follows. The size
                                    // of this list chooses the display below.
                                    imagesArray.add(response.body().getData().getImage());
                                    imagesArray.addAll(response.body().getData().getImages());
                                    shareLink = response.body().getData().getShareLink();
                                    productName = response.body().getData().getName();
                                    //Manufacturer Details
                                    manufacturerId = response.body().getData().getManufacturerId().toString();
                                    manufacturerName = response.body().getData().getManufacturer();

                                    // A non-empty starred text is shown as the sponsored badge.
                                    // Null or empty hides it.
                                    if (response.body().getData().getIsStarred() != null && !response.body().getData().getIsStarred().isEmpty()) {
                                        textViewSponsored.setVisibility(VISIBLE);
                                        textViewSponsored.setText(response.body().getData().getIsStarred());
                                    } else {
                                        textViewSponsored.setVisibility(GONE);
                                    }
                                    share_product_link = response.body().getData().getShareLink();
                                    // The stock count is saved for both pickers, which reject
                                    // larger quantities.
                                    availableQty = response.body().getData().getQuantity();
                                    // The rating arrives as a string and must parse as a float.
                                    // The raw string is also kept in rating.
                                    scaleRatingBar.setRating(Float.parseFloat(response.body().getData().getRating()));
                                    textViewReviews.setText(response.body().getData().getReviews().getReviewTotal() + " " + context.getString(R.string.reviews));
                                    rating = response.body().getData().getRating();
                                    Log.e("Image Array", "onResponse: " + imagesArray.size());
                                    if (imagesArray.size() == 1) {
                                        // With only the main image, the slider is stopped, given a
                                        // transformer that does nothing and hidden, and the single
                                        // image view shows the picture.
                                        sliderLayoutProduct.stopAutoCycle();
                                        sliderLayoutProduct.setPagerTransformer(false, new BaseTransformer() {
                                            @Override
                                            public void onTransform(View view, float v) {

                                            }
                                        });
                                        imageViewSingleProductImage.setVisibility(VISIBLE);
                                        sliderLayoutProduct.setVisibility(GONE);

                                        // NO_CACHE makes Picasso skip its disk cache and fetch
                                        // from the network. The product spinner is hidden whether
                                        // the load succeeds or fails, and only success plays the
                                        // expand_in animation.
                                        Picasso.with(context).load(response.body().getData().getImage()).networkPolicy(NetworkPolicy.NO_CACHE).into(imageViewSingleProductImage, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                                                imageViewSingleProductImage.startAnimation(animation);
                                                progressProduct.setVisibility(GONE);

                                            }

                                            @Override
                                            public void onError() {
                                                progressProduct.setVisibility(GONE);

                                            }
                                        });
                                    } else if (imagesArray.size() > 1) {
                                        // Only non-empty URLs become slides, and pos counts only
                                        // those, so positions stay in sequence. For [a, "", b] the
                                        // slides get 0 and 1.
                                        int pos = 0;
                                        for (String s : imagesArray) {
                                            if (s != null && !s.isEmpty()) {
                                                SliderViewProductDetail sliderView = new SliderViewProductDetail(context);
                                                sliderView.setPosition(pos);
                                                pos++;
                                                sliderView.image(s);
                                                sliderLayoutProduct.addSlider(sliderView);

                                            }
                                        }
                                        // The spinner is hidden as soon as the slides are added.
                                        // Each slide loads its own image after that.
                                        progressProduct.setVisibility(GONE);

                                        imageViewSingleProductImage.setVisibility(GONE);
                                        sliderLayoutProduct.startAutoCycle();

                                        sliderLayoutProduct.setVisibility(VISIBLE);

                                    } else {
                                        sliderLayoutProduct.stopAutoCycle();
                                        sliderLayoutProduct.setPagerTransformer(false, new BaseTransformer() {
                                            @Override
                                            public void onTransform(View view, float v) {

                                            }
                                        });

                                        imageViewSingleProductImage.setVisibility(VISIBLE);
                                        sliderLayoutProduct.setVisibility(GONE);

                                        Picasso.with(context).load(response.body().getData().getOriginalImage()).networkPolicy(NetworkPolicy.NO_CACHE).into(imageViewSingleProductImage, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                                progressProduct.setVisibility(GONE);

                                            }

                                            @Override
                                            public void onError() {
                                                progressProduct.setVisibility(GONE);

                                            }
                                        });
                                    }

                                    // The page indicator is hidden and the auto-cycle interval is
                                    // set to 4000 ms for every branch above.
                                    sliderLayoutProduct.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                    sliderLayoutProduct.setDuration(4000);

                                    // Any special price other than the zero-price string counts as
                                    // an offer. The special is then shown as the price and the
                                    // regular price appears struck through next to it.
                                    if (!response.body().getData().getSpecial().equals("0.00 AED")) {
                                        textViewPriceProduct.setText(response.body().getData().getSpecialFormated());
                                        textViewPriceOffer.setText(response.body().getData().getPriceFormated());
                                        textViewPriceOffer.setVisibility(VISIBLE);
                                        textViewPriceOffer.setPaintFlags(textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        // Without an offer, the regular price is shown in the
                                        // primary colour and the struck-through field is hidden.
                                        textViewPriceProduct.setText(response.body().getData().getPriceFormated());
                                        textViewPriceProduct.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                        textViewPriceOffer.setVisibility(GONE);
                                    }

                                    // A text label takes priority. The label image is loaded only
                                    // when the text is empty, and both are hidden when both are
                                    // empty.
                                    if (!response.body().getData().getLabel().isEmpty()) {
                                        relativeLayoutSale.setVisibility(VISIBLE);
                                        textViewSale.setText(response.body().getData().getLabel());
                                    } else {
                                        relativeLayoutSale.setVisibility(GONE);
                                        if (!response.body().getData().getLabelImage().isEmpty()) {
                                            Picasso.with(context).load(response.body().getData().getLabelImage()).into(imageViewLabel);
                                            imageViewLabel.setVisibility(VISIBLE);
                                            relativeLayoutSale.setVisibility(GONE);
                                        } else {
                                            imageViewLabel.setVisibility(GONE);

                                        }
                                    }

                                    // The manufacturer banner loads only when its URL is
                                    // non-empty. Its loading bar is hidden on success or error,
                                    // and the banner is hidden when there is no URL.
                                    if (!response.body().getData().getManufacturerImage().isEmpty()) {
                                        Picasso.with(context).load(response.body().getData().getManufacturerImage()).into(imageViewBanner, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                progress_bar_loading.setVisibility(GONE);

                                            }

                                            @Override
                                            public void onError() {
                                                progress_bar_loading.setVisibility(GONE);

                                            }
                                        });
                                        imageViewBanner.setVisibility(VISIBLE);
                                    } else {
                                        imageViewBanner.setVisibility(GONE);
                                    }

                                    // Zero or negative stock shows the out-of-stock and notify
                                    // controls. The cart-quantity block further down sets
                                    // relativeLayoutAddToCart again, so its final visibility is
                                    // whatever that block leaves.
                                    if (response.body().getData().getQuantity() <= 0) {
                                        relativeLayoutOutOfStock.setVisibility(VISIBLE);
                                        relativeLayoutNotify.setVisibility(VISIBLE);
                                        relativeLayoutAddToCart.setVisibility(GONE);
                                    } else {
                                        relativeLayoutOutOfStock.setVisibility(GONE);
                                        relativeLayoutNotify.setVisibility(GONE);
                                        relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    }
                                    textViewProductTitle.setText(response.body().getData().getName());
                                    // With the "ar" language, a title that contains any Latin
                                    // letter is aligned to END and any other title to START. For
                                    // other languages the layout's gravity is left as it is.
                                    // Example: a name with a Latin brand word goes to END.
                                    Pattern p = Pattern.compile("[a-zA-Z]+");
                                    Matcher m = p.matcher(response.body().getData().getName());
                                    if (session.getPrefValue("Lang").equals("ar")) {
                                        if (m.find()) {
                                            textViewProductTitle.setGravity(Gravity.END);
                                        } else {
                                            textViewProductTitle.setGravity(Gravity.START);
                                        }
                                    }
                                    // Kept for the reviews screen, which receives it as the
                                    // productData extra.
                                    productDetail = response.body().getData();

                                    // The features tab is shown only when there is a description.
                                    // Html.fromHtml renders the markup so tags do not appear as
                                    // text.
                                    if (!response.body().getData().getDescription().isEmpty()) {
                                        textViewDescription.setText(Html.fromHtml(response.body().getData().getDescription()));
                                        relativeLayoutFeaturesAndInfo.setVisibility(VISIBLE);
                                    } else {
                                        relativeLayoutFeaturesAndInfo.setVisibility(GONE);
                                    }

                                    // The details tab is shown only when there are attribute
                                    // groups.
                                    if (!response.body().getData().getAttributeGroups().isEmpty()) {
                                        relativeLayoutDetails.setVisibility(VISIBLE);
                                    } else {
                                        relativeLayoutDetails.setVisibility(GONE);
                                    }

                                    // Chooses the starting tab. The description is shown when the
                                    // features tab is visible and the grid is hidden. The next
                                    // check selects details when the description is still hidden
                                    // and the details tab is visible. It reads the visibility that
                                    // this first check may just have set.
                                    if (relativeLayoutFeaturesAndInfo.getVisibility() == VISIBLE && recyclerViewAttributes.getVisibility() == GONE) {
                                        textViewTitleFeatureInfo.setTextColor(getColor(R.color.colorPrimary));
                                        textViewTitleDetails.setTextColor(getColor(R.color.colorGreyNew));
                                        imageViewBottomFeatureInfo.setVisibility(VISIBLE);
                                        imageViewBottomDetails.setVisibility(GONE);
                                        recyclerViewAttributes.setVisibility(GONE);
                                        textViewDescription.setVisibility(VISIBLE);

                                    }


                                    if (textViewDescription.getVisibility() == GONE && relativeLayoutDetails.getVisibility() == VISIBLE) {
                                        textViewTitleDetails.setTextColor(getColor(R.color.colorPrimary));
                                        textViewTitleFeatureInfo.setTextColor(getColor(R.color.colorGreyNew));
                                        imageViewBottomDetails.setVisibility(VISIBLE);
                                        imageViewBottomFeatureInfo.setVisibility(GONE);
                                        textViewDescription.setVisibility(GONE);
                                        recyclerViewAttributes.setVisibility(VISIBLE);
                                    }


                                    // Measures the rendered text, not the HTML. Over 250
                                    // characters, the text is cut to its first 180 characters and
                                    // "..." plus the readMore string is added. Otherwise the HTML
                                    // is rendered again in full. Example: 300 rendered characters
                                    // show as 180 plus the suffix, and 240 show whole.
                                    int length = textViewDescription.getText().length();

                                    if (length > 250) {
                                        String f = textViewDescription.getText().toString();
                                        f = f.substring(0, 180);
                                        textViewDescription.setText(f + "..." + context.getString(R.string.readMore));
                                    } else {
                                        textViewDescription.setText(Html.fromHtml(response.body().getData().getDescription()));
                                    }

                                    // Tells the states apart by text length alone. Exactly 192
                                    // characters expands to the full text plus readLess. Anything
                                    // shorter is rendered again in full. Longer text collapses
                                    // back to 180 characters when the first rendering was over
                                    // 250, using the length captured above.
                                    textViewDescription.setOnClickListener(view -> {
                                        int length1 = textViewDescription.getText().length();
                                        if (length1 == 180 + 12) {
                                            textViewDescription.setText(Html.fromHtml(response.body().getData().getDescription()) + " " + context.getString(R.string.readLess));
                                        } else if (length1 < 180 + 12) {
                                            textViewDescription.setText("");
                                            textViewDescription.setText(Html.fromHtml(response.body().getData().getDescription()));

                                        } else if (length > 250) {
                                            String f = Html.fromHtml(textViewDescription.getText().toString()).toString();
                                            f = f.substring(0, 180);
                                            textViewDescription.setText(f + "..." + context.getString(R.string.readMore));
                                        }

                                    });

                                    // Every group's attributes go into the grid. A group whose
                                    // name contains "More" or the Arabic string in the same test
                                    // also fills the horizontal list and shows its section. A
                                    // non-matching group hides the section only while that list is
                                    // still empty, so once shown it stays shown.
                                    if (!response.body().getData().getAttributeGroups().isEmpty()) {
                                        for (AttributeGroup attributeGroup : response.body().getData().getAttributeGroups()) {

                                            arrayListAttribute.addAll(attributeGroup.getAttribute());
                                            if (attributeGroup.getName().contains("More") || attributeGroup.getName().contains("أكثر")) {
                                                arrayListMoreInformation.addAll(attributeGroup.getAttribute());
                                                relativeLayoutMoreInformation.setVisibility(VISIBLE);
                                            } else if (arrayListMoreInformation.isEmpty()) {
                                                relativeLayoutMoreInformation.setVisibility(GONE);
                                            }
                                        }
                                    }
                                    // The attributes section is visible only when at least one
                                    // group supplied an attribute.
                                    if (!arrayListAttribute.isEmpty()) {
                                        relativeLayoutAttributes.setVisibility(VISIBLE);
                                    } else {
                                        relativeLayoutAttributes.setVisibility(GONE);
                                    }

                                    // An empty manufacturer hides the name link and its divider.
                                    // Otherwise the name fills both the link and the manufacturer
                                    // field.
                                    if (response.body().getData().getManufacturer().equals("")) {
                                        textViewSubDescription.setVisibility(GONE);
                                        viewLine.setVisibility(GONE);
                                    } else {
                                        textViewSubDescription.setVisibility(VISIBLE);
                                        viewLine.setVisibility(VISIBLE);
                                        textViewSubDescription.setText(response.body().getData().getManufacturer());
                                        textViewManufactureName.setText(response.body().getData().getManufacturer());
                                    }
                                    // Related products fill the list the auto scroll moves
                                    // through, and the row is hidden when there are none.
                                    if (!response.body().getData().getRelated().isEmpty()) {
                                        arrayListRelatedProducts.addAll(response.body().getData().getRelated());
                                        textViewRelatedProducts.setVisibility(VISIBLE);
                                        recyclerViewRelatedProducts.setVisibility(VISIBLE);
                                    } else {
                                        textViewRelatedProducts.setVisibility(GONE);
                                        recyclerViewRelatedProducts.setVisibility(GONE);
                                    }
                                    // Any wishlist value other than "0" marks the icon as
                                    // selected, and that state drives what the next wishlist tap
                                    // sends.
                                    imageViewWishList.setSelected(!response.body().getData().getIsWishlist().equals("0"));
                                    // A cart quantity of "0" shows the grey add button and sets
                                    // cartQty to 1, so the picker would open on 1. Any other value
                                    // shows the green quantity control with that number.
                                    if (response.body().getData().getCartQuantity().equals("0"))
                                        ///Add to cart content if quantity is 0
                                    {
                                        textViewTotalQty.setText("1");
                                        cartQty = 1;
                                        relativeLayoutAddToCartQty.setVisibility(GONE);
                                        relativeLayoutAddToCart.setVisibility(VISIBLE);
                                        relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.border_gray));
                                        textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.colorTabText));
                                        imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_black_down));
                                    } else {
                                        relativeLayoutAddToCartQty.setVisibility(VISIBLE);
                                        relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_dark));
                                        textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.white));
                                        imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.arrow_down));
                                        relativeLayoutAddToCart.setVisibility(GONE);
                                        textViewTotalQty.setText(response.body().getData().getCartQuantity());
                                        // parseInt needs a whole-number string. A value like "2"
                                        // sets cartQty to 2.
                                        cartQty = Integer.parseInt(response.body().getData().getCartQuantity());
                                    }


                                    // Goes on to getCart, which ends the shimmer and shows the
                                    // main layout. The else branch does the same steps without a
                                    // cart read.
                                    if (response.code() != 401) {
                                        getCart();
                                    } else {
                                        mShimmerViewContainer.stopShimmer();
                                        mShimmerViewContainer.setVisibility(GONE);
                                        mainLayout.setVisibility(VISIBLE);
                                    }
                                }
                                // Both adapters are notified after their lists have been filled,
                                // including when data is null and the lists stay cleared.
                                adapterAttribute.notifyDataSetChanged();
                                adapterRelatedProducts.notifyDataSetChanged();
                            } else {
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(GONE);
                                // Reads the first error entry, so a reply with success other than
                                // 1 must carry at least one error.
                                ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0).toString());
                            }
                        } else {
                            // A response without a body, such as any non-2xx code, ends the
                            // shimmer and shows the generic failure alert. The main layout stays
                            // hidden.
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(GONE);
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, Messages.TransctionFailed);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseProductDetails> call, Throwable error) {
                        error.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                        // A network failure also shows the main layout, so the screen is no longer
                        // blank behind the alert.
                        ServerUtility.showValidationAlert(ActivityProductDetail.this, Messages.TransctionFailed);
                        Log.e("TEST", "onFailure: ");
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(GONE);
                        mainLayout.setVisibility(VISIBLE);

                    }


                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cart and stores this product's line key, the total count and the total price in
     * fields and session preferences. It shows or hides the view-cart bar and ends the loading
     * shimmer. It also tries to close whatever dialog progressDialog currently holds.
     */
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            Call<ResponseGetCart> call = apiInterface.getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    // Cleared first, so a reply with no products leaves the shared list empty
                    // instead of holding the previous cart.
                    arrayListCart.clear();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (response.code() == 500) {

                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // If the product appears more than once, key ends up as the last
                                // match's key. With no match, key keeps its earlier value.
                                for (Product product1 : response.body().getData().getProducts()) {
                                    if (product_id.equals(product1.getProductId())) {
                                        key = product1.getKey();
                                        Log.e("key", "onResponse: " + key);

                                    }
                                }
                                cartItem = response.body().getData().getTotalProductCount();
                                // The count is also stored as the "cartCount" preference for other
                                // screens to read.
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && response.body().getData().getProducts().size() > 0) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                // Each non-matching item sets false until a match breaks the loop,
                                // so the result is true exactly when some item matches. An empty
                                // cart leaves the earlier value in place.
                                for (Product m : arrayListCart) {
                                    if (m.getProductId().equals(product_id)) {
                                        isProductFound = true;
                                        break;
                                    } else {
                                        isProductFound = false;
                                    }
                                }
                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    // The listener is set again on each read. It clears
                                    // isFirstTime so the cart reloads when the user comes back
                                    // from the cart screen.
                                    relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                        isFirstTime = false;
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });

                                    // Each title is checked for an exact "Total" or for containing
                                    // the Arabic title string. If several match, the last one's
                                    // text is kept. The Total copies are used only for this check.
                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {

                                        Total totalItem = new Total();
                                        totalItem.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        totalItem.setText(response.body().getData().getTotals().get(i).getText());
                                        if (totalItem.getTitle().equals("Total") || totalItem.getTitle().contains("الاجمالي")) {
                                            textViewCartTotalPrice.setText(totalItem.getText());
                                            session.setPrefValue("cartPrice", totalItem.getText());
                                        }


                                    }
                                } else {
                                    // An empty cart resets the count preference and switches back
                                    // to the add button. "cartPrice" keeps its last value.
                                    session.setPrefValue("cartCount", 0);

                                    textViewTotalItem.setText("0");

                                    relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    relativeLayoutAddToCartQty.setVisibility(GONE);
                                    relativeLayoutViewCartBottom.setVisibility(GONE);
                                }
                            } else {
                                // A success reply with no data is treated as an empty cart.
                                relativeLayoutAddToCart.setVisibility(VISIBLE);
                                relativeLayoutAddToCartQty.setVisibility(GONE);
                                session.setPrefValue("cartCount", 0);

                                relativeLayoutViewCartBottom.setVisibility(GONE);
                            }
                        } else {
                            // A reply with success other than 1 that still carries data is handled
                            // like a success, so the cart state updates either way.
                            if (response.body().getData() != null) {
                                for (Product product1 : response.body().getData().getProducts()) {
                                    if (product_id.equals(product1.getProductId())) {
                                        key = product1.getKey();
                                        Log.e("key", "onResponse: " + key);

                                    }
                                }
                                cartItem = response.body().getData().getTotalProductCount();
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && response.body().getData().getProducts().size() > 0) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                for (Product m : arrayListCart) {
                                    if (m.getProductId().equals(product_id)) {
                                        isProductFound = true;
                                        break;
                                    } else {
                                        isProductFound = false;
                                    }
                                }
                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                        isFirstTime = false;
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });

                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {

                                        Total totalItem = new Total();
                                        totalItem.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        totalItem.setText(response.body().getData().getTotals().get(i).getText());
                                        if (totalItem.getTitle().equals("Total") || totalItem.getTitle().contains("الاجمالي")) {
                                            textViewCartTotalPrice.setText(totalItem.getText());
                                            session.setPrefValue("cartPrice", totalItem.getText());
                                        }


                                    }
                                } else {
                                    session.setPrefValue("cartCount", 0);

                                    textViewTotalItem.setText("0");

                                    relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    relativeLayoutAddToCartQty.setVisibility(GONE);
                                    relativeLayoutViewCartBottom.setVisibility(GONE);
                                }
                            }
                        }
                        // Only a reply with a body ends the shimmer here. A reply without a body
                        // leaves it running, and onFailure ends it for network errors.
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(GONE);
                        mainLayout.setVisibility(VISIBLE);
                        // The related-products adapter is notified because arrayListCart, which it
                        // was given, has just been refilled.
                        adapterRelatedProducts.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(GONE);
                    mainLayout.setVisibility(VISIBLE);
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On success, marks the product as saved by setting found and selecting the icon, and hides
     * the favourite spinner. An error reply shows the first server error, or the generic failure
     * message when the error list is empty. A network failure is only logged.
     */
    public void addToWishList() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            Call<ResponseAddToWishList> call = apiInterface.addToWishList(session.getPrefValue("Lang"), product_id);
            call.enqueue(new Callback<ResponseAddToWishList>() {
                @Override
                public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                    Log.v("TAG", "onResponse");
                    if (response.code() == 500) {

                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            found = true;
                            imageViewWishList.setSelected(true);
                            progressBarFav.setVisibility(GONE);
                        } else {
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseAddToWishList> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, clears found and the icon and confirms with the removal alert. An error reply
     * shows the first server error, or the generic message when the error list is empty.
     */
    public void removeFromWishList() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            Call<ResponseAddToWishList> call = apiInterface.removeFromWishList(session.getPrefValue("Lang"), product_id);
            call.enqueue(new Callback<ResponseAddToWishList>() {
                @Override
                public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());

                    }
                    Log.v("TAG", "onResponse");
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            found = false;
                            imageViewWishList.setSelected(false);
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, context.getString(R.string.RemoveWishlist));
                        } else {
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseAddToWishList> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the product to the cart and records an Adjust add-to-cart event tagged with the user
     * (login email or "Guest") and product_id. The request and the event both use the screen's
     * product_id field. On success it stores the new count, shows a dialog and refreshes through
     * getProductDetailsFromDetails and then getFromCart, which closes the dialog.
     */
    public void addToCart(String productId, String quantity) {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            adjustEvent.addCallbackParameter("product_id", product_id);
            Call<ResponseAddToCart> call = apiInterface.addToCart(session.getPrefValue("Lang"), product_id, quantity);
            call.enqueue(new Callback<ResponseAddToCart>() {
                @Override
                public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                    Log.v("TAG", "onResponse");
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // The spinner from the add button or the picker is hidden for every reply,
                    // before the body is checked.
                    progressBarAddToCart.setVisibility(GONE);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // is_success is added only for a success of 1. Error replies and
                            // replies without a body are tracked without it.
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                // A new dialog covers the two-step refresh that follows.
                                // getFromCart closes it at the end of that chain.
                                progressDialog = new DelayedProgressDialog();
                                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                                getProductDetailsFromDetails();
                            }
                        } else {
                            // Shows the first server error when the list exists. Like the other
                            // alerts here, it expects the list to be non-empty.
                            if (response.body() != null && response.body().getError() != null)
                                ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0));
                        }

                    }
                    // Both flags clear once a response arrives, with a body or not, whether it
                    // succeeded or not.
                    isAddToCartCalling = false;
                    isAddedToCart = false;

                    // The event is sent once per reply, whatever the outcome.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseAddToCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    // A network failure adds the error message and "NO" before sending the event,
                    // and also clears both guard flags.
                    adjustEvent.addCallbackParameter("error_message", error.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    isAddToCartCalling = false;
                    isAddedToCart = false;
                    progressBarAddToCart.setVisibility(GONE);
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                    Adjust.trackEvent(adjustEvent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets the cart line named by key to quantity, behind a progress dialog. On success the device
     * vibrates for 200 ms and the stock and cart-quantity controls are refreshed through
     * getProductDetailsFromDetails. An error reply shows the first server error.
     */
    public void updateCart(String key, String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseUpdateCart> call = apiInterface.updateCart(session.getPrefValue("Lang"), key, quantity);
            call.enqueue(new Callback<ResponseUpdateCart>() {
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
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            // From API level 26 a one-shot effect is used. -1 is
                            // VibrationEffect.DEFAULT_AMPLITUDE, so the device picks its normal
                            // strength.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(200, -1));
                            } else {
                                //deprecated in API 26
                                vibrator.vibrate(200);
                            }
                            if (response.code() != 401) {
                                getProductDetailsFromDetails();
                            }
                        } else {
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0));
                        }
                    }
                    isCartUpdating = false;
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    isCartUpdating = false;
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cart line named by key. The dialog is closed on every path except success, where
     * getFromCart closes it at the end of the refresh chain. A 500 closes it early and again in
     * the no-body branch.
     */
    public void removeFromCartDetails(String key) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseRemoveFromCart> call = apiInterface.removeFromCart(session.getPrefValue("Lang"), key);
            call.enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getProductDetailsFromDetails();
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
                public void onFailure(Call<ResponseRemoveFromCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter reload after a cart change. It updates only the stock and cart-quantity controls and
     * then calls getFromCart. Images, prices, description and lists are left as they are, and it
     * does not close the progress dialog itself.
     */
    public void getProductDetailsFromDetails() {
        try {
            if (ServerUtility.isOnline(context)) {
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                String token = session.getToken();
                ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(this, token, myServiceHolder).create(ApiInterface.class);

                myServiceHolder.set(apiInterface);
                Call<ResponseProductDetails> call = apiInterface.getProductDetails(session.getPrefValue("Lang"), product_id);
                call.enqueue(new Callback<ResponseProductDetails>() {
                    @Override
                    public void onResponse(Call<ResponseProductDetails> call, Response<ResponseProductDetails> response) {
                        if (response.code() == 500) {

                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {

                                    // Same stock rule as the first load. The cart block below sets
                                    // the add button's visibility again afterwards.
                                    if (response.body().getData().getQuantity() <= 0) {
                                        relativeLayoutOutOfStock.setVisibility(VISIBLE);
                                        relativeLayoutNotify.setVisibility(VISIBLE);
                                        relativeLayoutAddToCart.setVisibility(GONE);
                                    } else {
                                        relativeLayoutOutOfStock.setVisibility(GONE);
                                        relativeLayoutNotify.setVisibility(GONE);
                                        relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    }

                                    // Same two states as the first load. cartQty drops back to 1
                                    // when the cart holds none, so the next picker opens on 1.
                                    if (response.body().getData().getCartQuantity().equals("0"))
                                    {
                                        textViewTotalQty.setText("1");
                                        cartQty = 1;
                                        relativeLayoutAddToCartQty.setVisibility(GONE);
                                        relativeLayoutAddToCart.setVisibility(VISIBLE);
                                        relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.border_gray));
                                        textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.colorTabText));
                                        imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_black_down));
                                    }
                                    else {
                                        relativeLayoutAddToCartQty.setVisibility(VISIBLE);
                                        relativeLayoutAddToCartQty.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_dark));
                                        textViewTotalQty.setTextColor(ContextCompat.getColor(context, R.color.white));
                                        imageViewArrowQty.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.arrow_down));
                                        relativeLayoutAddToCart.setVisibility(GONE);
                                        textViewTotalQty.setText(response.body().getData().getCartQuantity());
                                        cartQty = Integer.parseInt(response.body().getData().getCartQuantity());
                                    }
                                    if (response.code() != 401) {
                                        // getFromCart ends this chain. It closes the dialog that
                                        // the cart action opened and sets the view-cart bar.
                                        getFromCart();
                                    }
                                }
                                adapterAttribute.notifyDataSetChanged();
                                adapterRelatedProducts.notifyDataSetChanged();
                            } else {
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(GONE);
                                ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0).toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseProductDetails> call, Throwable error) {
                        error.printStackTrace();
                        FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                        ServerUtility.showValidationAlert(ActivityProductDetail.this, Messages.TransctionFailed);
                        Log.e("TEST", "onFailure: ");
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(GONE);
                        mainLayout.setVisibility(VISIBLE);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cart read at the end of the refresh after a cart action. It makes the same field and
     * preference updates as getCart and closes the dialog, but it does not touch the shimmer and
     * acts only on replies whose success is 1.
     */
    public void getFromCart() {

        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            Call<ResponseGetCart> call = apiInterface.getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    arrayListCart.clear();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (response.code() == 500) {

                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                for (Product product1 : response.body().getData().getProducts()) {
                                    if (product_id.equals(product1.getProductId())) {
                                        // Same key rule as getCart: the last matching line wins,
                                        // and with no match the old key stays.
                                        key = product1.getKey();
                                        Log.e("key", "onResponse: " + key);

                                    }
                                }
                                cartItem = response.body().getData().getTotalProductCount();
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && response.body().getData().getProducts().size() > 0) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                for (Product m : arrayListCart) {
                                    if (m.getProductId().equals(product_id)) {
                                        isProductFound = true;
                                        break;
                                    } else {
                                        isProductFound = false;
                                    }
                                }
                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                        isFirstTime = false;
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });

                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {

                                        Total totalItem = new Total();
                                        totalItem.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        totalItem.setText(response.body().getData().getTotals().get(i).getText());
                                        if (totalItem.getTitle().equals("Total") || totalItem.getTitle().contains("الاجمالي")) {
                                            textViewCartTotalPrice.setText(totalItem.getText());
                                            session.setPrefValue("cartPrice", totalItem.getText());
                                        }


                                    }
                                } else {
                                    session.setPrefValue("cartCount", 0);

                                    textViewTotalItem.setText("0");

                                    // An empty cart switches back to the add button and hides the
                                    // quantity control.
                                    relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    relativeLayoutAddToCartQty.setVisibility(GONE);
                                    relativeLayoutViewCartBottom.setVisibility(GONE);
                                }
                            } else {
                                relativeLayoutAddToCart.setVisibility(VISIBLE);
                                relativeLayoutAddToCartQty.setVisibility(GONE);
                                session.setPrefValue("cartCount", 0);

                                relativeLayoutViewCartBottom.setVisibility(GONE);
                            }
                            // Notified only on the success-1 path, after arrayListCart has been
                            // refilled.
                            adapterRelatedProducts.notifyDataSetChanged();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());

                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the same request and event as addToCart, but uses its productId parameter for both.
     * The refresh runs through getFromCartProductList instead of the product-details chain.
     */
    public void addToCartProductList(String productId, String quantity) {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            adjustEvent.addCallbackParameter("product_id", productId);
            Call<ResponseAddToCart> call = apiInterface.addToCart(session.getPrefValue("Lang"), productId, quantity);
            call.enqueue(new Callback<ResponseAddToCart>() {
                @Override
                public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                    Log.v("TAG", "onResponse");
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    progressBarAddToCart.setVisibility(GONE);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                // The dialog opened here is closed by getFromCartProductList when
                                // the cart reply or failure arrives.
                                progressDialog = new DelayedProgressDialog();
                                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                                getFromCartProductList();
                            }
                        } else {
                            if (response.body() != null && response.body().getError() != null)
                                ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0));
                        }

                    }
                    isAddToCartCalling = false;
                    isAddedToCart = false;

                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseAddToCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    adjustEvent.addCallbackParameter("error_message", error.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    isAddToCartCalling = false;
                    isAddedToCart = false;
                    progressBarAddToCart.setVisibility(GONE);
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                    Adjust.trackEvent(adjustEvent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same as updateCart, including the 200 ms vibration, but the refresh is a cart read through
     * getFromCartProductList, which then reloads the related products.
     */
    public void updateCartProductList(String key, String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseUpdateCart> call = apiInterface.updateCart(session.getPrefValue("Lang"), key, quantity);
            call.enqueue(new Callback<ResponseUpdateCart>() {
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
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(200, -1));
                            } else {
                                //deprecated in API 26
                                vibrator.vibrate(200);
                            }
                            if (response.code() != 401) {
                                getFromCartProductList();
                            }
                        } else {
                            ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0));
                        }
                    }
                    isCartUpdating = false;
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    isCartUpdating = false;
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as removeFromCartDetails, but a successful removal refreshes through
     * getFromCartProductList, which closes the dialog.
     */
    public void removeFromCart(String key) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseRemoveFromCart> call = apiInterface.removeFromCart(session.getPrefValue("Lang"), key);
            call.enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {

                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getFromCartProductList();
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
                public void onFailure(Call<ResponseRemoveFromCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cart read after a product-list action. It makes the same updates as getFromCart and also
     * handles replies with success other than 1 when they carry data. An empty cart hides
     * relativeLayoutPlusMinus instead of the quantity control. Every HTTP reply then reloads the
     * related products.
     */
    public void getFromCartProductList() {

        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();
            Call<ResponseGetCart> call = apiInterface.getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    // Cleared before anything else, as in getCart, so the shared list never mixes
                    // two carts.
                    arrayListCart.clear();
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (response.code() == 500) {

                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                for (Product product1 : response.body().getData().getProducts()) {
                                    if (product_id.equals(product1.getProductId())) {
                                        key = product1.getKey();
                                        Log.e("key", "onResponse: " + key);

                                    }
                                }
                                cartItem = response.body().getData().getTotalProductCount();
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                for (Product m : arrayListCart) {
                                    if (m.getProductId().equals(product_id)) {
                                        isProductFound = true;
                                        break;
                                    } else {
                                        isProductFound = false;
                                    }
                                }
                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                        isFirstTime = false;
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });

                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {

                                        Total totalItem = new Total();
                                        totalItem.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        totalItem.setText(response.body().getData().getTotals().get(i).getText());
                                        if (totalItem.getTitle().equals("Total") || totalItem.getTitle().contains("الاجمالي")) {
                                            textViewCartTotalPrice.setText(totalItem.getText());
                                            session.setPrefValue("cartPrice", totalItem.getText());
                                        }


                                    }
                                } else {
                                    session.setPrefValue("cartCount", 0);

                                    textViewTotalItem.setText("0");

                                    relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    // Hides the plus/minus group, which this path uses in place of
                                    // the quantity control used on the details path.
                                    relativeLayoutPlusMinus.setVisibility(GONE);
                                    relativeLayoutViewCartBottom.setVisibility(GONE);
                                }
                            } else {
                                relativeLayoutAddToCart.setVisibility(VISIBLE);
                                relativeLayoutPlusMinus.setVisibility(GONE);
                                session.setPrefValue("cartCount", 0);

                                relativeLayoutViewCartBottom.setVisibility(GONE);
                            }
                        } else {
                            // A reply with data but success other than 1 gets the same updates as
                            // a success.
                            if (response.body().getData() != null) {
                                for (Product product1 : response.body().getData().getProducts()) {
                                    if (product_id.equals(product1.getProductId())) {
                                        key = product1.getKey();
                                        Log.e("key", "onResponse: " + key);

                                    }
                                }
                                cartItem = response.body().getData().getTotalProductCount();
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                for (Product m : arrayListCart) {
                                    if (m.getProductId().equals(product_id)) {
                                        isProductFound = true;
                                        break;
                                    } else {
                                        isProductFound = false;
                                    }
                                }
                                if (cartItem > 0) {
                                    relativeLayoutViewCartBottom.setVisibility(VISIBLE);
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                    relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                        isFirstTime = false;
                                        Intent intent = new Intent(context, ActivityCartView.class);
                                        startActivity(intent);
                                    });

                                    for (int i = 0; i < response.body().getData().getTotals().size(); i++) {

                                        Total totalItem = new Total();
                                        totalItem.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                        totalItem.setText(response.body().getData().getTotals().get(i).getText());
                                        if (totalItem.getTitle().equals("Total") || totalItem.getTitle().contains("الاجمالي")) {
                                            textViewCartTotalPrice.setText(totalItem.getText());
                                            session.setPrefValue("cartPrice", totalItem.getText());
                                        }


                                    }
                                } else {
                                    session.setPrefValue("cartCount", 0);

                                    textViewTotalItem.setText("0");

                                    relativeLayoutAddToCart.setVisibility(VISIBLE);
                                    relativeLayoutPlusMinus.setVisibility(GONE);
                                    relativeLayoutViewCartBottom.setVisibility(GONE);
                                }
                            } else {
                                relativeLayoutAddToCart.setVisibility(VISIBLE);
                                relativeLayoutPlusMinus.setVisibility(GONE);
                                session.setPrefValue("cartCount", 0);

                                relativeLayoutViewCartBottom.setVisibility(GONE);
                            }
                        }

                    }

                    // Called outside the body checks, so it runs for any HTTP reply, even one
                    // without a body. onFailure does not call it.
                    getProductDetailsProductList(false);
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable error) {
                    Log.v("TAG", "onFailure" + error.getMessage());

                    FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reloads only the related products. When isFromRemove is true it shows its own dialog, and on
     * reply or failure it closes the dialog, swaps the wishlist spinner for the confirmation icon
     * with the removal text, and hides the wishlist banner two seconds later.
     */
    public void getProductDetailsProductList(boolean isFromRemove) {
        try {
            if (ServerUtility.isOnline(context)) {
                if (isFromRemove) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                }
                MyServiceHolder myServiceHolder = new MyServiceHolder();
                myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
                ApiInterface apiInterface = myServiceHolder.get();
                Call<ResponseProductDetails> call = apiInterface.getProductDetails(session.getPrefValue("Lang"), product_id);
                call.enqueue(new Callback<ResponseProductDetails>() {
                    @Override
                    public void onResponse(Call<ResponseProductDetails> call, Response<ResponseProductDetails> response) {
                        if (response.code() == 500) {

                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // The favourite spinner is hidden on every reply, whatever isFromRemove
                        // is.
                        progressBarFav.setVisibility(GONE);
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressWishList.setVisibility(GONE);
                            progressWishList.hide();
                            imageViewWishListConfirm.setVisibility(VISIBLE);
                            textViewSuccessWishlist.setText(context.getResources().getString(R.string.RemoveWishlist));
                            final Handler handler3 = new Handler();
                            // The banner is hidden after 2000 ms on a handler bound to the main
                            // thread, where this callback runs.
                            handler3.postDelayed(() -> relativeLayoutSuccessFullWishlist.setVisibility(GONE), 2000);
                        }


                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {

                                // Cleared before refilling. Null data or an empty related list
                                // leaves the row empty, and the auto scroll then has nothing to
                                // move through.
                                arrayListRelatedProducts.clear();
                                if (response.body().getData() != null && !response.body().getData().getRelated().isEmpty()) {
                                    arrayListRelatedProducts.addAll(response.body().getData().getRelated());
                                }
                            } else {
                                ServerUtility.showValidationAlert(ActivityProductDetail.this, response.body().getError().get(0).toString());
                            }
                            // Notified whether the reply succeeded or not, since on an error the
                            // list was left as it was.
                            adapterRelatedProducts.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseProductDetails> call, Throwable error) {
                        error.printStackTrace();
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressWishList.setVisibility(GONE);
                            progressWishList.hide();
                            imageViewWishListConfirm.setVisibility(VISIBLE);
                            textViewSuccessWishlist.setText(context.getResources().getString(R.string.RemoveWishlist));
                            final Handler handler3 = new Handler();
                            handler3.postDelayed(() -> relativeLayoutSuccessFullWishlist.setVisibility(GONE), 2000);
                        }

                        progressBarFav.setVisibility(GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, error.getMessage(), call.request().url().toString());
                        // A network failure also ends the shimmer and shows the main layout, in
                        // case this ran before the first load had finished.
                        ServerUtility.showValidationAlert(ActivityProductDetail.this, Messages.TransctionFailed);
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(GONE);
                        mainLayout.setVisibility(VISIBLE);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The base handling runs first. Coming from a notification, the dashboard then opens as
        // the root of a cleared task. Otherwise backFirstTime is stored as false, the same as the
        // header back button.
        super.onBackPressed();
        if (isFromNotification) {


            Intent myIntent = new Intent(context, ActivityDashboard.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            finish();
        } else {
            session.setPrefValue("backFirstTime", false);
            finish();
        }
    }
}
