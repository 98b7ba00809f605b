/*
 * Runs the home screen as a fragment. onCreateView inflates the layout once and keeps it. init
 * binds the views and wires nine horizontal lists to their adapters, and eight of those adapters
 * share one cart list. onResume calls getHomeData only when no load cycle is running. getHomeData
 * rebuilds every section, banner slider and visibility from one home response, may show the popup
 * and the order-rating sheet, and then chains into getCart, which fills the shared cart list,
 * updates the badge and the stored cart values and ends the cycle. getHomeDataFromList reloads
 * only the list contents.
 */
package com.pelmeLin.Menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterBestProduct;
import com.pelmeLin.Adapter.AdapterBestSellers;
import com.pelmeLin.Adapter.AdapterBuyAgain;
import com.pelmeLin.Adapter.AdapterCategory;
import com.pelmeLin.Adapter.AdapterNewArrivals;
import com.pelmeLin.Adapter.AdapterNewRecommended;
import com.pelmeLin.Adapter.AdapterOffers;
import com.pelmeLin.Adapter.AdapterPromotions;
import com.pelmeLin.Adapter.AdapterRecentView;
import com.pelmeLin.BottomSheet.InAppBottomSheet;
import com.pelmeLin.BottomSheet.RateOrderBottomSheetHomePage;
import com.pelmeLin.BottomSheet.SelectCityBottomSheet;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.Models.HomePage.Category;
import com.pelmeLin.Models.HomePage.HomeProduct;
import com.pelmeLin.Models.HomePage.Image;
import com.pelmeLin.Models.HomePage.ResponseHomePage;
import com.pelmeLin.Models.StoredOrder;
import com.pelmeLin.R;
import com.pelmeLin.Slider.SliderView;
import com.pelmeLin.Ui.ActivityBarcodeScanner;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityEmailLogin;
import com.pelmeLin.Ui.ActivityOrderDetail;
import com.pelmeLin.Ui.ActivityProductDetail;
import com.pelmeLin.Ui.ActivityProductList;
import com.pelmeLin.Ui.ActivityReferFriend;
import com.pelmeLin.Ui.ActivitySearch;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Works as a fragment whose view is built once and reused. All section lists, adapters and the
 * shared cart list live as fields, so the network callbacks refill the same list instances that
 * the adapters already hold.
 */
public class FragmentNewDashBoard extends Fragment {
    /**
     * Public, like several fields below, so any code holding a reference to this fragment can
     * reach these views directly. imageViewRed is hidden in init, and nothing in this class makes
     * it visible again.
     */
    public ImageView imageViewBarcode, imageViewSearch, imageViewRed;
    /**
     * Horizontal lists, each bound in init to one adapter and one backing list. Their visibility
     * is recomputed after every full home load, except for recyclerViewRecommended, whose section
     * is shown or hidden through itemPicker instead.
     */
    RecyclerView recyclerViewPromotions, recyclerViewRecommended, recyclerViewPopular, recyclerViewProductsOne, recyclerViewProductsTwo;
    RecyclerView recyclerViewBuyAgain, recyclerViewNewArrivals, recyclerViewCategories, recyclerViewRecentView;
    /**
     * Five banner sliders. sliderLayout takes the main banners, sliderBannerSlideLayout takes
     * Cta1, sliderBannerSlide takes Cta2, sliderBannerSlider takes Cta3 and sliderLayoutLast takes
     * Cta4. Each one is emptied and refilled on every full home load.
     */
    SliderLayout sliderLayout, sliderBannerSlideLayout, sliderBannerSlide, sliderBannerSlider, sliderLayoutLast;
    TextView textViewUserName;
    /**
     * Section titles are set from the home response and then shown or hidden together with their
     * lists. textViewSelectedLocation is filled from the session city only once, in init.
     */
    public TextView textViewSuccess, textViewCategoriesTitle, textViewPromotionsTitle, textViewRecommendedTitle, textViewPopularTitle, textViewBuyAgainTitle, textViewNewArrivalsTitle, textViewProductsOneTitle, textViewProductsTwoTitle, textViewRecentViewTitle, textViewSelectedLocation, textViewSuccessWishlist;
    public ImageView imageViewConfirmAddToCart, imageViewWishListConfirm;
    ImageView imageViewMenu;
    public AVLoadingIndicatorView progressAddToCart, progressWishList;
    /**
     * Decorations next to the promotions and popular sections. They are shown only while the
     * matching list has items after a full home load.
     */
    public LottieAnimationView animationHot, animationNotify;
    DiscreteScrollView itemPicker, newArrivals;
    /**
     * Containers for the sliders and for the delivery bar. Each slider container is shown only
     * when its banner data is present, and the delivery bar is shown only for a logged-in user
     * whose latest order is still open.
     */
    public RelativeLayout relativeLayoutSliderLast, relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist, relativeLayoutSlider, relativeLayoutBannerSlide, relativeLayoutBanner, relativeLayoutBannerSlider, relativeLayoutDeliveryManBike;
    /**
     * Replaced with a new event on each home load. Banner tap listeners read this field when the
     * tap happens, so they add their banner_type to whichever event the most recent load created.
     */
    AdjustEvent adjustEvent;
    /**
     * Request code sent with the camera permission request made from the barcode button.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    ConstraintLayout constraintLayoutMain;
    ConstraintLayout constraintLayoutSearchBox, constraintLayoutCitySelection;
    ScrollView scrollView;
    /**
     * Preference wrapper. Every login check, language, token, cart count and popup flag in this
     * class is read through it.
     */
    Session session;
    /**
     * Cached inflated layout. Because it is kept across calls to onCreateView, init and setLocale
     * run only for the first creation.
     */
    View rootView;
    public LottieAnimationView progressBarFav, progressBarProfileSuccess;
    /**
     * Category list handed to AdapterCategory. It is refilled in place on each load, and the full
     * load also saves it to the session.
     */
    ArrayList<Category> arrayListMainCategory;
    /**
     * Cart lines from getCart. The same instance goes to eight product adapters, so it must be
     * cleared and refilled in place, never reassigned; otherwise the adapters would keep reading a
     * stale list.
     */
    ArrayList<Product> arrayListCart;
    AdapterPromotions adapterPromotions;
    AdapterBestSellers adapterBestSellers;
    AdapterBestProduct adapterBestProduct;
    AdapterNewArrivals adapterNewArrivals;
    AdapterNewRecommended adapterNewRecommended;
    AdapterCategory adapterCategory;
    AdapterRecentView adapterRecentView;
    AdapterOffers adapterOffers;
    /**
     * The lists from here down to arrayListRecentView are each owned by one adapter from init.
     * Loads clear them and add into them rather than replacing them, and then notify the adapters.
     */
    ArrayList<HomeProduct> arrayListPromotions;
    ArrayList<HomeProduct> arrayListRecommended;
    ArrayList<HomeProduct> arrayListPopular;
    ArrayList<HomeProduct> arrayListBuyAgain;
    ArrayList<HomeProduct> arrayListNewArrivals;
    ArrayList<HomeProduct> arrayListBestHomeProduct;
    ArrayList<HomeProduct> arrayListBestHomeProductTwo;
    ArrayList<HomeProduct> arrayListRecentView;
    AdapterBuyAgain adapterBuyAgain;
    /**
     * Progress dialog shared by getHomeData, getCart and getHomeDataFromList. Each load that shows
     * progress creates a new one, and later hide calls act on whichever one is current.
     */
    DelayedProgressDialog progressDialog;
    AlertDialog alertDialog;
    /**
     * Id of the first order in the latest home response, for a logged-in user. The delivery bar
     * sends it to ActivityOrderDetail and the rating sheet receives it. It stays empty until such
     * a load returns orders.
     */
    String orderId = "";
    boolean isLoading = false;
    /**
     * Host activity, captured in onCreateView. It is used for every Intent, dialog and API client
     * built in this class.
     */
    Context context;
    ImageBadgeView imageViewCartIcon;
    ArgbEvaluator evaluator;
    /**
     * Refer sheet settings copied from each successful home response. getCart reads them
     * afterwards, and only popupStatus "1" lets the sheet appear.
     */
    String popupStatus = "", popupTitle = "", popupDescription = "";


    /**
     * Builds the view only once. A later call returns the cached rootView, with its listeners and
     * loaded data still in place. The first call applies the language first, then inflates the
     * layout, stores the host activity and session, and binds everything in init. init depends on
     * rootView already being inflated, and setLocale has to run before inflation so the inflated
     * views use the updated resources.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        setLocale(requireContext());
        rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        context = getActivity();
        session = new Session(context);
        init();
        return rootView;
    }


    /**
     * Looks up every view in rootView and wires up the click handlers. It builds the nine list
     * adapters over empty lists that later loads fill, stores the messaging token, and asks for
     * notification permission on newer Android versions. Because it depends on rootView and
     * context, it must run after onCreateView sets them, and it must run before onResume, whose
     * load writes into these lists and views.
     */
    public void init() {
        textViewUserName = rootView.findViewById(R.id.textViewUserName);
        textViewSuccess = rootView.findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = rootView.findViewById(R.id.textViewSuccessWishlist);
        textViewCategoriesTitle = rootView.findViewById(R.id.textViewCategoriesTitle);
        textViewPromotionsTitle = rootView.findViewById(R.id.textViewPromotionsTitle);
        textViewRecommendedTitle = rootView.findViewById(R.id.textViewRecommendedTitle);
        textViewPopularTitle = rootView.findViewById(R.id.textViewPopularTitle);
        textViewBuyAgainTitle = rootView.findViewById(R.id.textViewBuyAgainTitle);
        textViewNewArrivalsTitle = rootView.findViewById(R.id.textViewNewArrivalsTitle);
        textViewProductsOneTitle = rootView.findViewById(R.id.textViewProductsOneTitle);
        textViewProductsTwoTitle = rootView.findViewById(R.id.textViewProductsTwoTitle);
        textViewRecentViewTitle = rootView.findViewById(R.id.textViewRecentViewTitle);
        textViewSelectedLocation = rootView.findViewById(R.id.textViewSelectedLocation);
        imageViewConfirmAddToCart = rootView.findViewById(R.id.imageViewConfirmAddToCart);
        imageViewWishListConfirm = rootView.findViewById(R.id.imageViewWishListConfirm);
        imageViewSearch = rootView.findViewById(R.id.imageViewSearch);
        imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewBarcode = rootView.findViewById(R.id.imageViewBarcode);
        imageViewRed = rootView.findViewById(R.id.imageViewRed);
        constraintLayoutSearchBox = rootView.findViewById(R.id.constraintLayoutSearchBox);
        constraintLayoutCitySelection = rootView.findViewById(R.id.constraintLayoutCitySelection);
        imageViewCartIcon = rootView.findViewById(R.id.imageViewCartIcon);
        recyclerViewCategories = rootView.findViewById(R.id.recyclerViewCategories);
        recyclerViewRecommended = rootView.findViewById(R.id.recyclerViewRecommended);
        recyclerViewPromotions = rootView.findViewById(R.id.recyclerViewPromotions);
        recyclerViewPopular = rootView.findViewById(R.id.recyclerViewPopular);
        recyclerViewBuyAgain = rootView.findViewById(R.id.recyclerViewBuyAgain);
        recyclerViewNewArrivals = rootView.findViewById(R.id.recyclerViewNewArrivals);
        recyclerViewProductsOne = rootView.findViewById(R.id.recyclerViewProductsOne);
        recyclerViewProductsTwo = rootView.findViewById(R.id.recyclerViewProductsTwo);
        recyclerViewRecentView = rootView.findViewById(R.id.recyclerViewRecentView);
        relativeLayoutSuccessFull = rootView.findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = rootView.findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSlider = rootView.findViewById(R.id.relativeLayoutSlider);
        relativeLayoutBannerSlide = rootView.findViewById(R.id.relativeLayoutBannerSlide);
        relativeLayoutBanner = rootView.findViewById(R.id.relativeLayoutBanner);
        relativeLayoutBannerSlider = rootView.findViewById(R.id.relativeLayoutBannerSlider);
        relativeLayoutSliderLast = rootView.findViewById(R.id.relativeLayoutSliderLast);
        relativeLayoutDeliveryManBike = rootView.findViewById(R.id.relativeLayoutDeliveryManBike);
        sliderLayout = rootView.findViewById(R.id.sliderLayout);
        sliderBannerSlideLayout = rootView.findViewById(R.id.sliderBannerSlideLayout);
        sliderBannerSlide = rootView.findViewById(R.id.sliderBannerSlide);
        sliderBannerSlider = rootView.findViewById(R.id.sliderBannerSlider);
        sliderLayoutLast = rootView.findViewById(R.id.sliderLayoutLast);
        itemPicker = rootView.findViewById(R.id.item_picker);
        newArrivals = rootView.findViewById(R.id.newArrivals);
        progressAddToCart = rootView.findViewById(R.id.progressAddToCart);
        progressWishList = rootView.findViewById(R.id.progressWishList);
        animationHot = rootView.findViewById(R.id.animationHot);
        animationNotify = rootView.findViewById(R.id.animationNotify);
        scrollView = rootView.findViewById(R.id.scrollView);
        progressBarFav = rootView.findViewById(R.id.progressBarFav);
        progressBarProfileSuccess = rootView.findViewById(R.id.progressBarProfileSuccess);
        constraintLayoutMain = rootView.findViewById(R.id.constraintLayoutMain);
        // Only on API 35 and later: the root is padded at the bottom by the system bar height, and
        // the insets are reported as consumed, so child views receive no further insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        // The menu button opens the drawer through a static method on ActivityDashboard, so this
        // fragment needs no reference to its host activity for this.
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });
        // The lists are created before the adapters because each adapter is built with a reference
        // to its list, and later loads mutate those same instances.
        arrayListCart = new ArrayList<>();
        arrayListMainCategory = new ArrayList<>();
        arrayListRecommended = new ArrayList<>();
        arrayListPromotions = new ArrayList<>();
        arrayListPopular = new ArrayList<>();
        arrayListBuyAgain = new ArrayList<>();
        arrayListNewArrivals = new ArrayList<>();
        arrayListBestHomeProduct = new ArrayList<>();
        arrayListBestHomeProductTwo = new ArrayList<>();
        arrayListRecentView = new ArrayList<>();
        recyclerViewPromotions.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Product adapters receive this fragment, their section list and the shared cart list.
        // AdapterCategory, below, receives only the context and the categories.
        adapterPromotions = new AdapterPromotions(this, arrayListPromotions, arrayListCart);
        recyclerViewPromotions.setAdapter(adapterPromotions);
        recyclerViewPopular.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapterOffers = new AdapterOffers(this, arrayListPopular, arrayListCart);
        recyclerViewPopular.setAdapter(adapterOffers);
        recyclerViewProductsOne.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterBestSellers = new AdapterBestSellers(this, arrayListBestHomeProduct, arrayListCart);
        recyclerViewProductsOne.setAdapter(adapterBestSellers);
        recyclerViewProductsTwo.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterBestProduct = new AdapterBestProduct(this, arrayListBestHomeProductTwo, arrayListCart);
        recyclerViewProductsTwo.setAdapter(adapterBestProduct);
        recyclerViewBuyAgain.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterBuyAgain = new AdapterBuyAgain(this, arrayListBuyAgain, arrayListCart);
        recyclerViewBuyAgain.setAdapter(adapterBuyAgain);
        recyclerViewRecentView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterRecentView = new AdapterRecentView(this, arrayListRecentView, arrayListCart);
        recyclerViewRecentView.setAdapter(adapterRecentView);
        recyclerViewRecommended.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterNewRecommended = new AdapterNewRecommended(this, arrayListRecommended, arrayListCart);
        recyclerViewRecommended.setAdapter(adapterNewRecommended);
        recyclerViewNewArrivals.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        adapterNewArrivals = new AdapterNewArrivals(this, arrayListNewArrivals, arrayListCart);
        recyclerViewNewArrivals.setAdapter(adapterNewArrivals);
        // If any step here throws, the exception is only printed, which leaves adapterCategory
        // null.
        try {
            recyclerViewCategories.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
            adapterCategory = new AdapterCategory(context, arrayListMainCategory);
            recyclerViewCategories.setAdapter(adapterCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageViewCartIcon.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCartView.class);
            startActivity(intent);
        });
        constraintLayoutSearchBox.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivitySearch.class));
        });
        // If the camera permission is missing, this tap only requests it and does not open the
        // scanner. The scanner opens on a later tap, once the permission has been granted.
        imageViewBarcode.setOnClickListener(v -> {
            if (context.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.CAMERA},
                        MY_CAMERA_PERMISSION_CODE);
            } else {
                startActivity(new Intent(context, ActivityBarcodeScanner.class));
            }
        });
        imageViewRed.setVisibility(View.GONE);
        // Fetches the messaging token asynchronously and stores it under fcmToken only when the
        // task succeeds. A failed task changes nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    session.setPrefValue("fcmToken", task.getResult());
                });
        // Tapping the delivery bar clears isLoading before it opens the order detail with the
        // current orderId. As a result, returning to this screen triggers a fresh home load in
        // onResume.
        relativeLayoutDeliveryManBike.setOnClickListener(v -> {
            isLoading = false;
            Intent intent = new Intent(context, ActivityOrderDetail.class);
            intent.putExtra("Order_id", orderId);
            startActivity(intent);
        });
        evaluator = new ArgbEvaluator();
        // On API 33 and later, Dexter checks the notification permission. A denial shows a
        // validation alert, while a grant or a rationale request does nothing further. Any
        // exception thrown during setup is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Dexter.withContext(context)
                        .withPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                ServerUtility.showValidationAlert(requireActivity(), "Please enable notification permission");
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {

                            }
                        }).check();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textViewSelectedLocation.setText(session.selectedCity());
        // A logged-in user gets the city picker sheet, which receives this fragment. A guest is
        // sent to the email login screen with isFromCart set to true.
        constraintLayoutCitySelection.setOnClickListener(v -> {
            if (session.isLogin()) {
                SelectCityBottomSheet.getInstance(FragmentNewDashBoard.this).show(getParentFragmentManager(), "dialog");
            } else {
                Intent intent = new Intent(context, ActivityEmailLogin.class);
                intent.putExtra("isFromCart", true);
                startActivity(intent);
            }
        });
    }


    /**
     * Each resume resets the menuClick flag and restarts the main slider, which a single-image
     * load may have stopped. A new home load starts only when none is in progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resets the menuClick preference to false on every resume.
        session.setPrefValue("menuClick", false);
        sliderLayout.startAutoCycle(); // Start automatic sliding again
        // isLoading guards the whole home-plus-cart cycle. It is set here and cleared only by the
        // getCart response, a failure of either request, an offline or unsuccessful home load,
        // the maintenance branch or a tap on the
        // delivery bar. While it stays true, coming back to this screen does not refetch, and taps
        // on the home popup image are ignored.
        if (!isLoading) {
            isLoading = true;
            getHomeData();
        }

    }

    /**
     * Applies the app language to this fragment's resources. A manual choice uses the stored Lang
     * tag. Without a manual choice, the stored tag is synced with the system language, but only
     * for English-family codes or "ar", and in that case the configuration is left unchanged. The
     * method also replaces the session field with a new Session built from the given context.
     */
    public void setLocale(Context context) {
        session = new Session(context);
        if (session.getPrefBooleanValue("isManual")) {
            // The manual path only runs when a Lang value is stored. When none is stored, nothing
            // here touches the configuration.
            if (!session.getStringValue("Lang").isEmpty()) {
                String languageToLoad = session.getStringValue("Lang");
                String languageNameNative = session.getStringValue("LangName");
                if (languageToLoad.isEmpty()) {
                    session.setStringValue("Lang", "en-gb");
                }
                // Writes "English" to LangName when no display name is stored.
                if (languageNameNative.isEmpty()) {
                    session.setStringValue("LangName", "English");
                }
                Log.e("Current::", session.getStringValue("LangName"));
                Log.e("lang::", session.getStringValue("Lang"));
                // Builds the locale from the stored tag as it stands and makes it the process-wide
                // default, then copies the current configuration so that only the locale, font
                // scale and direction change.
                Locale locale = new Locale(session.getStringValue("Lang"));
                Locale.setDefault(locale);
                Configuration config = new Configuration(getResources().getConfiguration());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                // Forces a font scale of 1.0, so the system font size setting does not enlarge
                // text on this screen.
                config.fontScale = 1.0f;
                // Sets the layout direction from the locale. For example, "ar" gives a
                // right-to-left layout.
                config.setLayoutDirection(locale);
                requireContext().createConfigurationContext(config);
                // Updates the fragment's resources in place. Since this runs before inflation, the
                // layout strings and direction come from the chosen locale.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } else {
            // Without a manual choice, isManual is written as false. The language is then taken
            // from the system configuration, using the first entry of the locale list on Android N
            // and later.
            session.setPrefValue("isManual", false);
            Locale currentLocale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                currentLocale = Resources.getSystem().getConfiguration().locale;
            }
            // Adopts the system language only when it contains "en" or equals "ar", and writes it
            // only when it differs from the stored value. For example, a system language "ar" with
            // a stored "en" becomes "ar", while a system language "fr" leaves Lang unchanged.
            if (currentLocale != null && (currentLocale.getLanguage().contains("en") || currentLocale.getLanguage().equals("ar"))) {
                if (!session.getStringValue("Lang").equals(currentLocale.getLanguage())) {
                    session.setStringValue("Lang", currentLocale.getLanguage());
                }
            }
        }
    }

    /**
     * Runs one full home load. When online, it shows the progress dialog, requests the home
     * payload in the stored language and rebuilds every section in the callback. On success it
     * leaves the progress dialog open and calls getCart, which closes it and clears isLoading.
     * Offline, it only clears isLoading. Either way, Adjust.trackEvent is called right after
     * enqueue with the current adjustEvent, before any response arrives.
     */
    public void getHomeData() {
        try {
            if (ServerUtility.isOnline(context)) {
                // A new event is created for each load, tagged with user_id, which is the login
                // email or "Guest".
                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getBannerClick());
                adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
                // Creates a new progress dialog for each load. getCart hides this same field once
                // the cart response arrives.
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

                // The holder is created first because the client factory takes it as an argument.
                // The service built from that client is then stored in the holder, and the request
                // is made through get().
                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
                holder.get().getHomeData(session.getPrefValue("Lang")).enqueue(new Callback<ResponseHomePage>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseHomePage> call, @NonNull Response<ResponseHomePage> response) {
                        // A 500 response is recorded through the Firebase helper along with the
                        // request URL. Processing then continues, and because the body is null in
                        // that case, the load ends in the unsuccessful branch below.
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        try {
                            // Only a non-null body with success 1 rebuilds the screen. Anything
                            // else clears isLoading and hides the progress dialog.
                            if (response.body() != null && response.body().getSuccess() == 1) {
                                // Every section list is emptied before it is refilled, so sections
                                // missing from this response end up empty and are hidden by the
                                // visibility checks further down.
                                arrayListMainCategory.clear();
                                arrayListRecommended.clear();
                                arrayListPromotions.clear();
                                arrayListPopular.clear();
                                arrayListBuyAgain.clear();
                                arrayListNewArrivals.clear();
                                arrayListBestHomeProduct.clear();
                                arrayListBestHomeProductTwo.clear();
                                arrayListRecentView.clear();
                                arrayListMainCategory.clear();
                                if (response.body().getData() != null) {
                                    // Maintenance mode "0" means normal operation. Any other value
                                    // skips the section rebuild and goes to the maintenance
                                    // redirect.
                                    if (response.body().getData().getAndroidMaintenanceMode().equals("0")) {
                                        if (response.body().getData() != null) {
                                            // Categories are added to the adapter's list and also
                                            // saved to the session.
                                            arrayListMainCategory.addAll(response.body().getData().getCategories());
                                            session.setCategoryData(arrayListMainCategory);
                                        }
                                        // Main banners: the container is shown only when there are
                                        // images, and the slider is emptied before slides are
                                        // added, so repeated loads do not pile up duplicate
                                        // slides.
                                        if (response.body().getData().getBanners() != null) {
                                            if (!response.body().getData().getBanners().getImages().isEmpty()) {
                                                relativeLayoutSlider.setVisibility(View.VISIBLE);
                                            } else {
                                                relativeLayoutSlider.setVisibility(View.GONE);
                                            }
                                            sliderLayout.removeAllSliders();
                                            try {
                                                for (Image imageBanner : response.body().getData().getBanners().getImages()) {
                                                    // The image count is the same for every pass of the
                                                    // loop, so each pass makes the same choice. With 1
                                                    // image, auto-cycling stops, the indicator is hidden
                                                    // and a no-op transformer is set so the slide stays
                                                    // static. With 3 images, the indicator is shown and
                                                    // auto-cycling runs.
                                                    if (response.body().getData().getBanners().getImages().size() == 1) {
                                                        sliderLayout.stopAutoCycle();
                                                        sliderLayout.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                                        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                                                            @Override
                                                            protected void onTransform(View view, float v) {

                                                            }
                                                        });
                                                    } else {
                                                        sliderLayout.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                                        sliderLayout.startAutoCycle();
                                                    }
                                                    SliderView sliderView = new SliderView(context);
                                                    // For main banners only, an empty image URL is
                                                    // skipped, so the slide is added without an image.
                                                    // The Cta sliders below pass the URL without this
                                                    // check.
                                                    if (!imageBanner.getImage().isEmpty()) {
                                                        sliderView.image(imageBanner.getImage());
                                                    }
                                                    // Taps are routed by substring match on the link
                                                    // type, and the first match wins: "category", then
                                                    // "external", then "refer_a_friend", and any other
                                                    // type opens the product detail with the link used
                                                    // as the product id.
                                                    sliderView.setOnSliderClickListener(v -> {
                                                        adjustEvent.addCallbackParameter("banner_type", imageBanner.getLinkType());
                                                        // Category banners can open in three ways. With
                                                        // subcategories, the link is parsed as the id and
                                                        // the banner name is sent along with the
                                                        // hasSubCategory and isFromBanner flags. Otherwise a
                                                        // parentId other than "0" opens the parent category,
                                                        // named by parentName or, if that is empty, by the
                                                        // banner name. Otherwise a non-empty link is used as
                                                        // the id. For example, link "12" with parentId "0"
                                                        // and no subcategories opens category 12.
                                                        if (imageBanner.getLinkType().contains("category")) {
                                                            try {
                                                                Intent intent = new Intent(context, ActivityProductList.class);
                                                                if (!imageBanner.getSubCategories().isEmpty()) {
                                                                    intent.putExtra("hasSubCategory", true);
                                                                    intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                    intent.putExtra("isFromBanner", true);
                                                                    intent.putExtra("category_name", imageBanner.getName());
                                                                    context.startActivity(intent);
                                                                } else {
                                                                    if (!imageBanner.getParentId().equals("0")) {
                                                                        intent.putExtra("category_id", Integer.parseInt(imageBanner.getParentId()));
                                                                        if (imageBanner.getParentName().isEmpty()) {
                                                                            intent.putExtra("category_name", imageBanner.getName());
                                                                        } else {
                                                                            intent.putExtra("category_name", imageBanner.getParentName());
                                                                        }
                                                                        context.startActivity(intent);
                                                                    } else {
                                                                        if (!imageBanner.getLink().isEmpty()) {
                                                                            intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                            if (imageBanner.getParentName().isEmpty()) {
                                                                                intent.putExtra("category_name", imageBanner.getName());
                                                                            } else {
                                                                                intent.putExtra("category_name", imageBanner.getParentName());
                                                                            }
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            // A banner with no subcategories, parentId "0" and
                                                                            // an empty link shows an alert instead of
                                                                            // navigating.
                                                                            ServerUtility.showValidationAlert(requireActivity(), "Specified category does not exist!");
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // A link that is not a number makes Integer.parseInt
                                                                // throw. The exception is printed here, and the tap
                                                                // does nothing.
                                                                e.printStackTrace();
                                                            }
                                                        } else if (imageBanner.getLinkType().contains("external")) {
                                                            // External banners open their link only when it is
                                                            // non-null and non-empty; otherwise the tap does
                                                            // nothing.
                                                            if (imageBanner.getLink() != null && !imageBanner.getLink().isEmpty()) {
                                                                ServerUtility.openUrl(context, imageBanner.getLink());
                                                            }
                                                        } else if (imageBanner.getLinkType().contains("refer_a_friend")) {
                                                            Intent i = new Intent(context, ActivityReferFriend.class);
                                                            context.startActivity(i);
                                                        } else {
                                                            // Any link type that matches none of the checks
                                                            // above is treated as a product, and the raw link
                                                            // string is passed unparsed as the product id.
                                                            Intent intent = new Intent(context, ActivityProductDetail.class);
                                                            intent.putExtra("product_id", imageBanner.getLink());
                                                            context.startActivity(intent);
                                                        }

                                                    });
                                                    sliderLayout.addSlider(sliderView);
                                                }
                                            } catch (Exception e) {
                                                // An exception inside the loop ends it, so the
                                                // slides after the one that failed are not added.
                                                // The ones already added stay.
                                                e.printStackTrace();
                                            }
                                            // Set indicator colors
                                            sliderLayout.getPagerIndicator().setDefaultIndicatorColor(context.getResources().getColor(R.color.colorRed), context.getResources().getColor(R.color.colorWhite));
                                            // Set animation duration if needed
                                            sliderLayout.setDuration(4000);
                                        } else {
                                            relativeLayoutSlider.setVisibility(View.GONE);
                                        }
                                        // Sets the recommended title and adds its products.
                                        // Whether the section is shown is decided after every list
                                        // has been filled.
                                        if (response.body().getData().getRecommended() != null) {
                                            textViewRecommendedTitle.setText(response.body().getData().getRecommended().getTitle());
                                            arrayListRecommended.addAll(response.body().getData().getRecommended().getProducts());
                                        }
                                        // Cta1 fills sliderBannerSlideLayout, using the same
                                        // single-image and tap routing as the main banners. Its
                                        // container is shown only when the image list is non-null
                                        // and non-empty, and it is hidden in every other case.
                                        if (response.body().getData().getCta1() != null) {
                                            if (response.body().getData().getCta1().getImages() != null && !response.body().getData().getCta1().getImages().isEmpty()) {
                                                relativeLayoutBannerSlide.setVisibility(View.VISIBLE);
                                                sliderBannerSlideLayout.removeAllSliders();
                                                try {
                                                    for (Image imageBanner : response.body().getData().getCta1().getImages()) {
                                                        if (response.body().getData().getCta1().getImages().size() == 1) {
                                                            sliderBannerSlideLayout.stopAutoCycle();
                                                            sliderBannerSlideLayout.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                                            sliderBannerSlideLayout.setPagerTransformer(false, new BaseTransformer() {
                                                                @Override
                                                                protected void onTransform(View view, float v) {

                                                                }
                                                            });
                                                        } else {
                                                            sliderBannerSlideLayout.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                                            sliderBannerSlideLayout.startAutoCycle();
                                                        }
                                                        SliderView sliderView = new SliderView(context);
                                                        sliderView.image(imageBanner.getImage());
                                                        sliderView.setOnSliderClickListener(v -> {
                                                            adjustEvent.addCallbackParameter("banner_type", imageBanner.getLinkType());
                                                            if (imageBanner.getLinkType().contains("category")) {
                                                                try {
                                                                    Intent intent = new Intent(context, ActivityProductList.class);
                                                                    if (!imageBanner.getSubCategories().isEmpty()) {
                                                                        intent.putExtra("hasSubCategory", true);
                                                                        intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                        intent.putExtra("isFromBanner", true);
                                                                        intent.putExtra("category_name", imageBanner.getName());
                                                                        context.startActivity(intent);
                                                                    } else {
                                                                        if (!imageBanner.getParentId().equals("0")) {
                                                                            intent.putExtra("category_id", Integer.parseInt(imageBanner.getParentId()));
                                                                            if (imageBanner.getParentName().isEmpty()) {
                                                                                intent.putExtra("category_name", imageBanner.getName());
                                                                            } else {
                                                                                intent.putExtra("category_name", imageBanner.getParentName());
                                                                            }
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            if (!imageBanner.getLink().isEmpty()) {
                                                                                intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                                if (imageBanner.getParentName().isEmpty()) {
                                                                                    intent.putExtra("category_name", imageBanner.getName());
                                                                                } else {
                                                                                    intent.putExtra("category_name", imageBanner.getParentName());
                                                                                }
                                                                                context.startActivity(intent);
                                                                            } else {
                                                                                ServerUtility.showValidationAlert(requireActivity(), "Specified category does not exist!");
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("external")) {
                                                                if (imageBanner.getLink() != null && !imageBanner.getLink().isEmpty()) {
                                                                    ServerUtility.openUrl(context, imageBanner.getLink());
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("refer_a_friend")) {
                                                                Intent i = new Intent(context, ActivityReferFriend.class);
                                                                context.startActivity(i);
                                                            } else {
                                                                Intent intent = new Intent(context, ActivityProductDetail.class);
                                                                intent.putExtra("product_id", imageBanner.getLink());
                                                                context.startActivity(intent);
                                                            }
                                                        });
                                                        // Unlike the other sliders, this one sets its
                                                        // indicator colours once for every slide inside the
                                                        // loop. The result is the same colours.
                                                        sliderBannerSlideLayout.getPagerIndicator().setDefaultIndicatorColor(context.getResources().getColor(R.color.colorRed), context.getResources().getColor(R.color.colorWhite));
                                                        sliderBannerSlideLayout.addSlider(sliderView);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Set animation duration if needed
                                                sliderBannerSlideLayout.setDuration(4000);
                                            } else {
                                                relativeLayoutBannerSlide.setVisibility(View.GONE);
                                            }
                                        } else {
                                            relativeLayoutBannerSlide.setVisibility(View.GONE);
                                        }
                                        // The promotions, popular and buy-again blocks all follow
                                        // the same pattern: the title is set whenever the block
                                        // exists, and products are added only when their list is
                                        // non-null.
                                        if (response.body().getData().getPromotions() != null) {
                                            textViewPromotionsTitle.setText(response.body().getData().getPromotions().getTitle());
                                            if (response.body().getData().getPromotions().getProducts() != null) {
                                                arrayListPromotions.addAll(response.body().getData().getPromotions().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getPopular() != null) {
                                            textViewPopularTitle.setText(response.body().getData().getPopular().getTitle());
                                            if (response.body().getData().getPopular().getProducts() != null) {
                                                arrayListPopular.addAll(response.body().getData().getPopular().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getBuyAgain() != null) {
                                            textViewBuyAgainTitle.setText(response.body().getData().getBuyAgain().getTitle());
                                            if (response.body().getData().getBuyAgain().getProducts() != null) {
                                                arrayListBuyAgain.addAll(response.body().getData().getBuyAgain().getProducts());
                                            }
                                        }
                                        // Cta2 fills sliderBannerSlide inside
                                        // relativeLayoutBanner, using the same rules as Cta1:
                                        // shown only with a non-empty image list, and hidden
                                        // otherwise.
                                        if (response.body().getData().getCta2() != null) {
                                            if (response.body().getData().getCta2().getImages() != null && !response.body().getData().getCta2().getImages().isEmpty()) {
                                                relativeLayoutBanner.setVisibility(View.VISIBLE);
                                                sliderBannerSlide.removeAllSliders();
                                                try {
                                                    for (Image imageBanner : response.body().getData().getCta2().getImages()) {
                                                        if (response.body().getData().getCta2().getImages().size() == 1) {
                                                            sliderBannerSlide.stopAutoCycle();
                                                            sliderBannerSlide.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                                            sliderBannerSlide.setPagerTransformer(false, new BaseTransformer() {
                                                                @Override
                                                                protected void onTransform(View view, float v) {

                                                                }
                                                            });
                                                        } else {
                                                            sliderBannerSlide.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                                            sliderBannerSlide.startAutoCycle();
                                                        }
                                                        SliderView sliderView = new SliderView(context);
                                                        sliderView.image(imageBanner.getImage());
                                                        sliderView.setOnSliderClickListener(v -> {
                                                            adjustEvent.addCallbackParameter("banner_type", imageBanner.getLinkType());
                                                            if (imageBanner.getLinkType().contains("category")) {
                                                                try {
                                                                    Intent intent = new Intent(context, ActivityProductList.class);
                                                                    if (!imageBanner.getSubCategories().isEmpty()) {
                                                                        intent.putExtra("hasSubCategory", true);
                                                                        intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                        intent.putExtra("isFromBanner", true);
                                                                        intent.putExtra("category_name", imageBanner.getName());
                                                                        context.startActivity(intent);
                                                                    } else {
                                                                        if (!imageBanner.getParentId().equals("0")) {
                                                                            intent.putExtra("category_id", Integer.parseInt(imageBanner.getParentId()));
                                                                            if (imageBanner.getParentName().isEmpty()) {
                                                                                intent.putExtra("category_name", imageBanner.getName());
                                                                            } else {
                                                                                intent.putExtra("category_name", imageBanner.getParentName());
                                                                            }
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            if (!imageBanner.getLink().isEmpty()) {
                                                                                intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                                if (imageBanner.getParentName().isEmpty()) {
                                                                                    intent.putExtra("category_name", imageBanner.getName());
                                                                                } else {
                                                                                    intent.putExtra("category_name", imageBanner.getParentName());
                                                                                }
                                                                                context.startActivity(intent);
                                                                            } else {
                                                                                ServerUtility.showValidationAlert(requireActivity(), "Specified category does not exist!");
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("external")) {
                                                                if (imageBanner.getLink() != null && !imageBanner.getLink().isEmpty()) {
                                                                    ServerUtility.openUrl(context, imageBanner.getLink());
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("refer_a_friend")) {
                                                                Intent i = new Intent(context, ActivityReferFriend.class);
                                                                context.startActivity(i);
                                                            } else {
                                                                Intent intent = new Intent(context, ActivityProductDetail.class);
                                                                intent.putExtra("product_id", imageBanner.getLink());
                                                                context.startActivity(intent);
                                                            }
                                                        });
                                                        sliderBannerSlide.addSlider(sliderView);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                sliderBannerSlide.getPagerIndicator().setDefaultIndicatorColor(context.getResources().getColor(R.color.colorRed), context.getResources().getColor(R.color.colorWhite));
                                                // Set animation duration if needed
                                                sliderBannerSlide.setDuration(4000);
                                            } else {
                                                relativeLayoutBanner.setVisibility(View.GONE);
                                            }
                                        } else {
                                            relativeLayoutBanner.setVisibility(View.GONE);
                                        }
                                        if (response.body().getData().getNewArrivals() != null) {
                                            textViewNewArrivalsTitle.setText(response.body().getData().getNewArrivals().getTitle());
                                            if (response.body().getData().getNewArrivals().getProducts() != null) {
                                                arrayListNewArrivals.addAll(response.body().getData().getNewArrivals().getProducts());
                                            }
                                        }
                                        // Cta3 fills sliderBannerSlider inside
                                        // relativeLayoutBannerSlider, using the same rules as
                                        // Cta1. The only difference is that the multi-image case
                                        // starts cycling before it shows the indicator.
                                        if (response.body().getData().getCta3() != null) {
                                            if (response.body().getData().getCta3().getImages() != null && !response.body().getData().getCta3().getImages().isEmpty()) {
                                                relativeLayoutBannerSlider.setVisibility(View.VISIBLE);
                                                sliderBannerSlider.removeAllSliders();
                                                try {
                                                    for (Image imageBanner : response.body().getData().getCta3().getImages()) {
                                                        if (response.body().getData().getCta3().getImages().size() == 1) {
                                                            sliderBannerSlider.stopAutoCycle();
                                                            sliderBannerSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                                            sliderBannerSlider.setPagerTransformer(false, new BaseTransformer() {
                                                                @Override
                                                                protected void onTransform(View view, float v) {

                                                                }
                                                            });
                                                        } else {
                                                            sliderBannerSlider.startAutoCycle();
                                                            sliderBannerSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                                        }
                                                        SliderView sliderView = new SliderView(context);
                                                        sliderView.image(imageBanner.getImage());
                                                        sliderView.setOnSliderClickListener(v -> {
                                                            adjustEvent.addCallbackParameter("banner_type", imageBanner.getLinkType());
                                                            if (imageBanner.getLinkType().contains("category")) {
                                                                try {
                                                                    Intent intent = new Intent(context, ActivityProductList.class);
                                                                    if (!imageBanner.getSubCategories().isEmpty()) {
                                                                        intent.putExtra("hasSubCategory", true);
                                                                        intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                        intent.putExtra("isFromBanner", true);
                                                                        intent.putExtra("category_name", imageBanner.getName());
                                                                        context.startActivity(intent);
                                                                    } else {
                                                                        if (!imageBanner.getParentId().equals("0")) {
                                                                            intent.putExtra("category_id", Integer.parseInt(imageBanner.getParentId()));
                                                                            if (imageBanner.getParentName().isEmpty()) {
                                                                                intent.putExtra("category_name", imageBanner.getName());
                                                                            } else {
                                                                                intent.putExtra("category_name", imageBanner.getParentName());
                                                                            }
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            if (!imageBanner.getLink().isEmpty()) {
                                                                                intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                                if (imageBanner.getParentName().isEmpty()) {
                                                                                    intent.putExtra("category_name", imageBanner.getName());
                                                                                } else {
                                                                                    intent.putExtra("category_name", imageBanner.getParentName());
                                                                                }
                                                                                context.startActivity(intent);
                                                                            } else {
                                                                                ServerUtility.showValidationAlert(requireActivity(), "Specified category does not exist!");
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("external")) {
                                                                if (imageBanner.getLink() != null && !imageBanner.getLink().isEmpty()) {
                                                                    ServerUtility.openUrl(context, imageBanner.getLink());
                                                                }
                                                            } else if (imageBanner.getLinkType().contains("refer_a_friend")) {
                                                                Intent i = new Intent(context, ActivityReferFriend.class);
                                                                context.startActivity(i);
                                                            } else {
                                                                Intent intent = new Intent(context, ActivityProductDetail.class);
                                                                intent.putExtra("product_id", imageBanner.getLink());
                                                                context.startActivity(intent);
                                                            }
                                                        });
                                                        sliderBannerSlider.addSlider(sliderView);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                sliderBannerSlider.getPagerIndicator().setDefaultIndicatorColor(context.getResources().getColor(R.color.colorRed), context.getResources().getColor(R.color.colorWhite));
                                                // Set animation duration if needed
                                                sliderBannerSlider.setDuration(4000);
                                            } else {
                                                relativeLayoutBannerSlider.setVisibility(View.GONE);
                                            }
                                        } else {
                                            relativeLayoutBannerSlider.setVisibility(View.GONE);
                                        }
                                        // Best products 1 feed arrayListBestHomeProduct, which
                                        // backs recyclerViewProductsOne.
                                        if (response.body().getData().getBestProducts1() != null) {
                                            textViewProductsOneTitle.setText(response.body().getData().getBestProducts1().getTitle());
                                            if (response.body().getData().getBestProducts1().getProducts() != null) {
                                                arrayListBestHomeProduct.addAll(response.body().getData().getBestProducts1().getProducts());
                                            }
                                        }
                                        // For Cta4, only the presence of the object decides
                                        // visibility. The image list is not checked first, so an
                                        // empty list leaves the container visible with no slides.
                                        if (response.body().getData().getCta4() != null) {
                                            relativeLayoutSliderLast.setVisibility(View.VISIBLE);
                                            sliderLayoutLast.removeAllSliders();
                                            try {
                                                for (Image imageBanner : response.body().getData().getCta4().getImages()) {
                                                    if (response.body().getData().getCta4().getImages().size() == 1) {
                                                        sliderLayoutLast.stopAutoCycle();
                                                        sliderLayoutLast.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                                        sliderLayoutLast.setPagerTransformer(false, new BaseTransformer() {
                                                            @Override
                                                            protected void onTransform(View view, float v) {

                                                            }
                                                        });
                                                    } else {
                                                        sliderLayoutLast.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                                        sliderLayoutLast.startAutoCycle();
                                                    }
                                                    SliderView sliderView = new SliderView(context);
                                                    sliderView.image(imageBanner.getImage());
                                                    sliderView.setOnSliderClickListener(v -> {
                                                        adjustEvent.addCallbackParameter("banner_type", imageBanner.getLinkType());
                                                        if (imageBanner.getLinkType().contains("category")) {
                                                            try {
                                                                Intent intent = new Intent(context, ActivityProductList.class);
                                                                if (!imageBanner.getSubCategories().isEmpty()) {
                                                                    intent.putExtra("hasSubCategory", true);
                                                                    intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                    intent.putExtra("isFromBanner", true);
                                                                    intent.putExtra("category_name", imageBanner.getName());
                                                                    context.startActivity(intent);
                                                                } else {
                                                                    if (!imageBanner.getParentId().equals("0")) {
                                                                        intent.putExtra("category_id", Integer.parseInt(imageBanner.getParentId()));
                                                                        if (imageBanner.getParentName().isEmpty()) {
                                                                            intent.putExtra("category_name", imageBanner.getName());
                                                                        } else {
                                                                            intent.putExtra("category_name", imageBanner.getParentName());
                                                                        }
                                                                        context.startActivity(intent);
                                                                    } else {
                                                                        if (!imageBanner.getLink().isEmpty()) {
                                                                            intent.putExtra("category_id", Integer.parseInt(imageBanner.getLink()));
                                                                            if (imageBanner.getParentName().isEmpty()) {
                                                                                intent.putExtra("category_name", imageBanner.getName());
                                                                            } else {
                                                                                intent.putExtra("category_name", imageBanner.getParentName());
                                                                            }
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            ServerUtility.showValidationAlert(requireActivity(), "Specified category does not exist!");
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else if (imageBanner.getLinkType().contains("external")) {
                                                            if (imageBanner.getLink() != null && !imageBanner.getLink().isEmpty()) {
                                                                ServerUtility.openUrl(context, imageBanner.getLink());
                                                            }

                                                        } else if (imageBanner.getLinkType().contains("refer_a_friend")) {
                                                            Intent i = new Intent(context, ActivityReferFriend.class);
                                                            context.startActivity(i);
                                                        } else {
                                                            Intent intent = new Intent(context, ActivityProductDetail.class);
                                                            intent.putExtra("product_id", imageBanner.getLink());
                                                            context.startActivity(intent);
                                                        }
                                                    });
                                                    sliderLayoutLast.addSlider(sliderView);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Set indicator colors
                                            sliderLayoutLast.getPagerIndicator().setDefaultIndicatorColor(context.getResources().getColor(R.color.colorRed), context.getResources().getColor(R.color.colorWhite));
                                            // Set animation duration if needed
                                            sliderLayoutLast.setDuration(4000);
                                        } else {
                                            relativeLayoutSliderLast.setVisibility(View.GONE);
                                        }
                                        // Best products 2 feed arrayListBestHomeProductTwo, which
                                        // backs recyclerViewProductsTwo. Recently viewed products
                                        // feed arrayListRecentView.
                                        if (response.body().getData().getBestProducts2() != null) {
                                            textViewProductsTwoTitle.setText(response.body().getData().getBestProducts2().getTitle());
                                            if (response.body().getData().getBestProducts2().getProducts() != null) {
                                                arrayListBestHomeProductTwo.addAll(response.body().getData().getBestProducts2().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getRecentlyViewed() != null) {
                                            textViewRecentViewTitle.setText(response.body().getData().getRecentlyViewed().getTitle());
                                            if (response.body().getData().getRecentlyViewed().getProducts() != null) {
                                                arrayListRecentView.addAll(response.body().getData().getRecentlyViewed().getProducts());
                                            }
                                        }

                                        // Visibility is decided only after every list has been
                                        // filled: a title and its list appear together only when
                                        // the list has items. The recommended section toggles
                                        // itemPicker rather than recyclerViewRecommended.
                                        if (!arrayListRecommended.isEmpty()) {
                                            textViewRecommendedTitle.setVisibility(View.VISIBLE);
                                            itemPicker.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewRecommendedTitle.setVisibility(View.GONE);
                                            itemPicker.setVisibility(View.GONE);
                                        }
                                        // The promotions and popular sections also show or hide
                                        // their decorative animation together with their title and
                                        // list.
                                        if (!arrayListPromotions.isEmpty()) {
                                            textViewPromotionsTitle.setVisibility(View.VISIBLE);
                                            recyclerViewPromotions.setVisibility(View.VISIBLE);
                                            animationHot.setVisibility(View.VISIBLE);
                                        } else {
                                            animationHot.setVisibility(View.GONE);
                                            textViewPromotionsTitle.setVisibility(View.GONE);
                                            recyclerViewPromotions.setVisibility(View.GONE);
                                        }
                                        if (!arrayListPopular.isEmpty()) {
                                            textViewPopularTitle.setVisibility(View.VISIBLE);
                                            recyclerViewPopular.setVisibility(View.VISIBLE);
                                            animationNotify.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewPopularTitle.setVisibility(View.GONE);
                                            recyclerViewPopular.setVisibility(View.GONE);
                                            animationNotify.setVisibility(View.GONE);
                                        }
                                        if (!arrayListBuyAgain.isEmpty()) {
                                            textViewBuyAgainTitle.setVisibility(View.VISIBLE);
                                            recyclerViewBuyAgain.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewBuyAgainTitle.setVisibility(View.GONE);
                                            recyclerViewBuyAgain.setVisibility(View.GONE);
                                        }
                                        if (!arrayListNewArrivals.isEmpty()) {
                                            textViewNewArrivalsTitle.setVisibility(View.VISIBLE);
                                            recyclerViewNewArrivals.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewNewArrivalsTitle.setVisibility(View.GONE);
                                            recyclerViewNewArrivals.setVisibility(View.GONE);
                                        }

                                        if (!arrayListBestHomeProduct.isEmpty()) {
                                            textViewProductsOneTitle.setVisibility(View.VISIBLE);
                                            recyclerViewProductsOne.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewProductsOneTitle.setVisibility(View.GONE);
                                            recyclerViewProductsOne.setVisibility(View.GONE);
                                        }
                                        if (!arrayListBestHomeProductTwo.isEmpty()) {
                                            textViewProductsTwoTitle.setVisibility(View.VISIBLE);
                                            recyclerViewProductsTwo.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewProductsTwoTitle.setVisibility(View.GONE);
                                            recyclerViewProductsTwo.setVisibility(View.GONE);
                                        }
                                        if (!arrayListRecentView.isEmpty()) {
                                            textViewRecentViewTitle.setVisibility(View.VISIBLE);
                                            recyclerViewRecentView.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewRecentViewTitle.setVisibility(View.GONE);
                                            recyclerViewRecentView.setVisibility(View.GONE);
                                        }
                                        // The home popup is a one-shot flag. It is cleared before
                                        // showing, so a load shows the popup at most once per time
                                        // the flag is set, and only the first popup entry is used.
                                        // An empty popup list still consumes the flag.
                                        if (session.getPrefBooleanValue("isPopUpShow")) {
                                            session.setPrefValue("isPopUpShow", false);
                                            if (!response.body().getData().getPopup().isEmpty()) {
                                                showPopUp(context, response.body().getData().getPopup().get(0).getImage(), response.body().getData().getPopup().get(0).getLinkType(), response.body().getData().getPopup().get(0).getName(), response.body().getData().getPopup().get(0).getLink());
                                            }
                                        }
                                        // Both branches store the server's product count. For
                                        // example, 5 stores 5 and 0 stores 0. getCart later
                                        // overwrites this value with the cart's own total.
                                        if (response.body().getData().getCartCountProducts() != 0) {
                                            session.setPrefValue("cartCount", response.body().getData().getCartCountProducts());
                                        } else {
                                            session.setPrefValue("cartCount", 0);
                                        }
                                    } else {
                                        // In maintenance mode, isLoading is cleared and the
                                        // progress dialog hidden. A non-empty message is converted
                                        // from HTML to plain text before the redirect. The adapter
                                        // refresh, popup fields, cart request and order handling
                                        // that follow still run, because they come after this
                                        // branch inside the success check.
                                        isLoading = false;
                                        ServerUtility.hideProgressbar(progressDialog);
                                        if (!Objects.requireNonNull(response.body()).getData().getMaintenanceMessage().isEmpty()) {
                                            ServerUtility.redirectMaintenance(context, String.valueOf(Html.fromHtml(response.body().getData().getMaintenanceMessage())));
                                        }
                                    }
                                }
                                // Notifies all nine adapters after the lists have been rebuilt.
                                // Without this, the lists would show stale or cleared rows.
                                adapterPromotions.notifyDataSetChanged();
                                adapterOffers.notifyDataSetChanged();
                                adapterNewArrivals.notifyDataSetChanged();
                                adapterBestSellers.notifyDataSetChanged();
                                adapterBestProduct.notifyDataSetChanged();
                                adapterBuyAgain.notifyDataSetChanged();
                                adapterNewRecommended.notifyDataSetChanged();
                                adapterRecentView.notifyDataSetChanged();
                                adapterCategory.notifyDataSetChanged();
                                // The refer popup settings are stored before getCart starts, so
                                // the cart callback reads values from this response.
                                popupStatus = response.body().getData().getRefer_popup();
                                popupTitle = response.body().getData().getRefer_popup_title();
                                popupDescription = response.body().getData().getRefer_popup_message();
                                try {
                                    // The cart request is chained after the home load rather than
                                    // run alongside it. This keeps the progress dialog from this
                                    // load open until the cart response hides it.
                                    if (response.code() != 401) {
                                        getCart();
                                    } else {
                                        ServerUtility.hideProgressbar(progressDialog);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only a logged-in user with at least one order gets order
                                // handling. The first order is treated as the current one, and its
                                // id is stored for the delivery bar and the rating sheet.
                                if (session.isLogin() && !response.body().getData().getOrders().isEmpty()) {
                                    orderId = response.body().getData().getOrders().get(0).getOrderId();
                                    // The rating prompt is also a one-shot flag, cleared before it
                                    // is checked. It applies only when the first order's status
                                    // contains "Delivered".
                                    if (session.getPrefBooleanValue("isOrderRatePopUpShow")) {
                                        session.setPrefValue("isOrderRatePopUpShow", false);
                                        try {
                                            if (response.body().getData().getOrders().get(0).getStatus().contains("Delivered")) {
                                                try {
                                                    // Keeps the stored order in sync with the latest
                                                    // one. A missing or different stored order is
                                                    // replaced by a new unrated record. In every case,
                                                    // the sheet opens when reviewStatus is "0". For
                                                    // example, with stored "A" and a delivered "B" whose
                                                    // reviewStatus is "0", the store becomes B, unrated,
                                                    // and the sheet shows.
                                                    StoredOrder storedOrder = session.getStoredOrder();
                                                    if (storedOrder != null) {
                                                        if (!storedOrder.getOrderId().equals(orderId)) {
                                                            storedOrder = new StoredOrder();
                                                            storedOrder.setOrderId(orderId);
                                                            storedOrder.setRated(false);
                                                            session.setOrder(storedOrder);
                                                            if (response.body().getData().getOrders().get(0).getReviewStatus().equals("0")) {
                                                                RateOrderBottomSheetHomePage.getInstance(FragmentNewDashBoard.this, orderId).show(getParentFragmentManager(), "dialog");
                                                            }
                                                        } else {
                                                            if (response.body().getData().getOrders().get(0).getReviewStatus().equals("0")) {
                                                                RateOrderBottomSheetHomePage.getInstance(FragmentNewDashBoard.this, orderId).show(getParentFragmentManager(), "dialog");
                                                            }
                                                        }
                                                    } else {
                                                        storedOrder = new StoredOrder();
                                                        storedOrder.setOrderId(orderId);
                                                        storedOrder.setRated(false);
                                                        session.setOrder(storedOrder);
                                                        if (response.body().getData().getOrders().get(0).getReviewStatus().equals("0")) {
                                                            RateOrderBottomSheetHomePage.getInstance(FragmentNewDashBoard.this, orderId).show(getParentFragmentManager(), "dialog");
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // The delivery bar is hidden once the first order's status
                                        // contains Delivered, Cancelled or Failure, and shown for
                                        // any other status. For a guest or an empty order list,
                                        // the bar keeps its current visibility.
                                        if (response.body().getData().getOrders().get(0).getStatus().contains("Delivered") || response.body().getData().getOrders().get(0).getStatus().contains("Cancelled") || response.body().getData().getOrders().get(0).getStatus().contains("Failure")) {
                                            relativeLayoutDeliveryManBike.setVisibility(View.GONE);
                                        } else {
                                            relativeLayoutDeliveryManBike.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        // An exception while reading the order status also hides
                                        // the progress dialog, which the cart response may already
                                        // have done.
                                        ServerUtility.hideProgressbar(progressDialog);
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A null body or a success other than 1 ends the cycle here
                                // without calling getCart, so the lists keep their previous
                                // contents.
                                isLoading = false;
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        } catch (Exception e) {
                            // An exception anywhere in handling the response ends the cycle. Lists
                            // cleared before the exception stay empty until the next load.
                            isLoading = false;
                            ServerUtility.hideProgressbar(progressDialog);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseHomePage> call, Throwable t) {
                        t.printStackTrace();
                        Log.e("ERROR", ": ");
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            } else {
                // When offline, no request is made and isLoading is cleared, so the next resume
                // tries again.
                isLoading = false;
            }
            // Called on both the online and offline paths, right after the request is queued. On
            // the offline path it tracks whatever event the field already holds.
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            ServerUtility.hideProgressbar(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cart in the stored language and refills the shared cart list. It updates the
     * badge and the stored count and price, refreshes the product adapters, may show the refer
     * sheet, and clears isLoading, which ends the cycle getHomeData began. It relies on
     * popupStatus, popupTitle, popupDescription and progressDialog having been set by the home
     * load.
     */
    public void getCart() {
        try {
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(getContext(), token, holder).create(ApiInterface.class));
            holder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    // The progress dialog is hidden on every response, before the body is
                    // examined.
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // A null body, which Retrofit gives for any non-2xx code, skips the cart update
                    // below, including the adapter refresh and the refer sheet, and only clears
                    // isLoading.
                    if (response.body() != null) {
                        // The shared cart list is cleared in place, so all eight adapters holding
                        // it see the new contents after they are notified.
                        arrayListCart.clear();
                        // Success and failure responses both take products, count and price from
                        // data when data is present. They differ only when data is null: a success
                        // then resets the count and badge to 0, while a failure leaves them
                        // unchanged.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                imageViewCartIcon.setBadgeValue(response.body().getData().getTotalProductCount());
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                // Each total is copied into a new Total just so its title can be
                                // compared. A title containing "Sub-Total", or exactly equal to
                                // the Arabic-script literal, is stored as cartPrice, and later
                                // matches overwrite earlier ones. For example, totals "Sub-Total
                                // 10.000" and "Total 12.000" store "10.000".
                                for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                    Total totals = new Total();
                                    totals.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                    totals.setText(response.body().getData().getTotals().get(i).getText());
                                    if (totals.getTitle().contains("Sub-Total") || totals.getTitle().equals("الاجمالي")) {
                                        session.setPrefValue("cartPrice", totals.getText());
                                    }
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                                imageViewCartIcon.setBadgeValue(0);
                            }
                        } else {
                            if (response.body().getData() != null) {
                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListCart.addAll(response.body().getData().getProducts());
                                }
                                imageViewCartIcon.setBadgeValue(response.body().getData().getTotalProductCount());
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                    Total totals = new Total();
                                    totals.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                    totals.setText(response.body().getData().getTotals().get(i).getText());
                                    if (totals.getTitle().contains("Sub-Total") || totals.getTitle().equals("الاجمالي")) {
                                        session.setPrefValue("cartPrice", totals.getText());
                                    }
                                }
                            }
                        }
                        // Notifies the eight adapters that share the cart list. The category
                        // adapter does not hold the cart, so it is not notified here.
                        adapterPromotions.notifyDataSetChanged();
                        adapterOffers.notifyDataSetChanged();
                        adapterBestSellers.notifyDataSetChanged();
                        adapterBestProduct.notifyDataSetChanged();
                        adapterNewArrivals.notifyDataSetChanged();
                        adapterBuyAgain.notifyDataSetChanged();
                        adapterNewRecommended.notifyDataSetChanged();
                        adapterRecentView.notifyDataSetChanged();
                        try {
                            // The refer sheet needs popupStatus "1" from the home response and at
                            // least 24 hours since it was last shown. The timestamp is written
                            // before the sheet is shown, so the next load within that window skips
                            // it even if the sheet was dismissed at once.
                            if (popupStatus.equals("1") && canShowPopup()) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                prefs.edit().putLong("last_popup_timestamp", System.currentTimeMillis()).apply();
                                InAppBottomSheet.getInstance(FragmentNewDashBoard.this, popupTitle, popupDescription).show(getParentFragmentManager(), "dialog");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing isLoading here, after the adapters and the popup, ends the
                        // home-plus-cart cycle and lets the next resume reload.
                        isLoading = false;
                    } else {
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    isLoading = false;
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the current time with the stored timestamp of the last display. A missing key
     * defaults to 0, so the first check always passes. The window is computed in int: 24 × 60 × 60
     * × 1000 = 86,400,000 ms, well below the int limit. For example, a popup shown 23 hours ago
     * gives false, and one shown 24 or more hours ago gives true.
     */
    private boolean canShowPopup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        long lastShown = prefs.getLong("last_popup_timestamp", 0);
        long twentyFourHoursMs = 24 * 60 * 60 * 1000;
        return (System.currentTimeMillis() - lastShown) >= twentyFourHoursMs;
    }

    /**
     * Shows the home popup as a borderless dialog with a transparent background. The image loads
     * in the background, and the loading spinner stays visible until the load either succeeds or
     * fails.
     */
    public void showPopUp(Context context,
                          String image,
                          String linkType,
                          String name,
                          String link) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_homepage);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageViewClosePopUp = dialog.findViewById(R.id.imageViewClosePopUp);
        ImageView imageViewPopUp = dialog.findViewById(R.id.imageViewPopUp);
        ProgressBar progress_bar_loading = dialog.findViewById(R.id.progress_bar_loading);

        // Taps on the popup image are ignored while a load is running. Routing checks "category"
        // first, then "refer_a_friend", then "product", and opens anything else as a URL. A
        // category link that cannot be parsed returns early, without navigating and without
        // closing the dialog.
        imageViewPopUp.setOnClickListener(v -> {
            if (!isLoading) {
                if (linkType.contains("category")) {
                    Intent intent = new Intent(context, ActivityProductList.class);
                    try {
                        intent.putExtra("category_id", Integer.parseInt(link));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    intent.putExtra("category_name", name);
                    context.startActivity(intent);
                } else if (linkType.contains("refer_a_friend")) {
                    context.startActivity(new Intent(context, ActivityReferFriend.class));
                } else if (linkType.contains("product")) {
                    Intent intent = new Intent(context, ActivityProductDetail.class);
                    intent.putExtra("product_id", link);
                    context.startActivity(intent);
                }else {
                    ServerUtility.openUrl(context, link);
                }
                dialog.dismiss();
            }
        });

        // The close button only dismisses the dialog; it starts no navigation.
        imageViewClosePopUp.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Picasso loads the image into the popup view. Both success and error hide the spinner, so
        // a failed load leaves the dialog open with an empty image area.
        Picasso
                .with(context)
                .load(image)
                .into(imageViewPopUp, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progress_bar_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress_bar_loading.setVisibility(View.GONE);
                    }
                });

        // The dialog is shown at once, before the image arrives, so the spinner is visible while
        // the image loads.
        dialog.show();
    }

    /**
     * Reloads only the product and category lists from the same home endpoint. Titles, banners, section
     * visibility, popups and the cart are left untouched, and isLoading is not used as a guard.
     * With isFromRemove it shows the progress dialog and plays the success animation on any
     * response or failure.
     */
    public void getHomeDataFromList(boolean isFromRemove) {
        // Offline, no request is made and no progress is shown. Adjust.trackEvent is still called
        // with the current event.
        try {
            if (ServerUtility.isOnline(context)) {
                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getBannerClick());
                adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
                if (isFromRemove) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                }
                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
                holder.get().getHomeData(session.getPrefValue("Lang")).enqueue(new Callback<ResponseHomePage>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseHomePage> call, @NonNull Response<ResponseHomePage> response) {
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // With isFromRemove, the progress dialog is hidden and the success
                        // animation plays on every response, including error codes and
                        // unsuccessful bodies.
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressBarProfileSuccess.playAnimation();
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            // The listener removes itself when the animation ends, so repeated
                            // calls do not leave extra listeners on the view.
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }


                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBarProfileSuccess.setVisibility(View.GONE);
                                    progressBarProfileSuccess.removeAnimatorListener(this);
                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                }
                            });
                        }

                        // progressBarFav is hidden on every response, whether or not isFromRemove
                        // is set.
                        progressBarFav.setVisibility(View.GONE);
                        try {
                            // Only success 1 refreshes the lists. They are cleared and refilled in
                            // place, as in getHomeData, but the categories are not saved to the
                            // session here.
                            if (response.body() != null && response.body().getSuccess() == 1) {
                                arrayListMainCategory.clear();
                                arrayListRecommended.clear();
                                arrayListPromotions.clear();
                                arrayListPopular.clear();
                                arrayListBuyAgain.clear();
                                arrayListNewArrivals.clear();
                                arrayListBestHomeProduct.clear();
                                arrayListBestHomeProductTwo.clear();
                                arrayListRecentView.clear();
                                if (response.body().getData() != null) {
                                    if (response.body().getData().getAndroidMaintenanceMode().equals("0")) {
                                        arrayListMainCategory.addAll(response.body().getData().getCategories());

                                        if (response.body().getData().getRecommended() != null) {
                                            arrayListRecommended.addAll(response.body().getData().getRecommended().getProducts());
                                        }
                                        if (response.body().getData().getPromotions() != null) {
                                            if (response.body().getData().getPromotions().getProducts() != null) {
                                                arrayListPromotions.addAll(response.body().getData().getPromotions().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getPopular() != null) {
                                            if (response.body().getData().getPopular().getProducts() != null) {
                                                arrayListPopular.addAll(response.body().getData().getPopular().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getBuyAgain() != null) {
                                            if (response.body().getData().getBuyAgain().getProducts() != null) {
                                                arrayListBuyAgain.addAll(response.body().getData().getBuyAgain().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getNewArrivals() != null) {
                                            if (response.body().getData().getNewArrivals().getProducts() != null) {
                                                arrayListNewArrivals.addAll(response.body().getData().getNewArrivals().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getBestProducts1() != null) {
                                            if (response.body().getData().getBestProducts1().getProducts() != null) {
                                                arrayListBestHomeProduct.addAll(response.body().getData().getBestProducts1().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getBestProducts2() != null) {
                                            if (response.body().getData().getBestProducts2().getProducts() != null) {
                                                arrayListBestHomeProductTwo.addAll(response.body().getData().getBestProducts2().getProducts());
                                            }
                                        }
                                        if (response.body().getData().getRecentlyViewed() != null) {
                                            if (response.body().getData().getRecentlyViewed().getProducts() != null) {
                                                arrayListRecentView.addAll(response.body().getData().getRecentlyViewed().getProducts());
                                            }
                                        }
                                    } else {
                                        // In maintenance mode, isLoading is cleared, the progress
                                        // dialog hidden and the maintenance redirect opened, as in
                                        // getHomeData. The adapter refresh below still runs, on
                                        // lists that are now empty.
                                        isLoading = false;
                                        ServerUtility.hideProgressbar(progressDialog);
                                        if (!Objects.requireNonNull(response.body()).getData().getMaintenanceMessage().isEmpty()) {
                                            ServerUtility.redirectMaintenance(context, String.valueOf(Html.fromHtml(response.body().getData().getMaintenanceMessage())));
                                        }
                                    }
                                }
                                // Notifies all nine adapters, so the rebuilt lists are shown under
                                // the titles and visibility left by the last full load.
                                adapterPromotions.notifyDataSetChanged();
                                adapterOffers.notifyDataSetChanged();
                                adapterNewArrivals.notifyDataSetChanged();
                                adapterBestSellers.notifyDataSetChanged();
                                adapterBestProduct.notifyDataSetChanged();
                                adapterBuyAgain.notifyDataSetChanged();
                                adapterNewRecommended.notifyDataSetChanged();
                                adapterRecentView.notifyDataSetChanged();
                                adapterCategory.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseHomePage> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        progressBarFav.setVisibility(View.GONE);
                        isLoading = false;
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            progressBarProfileSuccess.playAnimation();
                            progressBarProfileSuccess.setVisibility(View.VISIBLE);
                            progressBarProfileSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                }


                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBarProfileSuccess.setVisibility(View.GONE);
                                    progressBarProfileSuccess.removeAnimatorListener(this);
                                }

                                @Override
                                public void onAnimationPause(Animator animation) {
                                    super.onAnimationPause(animation);
                                }

                                @Override
                                public void onAnimationResume(Animator animation) {
                                    super.onAnimationResume(animation);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                }
                            });
                        }
                    }
                });
            }
            // Called whether or not the device was online, right after the request is queued when
            // one was made.
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
