/*
 * Shows the shopping cart. On each resume it fetches the cart from the server with Retrofit, fills
 * a RecyclerView of products and the totals rows, and writes counts and amounts into Session
 * preferences. Quantity changes from a picker, left swipes and the clear-all action each call
 * their own endpoint. When that endpoint reports success without a 401, it calls getCart again, so
 * the list and totals are rebuilt from the server reply instead of being edited locally. A shimmer
 * placeholder stays up until getCart gets a reply or fails, and back and close taps are ignored
 * while it runs. Fields carry state between calls: isError and error gate checkout, surgeStatus
 * picks the next screen, and progressDialog holds the dialog that the latest update or remove
 * opened.
 */
package com.pelmeLin.Ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterCartItem;
import com.pelmeLin.BottomSheet.SuggestingListBottomSheet;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.CartView.Data;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Messages;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseNetworkActivity. Every network call here builds a fresh authorized client from the
 * session token and handles its reply on the callback Retrofit delivers, and each handler reads
 * and writes the fields below.
 */
public class ActivityCartView extends BaseNetworkActivity {

    Context context;
    MyOptionsPickerView quantityPickerView;
    RecyclerView recyclerViewCartItem;
    RelativeLayout relativeLayoutProceedToCheckout, cartLayout, relativeLayoutCheckout, relativeLayoutAddItems, relativeLayoutBrowseProducts,
            relativeLayoutDiscount, relativeLayoutDeliveryFees, relativeLayoutEmpty;
    TextView textViewClear, textViewSubTitle, textViewSubTotal, textViewTotalItems, textViewTotalItemCounts, textViewMessage,
            textViewTitleSubTotal, textViewSubTotalPrice, textViewDiscount, textViewDiscountPrice, textViewDeliveryFees,
            textViewDeliveryFeesValue,
            textViewDiscountMessage;
    AdapterCartItem adapterCartItem;
    RelativeLayout relativeLayoutMain, relativeLayoutMainCart;
    ArrayList<Product> arrayListProduct;
    private ShimmerFrameLayout mShimmerViewContainer;
    ImageView imageViewDelete;
    View vMasker;
    /**
     * A single red drawable is reused for every swipe frame. Only its bounds change, so
     * onChildDraw must set them on each call before drawing.
     */
    private final ColorDrawable background = new ColorDrawable(Color.RED);
    /**
     * Set once in init from the delete drawable. It is drawn on top of the red background during a
     * left swipe.
     */
    private Drawable icon;
    /**
     * Replaced by each updateCart and removeFromCart call. getCart hides whichever dialog is
     * stored here when its reply or failure arrives, which is how an update's progress dialog
     * closes after the refresh.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Overwritten by every emptyAllCart and getCart call. The callbacks therefore capture their
     * own final copy instead of reading this field later.
     */
    AdjustEvent adjustEvent;
    Session session;
    /**
     * True after the last getCart reply carried a server error, or after reading that error list
     * threw. While true, checkout shows the stored error instead of moving on, and the checkout
     * button is greyed and made unclickable.
     */
    boolean isError = false;
    boolean isDiscountFound = false;
    boolean isDeliveryFeesFound = false;
    /**
     * Static, so it keeps the last cart data that getCart received beyond this instance. It is
     * reassigned only when a reply has non-null data.
     */
    public static Data data;
    public LottieAnimationView progressBarDeleteCart;
    String error = "";
    /**
     * Starts empty so that the equals check in the checkout handler works before any reply
     * arrives. After a reply with data it holds the server's surge status, and only the value "1"
     * routes to SurgeOptionsActivity.
     */
    String surgeStatus = "";

    /**
     * The locale is applied before setContentView so that the layout inflates with the chosen
     * language's strings and layout direction. init must run before setMenu, because setMenu uses
     * imageViewDelete and mShimmerViewContainer, which init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale(this);
        setContentView(R.layout.activity_cart_view);
        context = this;
        session = new Session(this);
        init();
        setMenu();
    }

    /**
     * Binds views, wires the click handlers and swipe helper, and sets up an adapter over
     * arrayListProduct. getCart later fills that same list in place, so the adapter needs only
     * notifyDataSetChanged rather than a new list.
     */
    public void init() {
        icon = ContextCompat.getDrawable(context,
                R.drawable.delete);
        recyclerViewCartItem = findViewById(R.id.recyclerViewCartItem);
        relativeLayoutProceedToCheckout = findViewById(R.id.relativeLayoutProceedToCheckout);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        cartLayout = findViewById(R.id.cartLayout);
        relativeLayoutCheckout = findViewById(R.id.relativeLayoutCheckout);
        relativeLayoutAddItems = findViewById(R.id.relativeLayoutAddItems);
        relativeLayoutBrowseProducts = findViewById(R.id.relativeLayoutBrowseProducts);
        relativeLayoutDiscount = findViewById(R.id.relativeLayoutDiscount);
        relativeLayoutDeliveryFees = findViewById(R.id.relativeLayoutDeliveryFees);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        relativeLayoutMainCart = findViewById(R.id.relativeLayoutMainCart);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);
        textViewClear = findViewById(R.id.textViewClear);
        textViewTotalItems = findViewById(R.id.textViewTotalItems);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewMessage = findViewById(R.id.textViewMessage);
        imageViewDelete = findViewById(R.id.imageViewDelete);
        textViewTitleSubTotal = findViewById(R.id.textViewTitleSubTotal);
        textViewSubTotalPrice = findViewById(R.id.textViewSubTotalPrice);
        textViewDiscount = findViewById(R.id.textViewDiscount);
        textViewDiscountPrice = findViewById(R.id.textViewDiscountPrice);
        textViewDeliveryFees = findViewById(R.id.textViewDeliveryFees);
        textViewDeliveryFeesValue = findViewById(R.id.textViewDeliveryFeesValue);
        textViewDiscountMessage = findViewById(R.id.textViewDiscountMessage);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        vMasker = findViewById(R.id.vMasker);
        progressBarDeleteCart = findViewById(R.id.progressBarDeleteCart);

        // Only on API level 35 and above, the bottom system bar inset becomes bottom padding on
        // the main cart layout. For example, a 48 px navigation bar gives 48 px of bottom padding
        // so the checkout row is not hidden behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMainCart, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, systemBars.bottom);
                    // Returning CONSUMED stops the insets from being passed on to child views, so
                    // they do not pad themselves a second time.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        recyclerViewCartItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListProduct = new ArrayList<>();
        // The adapter keeps a reference to arrayListProduct. Clearing and refilling that list in
        // getCart is what updates the rows, and swipe positions index into the same list.
        adapterCartItem = new AdapterCartItem(context, arrayListProduct);
        recyclerViewCartItem.setAdapter(adapterCartItem);
        // Checkout flow. A stored error blocks it. A guest is sent to email login with isFromCart
        // set. A logged-in user sees the suggestion sheet on the first tap after the flag was
        // reset, and on later taps goes straight to the delivery step.
        relativeLayoutProceedToCheckout.setOnClickListener(view -> {

            if (isError) {
                ServerUtility.showValidationAlert(ActivityCartView.this, error);
            } else {
                if (session.isLogin()) {
                    // isSuggestingShowing is set before the sheet opens, so the next tap skips it.
                    // emptyAllCart and an empty getCart reply reset it to false, which makes the
                    // sheet appear again for a new cart.
                    if (!session.getPrefBooleanValue("isSuggestingShowing")) {
                        session.setPrefValue("isSuggestingShowing", true);
                        try {
                            SuggestingListBottomSheet.getInstance(ActivityCartView.this, surgeStatus).show(getSupportFragmentManager(), "dialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent;
                        // Status "1" opens the surge options screen. Any other value opens the
                        // address screen with surgeOption 0 already chosen.
                        if (surgeStatus.equals("1")) {
                            intent = new Intent(context, SurgeOptionsActivity.class);
                        } else {
                            intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                            intent.putExtra("surgeOption", 0);
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, ActivityEmailLogin.class);
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);
                }
            }
        });
        relativeLayoutBrowseProducts.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // CLEAR_TASK together with NEW_TASK starts the dashboard as the only activity in a new
            // task, so finish here just ends this screen, which is already removed from the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityCartView.this.finish();
        });
        relativeLayoutAddItems.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivitySearch.class);
            startActivity(intent);
        });
        // One picker instance is created here and reused. openQuantityPicker reconfigures it and
        // replaces its listener on every call.
        quantityPickerView = new MyOptionsPickerView(context);

        // The swipe callback is attached once. Only left swipes are enabled, and moving rows is
        // refused in onMove.
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerViewCartItem);
    }

    /**
     * Offers quantities from 0 to 50. key identifies the cart line, quantity is the current amount
     * and preselects the matching entry, and quantityCount is the available stock used as the
     * upper limit.
     */
    public void openQuantityPicker(String key, int quantity, int quantityCount) {
        ArrayList<String> quantityList = new ArrayList<>();
        // 51 entries whose index equals their value, so an index can be used directly as a
        // quantity. For example, index 3 holds "3".
        for (int i = 0; i <= 50; i++) {
            quantityList.add(String.valueOf(i));
        }
        quantityPickerView.setPicker(quantityList);
        quantityPickerView.setTitle(getString(R.string.Quantity));
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));
        // Works as a preselection only because index and value match. A current quantity above 50
        // has no entry in the list.
        quantityPickerView.setSelectOptions(quantity);
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {

            int newQuantity = Integer.parseInt(quantityList.get(options1));
            // Choosing 0 deletes the line through removeFromCart instead of sending an update with
            // quantity 0.
            if (options1 == 0) {
                removeFromCart(key);
            } else if (newQuantity > quantityCount) {
                ServerUtility.showValidationAlert(ActivityCartView.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + quantityCount + "!");
            } else {
                // The chosen entry is sent as its string form, for example "4".
                updateCart(key, quantityList.get(options1));
            }
            // vMasker is hidden after any selection, including the remove and the
            // rejected-quantity cases.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    /**
     * Sets up the app language. In manual mode it applies the stored Lang code to this activity's
     * resources. Otherwise it records the device's primary language as Lang when that language is
     * English or Arabic, without changing the resources.
     */
    public void setLocale(Context context) {
        session = new Session(context);
        if (session.getPrefBooleanValue("isManual")) {

            // With no stored Lang, nothing is applied and the resources keep their current locale.
            if (!session.getStringValue("Lang").isEmpty()) {
                String lan = session.getStringValue("Lang");
                String langName = session.getStringValue("LangName");
                if (lan.isEmpty()) {
                    session.setStringValue("Lang", "en-gb");
                }
                if (langName.isEmpty()) {
                    session.setStringValue("LangName", "English");
                }
                Log.e("Current::", session.getStringValue("LangName"));
                Log.e("lang::", session.getStringValue("Lang"));
                // The stored code is passed to Locale as it is, so a value such as "en-gb" becomes
                // that language tag.
                Locale locale = new Locale(session.getStringValue("Lang"));
                Locale.setDefault(locale);
                Configuration configuration = new Configuration(getResources().getConfiguration());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                } else {
                    configuration.locale = locale;
                }
                // fontScale is forced to 1 so the system font size setting does not resize this
                // screen's text.
                configuration.fontScale = 1;
                // The layout direction follows the locale, so an Arabic locale lays the screen out
                // right to left.
                configuration.setLayoutDirection(locale);
                createConfigurationContext(configuration);
                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }

        } else {
            // Writes isManual as false even though it already read as false here.
            session.setPrefValue("isManual", false);

            Locale locale;
            // On API 24 and above, the first entry of the system locale list is the user's primary
            // language. Older versions expose a single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                locale = Resources.getSystem().getConfiguration().locale;
            }
            if (locale != null) {
                // Only languages containing "en" or equal to "ar" are stored. For example, a
                // French device leaves Lang unchanged, and an "en" device with Lang "ar" stored
                // gets Lang rewritten to "en".
                if (locale.getLanguage().contains("en") || locale.getLanguage().equals("ar")) {
                    if (!session.getStringValue("Lang").equals(locale.getLanguage())) {
                        session.setStringValue("Lang", locale.getLanguage());
                    }
                }
            }
        }
    }

    /**
     * Sets up the toolbar. The clear-all text and delete icon start hidden, and getCart shows
     * clear-all once the cart has items.
     */
    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.cart));
        textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setVisibility(View.GONE);
        imageViewDelete.setVisibility(View.GONE);
        textViewClear.setText(getString(R.string.clearAll));
        imageViewClose.setOnClickListener(view -> {
            // Ignored while the shimmer is running, so the screen cannot close during the first
            // load. The isFromCartView preference is set to "1" before finishing.
            if (!mShimmerViewContainer.isShimmerStarted()) {
                session.setPrefValue("isFromCartView", "1");
                finish();
            }
        });

        // Starts the Lottie progress view before the request. emptyAllCart later hides it, either
        // by a listener on the animation or directly on failure.
        textViewClear.setOnClickListener(view -> {
            progressBarDeleteCart.setVisibility(View.VISIBLE);
            emptyAllCart();
        });

    }

    /**
     * Each time the screen returns to the foreground it resets to the loading state and refetches,
     * so changes made on other screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared booking payment status each time the cart is shown.
        SessionCheckout.setBookingPaymentStatusShared(ActivityCartView.this, false);
        // Starting the shimmer also arms the guards in the close and back handlers until getCart
        // stops it.
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.GONE);
        relativeLayoutProceedToCheckout.setVisibility(View.GONE);
        relativeLayoutCheckout.setVisibility(View.GONE);
        textViewMessage.setVisibility(View.GONE);
        textViewDiscountMessage.setVisibility(View.GONE);
        // The sections hidden above stay hidden until getCart's reply decides which of them to
        // show.
        getCart();
    }

    /**
     * Handles swipe-to-delete. Drag directions are 0 and only LEFT is a swipe direction, so rows
     * cannot be dragged and only left swipes reach onSwiped.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (i == ItemTouchHelper.LEFT) {
                // The position indexes arrayListProduct, which is the adapter's own list, so it
                // gives the key of the swiped product.
                int pos = viewHolder.getAdapterPosition();
                removeFromCart(arrayListProduct.get(pos).getKey());
                // The list still holds the swiped product at this point, because the removal
                // request has not replied yet. getCart clears and refills the list after a
                // successful remove.
                adapterCartItem.swipeDeleteData(arrayListProduct);
            }
        }

        // Paints a red strip and the delete icon behind the row as it slides left. The default row
        // translation runs first, and the drawing happens on the same canvas.
        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            View itemView = viewHolder.itemView;

            // dX is negative while the row moves left. Example: with the row's right edge at 1080
            // and dX of -300, the red strip spans from 760 to 1080, which is 20 px wider than the
            // gap that is showing.
            if (dX < 0) { // Swiping to the left
                background.setBounds(itemView.getRight() + ((int) dX) - 20,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                background.setBounds(0, 0, 0, 0);
            }

            // Centres the icon vertically. Example: a 200 px row and a 48 px icon give a margin of
            // 76, so the icon spans row top + 76 to row top + 124.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX < 0) { // Swiping to the left
                // The icon is placed one vertical margin in from the right edge. Example: with
                // right 1080, margin 76 and width 48, it spans 956 to 1004.
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                background.setBounds(itemView.getRight() + ((int) dX) - 20,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                background.setBounds(0, 0, 0, 0);
            }

            // The background is drawn before the icon, so the icon sits on top. With zero bounds
            // the red strip paints nothing.
            background.draw(c);
            icon.draw(c);
        }

    };

    /**
     * Deletes every cart line on the server, then refreshes through getCart when the reply has
     * success 1 and is not a 401. An Adjust event built before the call is tracked once, either in
     * onResponse or in onFailure.
     */
    public void emptyAllCart() {
        try {

            MyServiceHolder myServiceHolder = new MyServiceHolder();

            // Each call builds a new authorized client from the current session token and stores
            // the service in the holder that the client also receives.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            AdjustToken adjustToken = AdjustToken.getInstance();
            adjustEvent = new AdjustEvent(adjustToken.getEmptyCart());
            // user_id is the stored login email for a logged-in user and "Guest" otherwise.
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            // Captured in a final local because getCart, started from this callback, overwrites
            // the adjustEvent field. This callback must add its parameters to and track the event
            // that belongs to its own request.
            final AdjustEvent emptyCartEvent = adjustEvent;
            myServiceHolder.get().removeAllFromCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseError>() {
                @Override
                public void onResponse(@NotNull Call<ResponseError> call, @NotNull Response<ResponseError> response) {


                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Cleared on any reply, even an unsuccessful one, so the suggestion sheet
                    // shows again on the next checkout tap.
                    session.setPrefValue("isSuggestingShowing", false);
                    // A new listener is added on each call; it hides the delete animation when
                    // that animation ends or is cancelled, and then removes itself.
                    progressBarDeleteCart.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            progressBarDeleteCart.setVisibility(View.GONE);
                            progressBarDeleteCart.removeAnimatorListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            progressBarDeleteCart.setVisibility(View.GONE);
                            progressBarDeleteCart.removeAnimatorListener(this);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // Coupon, comments, tip and referral code are cleared on any reply, successful
                    // or not. They are not cleared in onFailure.
                    SessionCheckout.coupon = "";
                    SessionCheckout.comments = "";
                    SessionCheckout.addTip = "";
                    SessionCheckout.referralCode = "";
                    if (response.body() != null) {

                        if (response.body().getSuccess() == 1) {
                            emptyCartEvent.addCallbackParameter("is_success", "YES");

                            // A 401 with success 1 skips the refresh.
                            if (response.code() != 401) {
                                getCart();
                            }
                        }
                    }
                    // Tracked for every reply. is_success is added only on success, so other
                    // replies send the event without it.
                    Adjust.trackEvent(emptyCartEvent);
                }

                @Override
                public void onFailure(@NotNull Call<ResponseError> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // On a transport failure the event carries the error message and is_success
                    // NO, and the progress view is hidden right away because no listener was added
                    // in this path.
                    emptyCartEvent.addCallbackParameter("error_message", t.getMessage());
                    emptyCartEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(emptyCartEvent);
                    progressBarDeleteCart.setVisibility(View.GONE);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the cart and rebuilds the screen from the reply. It refills arrayListProduct, sets
     * the totals rows, stores cartCount, cartSubTotal, cartPrice, deliveryFees and cartDiscount in
     * the session, sets isError and error, updates surgeStatus, stops the shimmer, and enables or
     * disables checkout. onResume calls it, and so do successful update, remove and clear-all
     * replies.
     */
    public void getCart() {
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
            AdjustToken adjustToken = AdjustToken.getInstance();
            adjustEvent = new AdjustEvent(adjustToken.getShoppingCart());
            adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
            // A final local keeps this call's event separate from the adjustEvent field, which the
            // next call reassigns.
            final AdjustEvent cartEvent = adjustEvent;
            myServiceHolder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseGetCart> call, @NotNull Response<ResponseGetCart> response) {
                    // The list is cleared only when a reply arrives, so the old rows stay on
                    // screen during the request. If the reply has no usable data, the list stays
                    // empty and the empty state is shown.
                    arrayListProduct.clear();
                    // Closes the progress dialog that updateCart or removeFromCart opened before
                    // this refresh. After a plain resume it closes a dialog that may already be
                    // gone.
                    if (progressDialog != null) {
                        ServerUtility.hideProgressbar(progressDialog);

                    }


                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {

                        // The success and failure branches fill the same views from data. They
                        // differ in order: success fills from data first and checks errors after,
                        // while failure checks errors first.
                        if (response.body().getSuccess() == 1) {
                            cartEvent.addCallbackParameter("is_success", "YES");
                            if (response.body().getData() != null) {
                                // The server's total product count becomes the cart badge value. A
                                // reply without data resets it to 0.
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListProduct.addAll(response.body().getData().getProducts());
                                }

                                data = response.body().getData();
                                // Both rows start hidden and are shown again only if the loop
                                // below finds a matching total.
                                relativeLayoutDiscount.setVisibility(View.GONE);
                                relativeLayoutDeliveryFees.setVisibility(View.GONE);
                                // These stay empty unless a matching total appears. The session
                                // then stores the empty string, which other screens receive as "no
                                // fee" or "no discount".
                                String deliveryFees = "";
                                String discount = "";
                                // Each total is matched by its title against fixed English titles
                                // and fixed Arabic strings. Titles that match nothing are ignored.
                                for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                    Total total = new Total();
                                    total.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                    total.setText(response.body().getData().getTotals().get(i).getText());
                                    // The Arabic match here uses equals, but the next check uses
                                    // contains on the same string. A title exactly equal to that
                                    // Arabic string therefore fills both the sub-total row and the
                                    // total row.
                                    if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("الاجمالي")) {
                                        textViewTitleSubTotal.setText(total.getTitle());
                                        textViewSubTotalPrice.setText(total.getText());
                                        session.setPrefValue("cartSubTotal", total.getText());
                                    }
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        textViewSubTitle.setText(total.getTitle());
                                        textViewSubTotal.setText(total.getText());
                                        session.setPrefValue("cartPrice", total.getText());
                                    }
                                    if (total.getTitle().equals("Delivery Fees") || total.getTitle().contains("رسوم التوصيل")) {
                                        textViewDeliveryFees.setText(total.getTitle());
                                        textViewDeliveryFeesValue.setText(total.getText());
                                        deliveryFees = total.getText();
                                    }
                                    if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                        textViewDiscount.setText(total.getTitle());
                                        textViewDiscountPrice.setText(total.getText());
                                        discount = total.getText();
                                    }
                                }
                                // The session values are written even when empty, so a fee or
                                // discount from an earlier reply does not linger.
                                session.setPrefValue("deliveryFees", deliveryFees);
                                session.setPrefValue("cartDiscount", discount);
                                if (!deliveryFees.isEmpty()) {
                                    relativeLayoutDeliveryFees.setVisibility(View.VISIBLE);
                                }
                                if (!discount.isEmpty()) {
                                    relativeLayoutDiscount.setVisibility(View.VISIBLE);
                                }
                                // Read only when data is present. The checkout handler compares it
                                // with "1".
                                surgeStatus = response.body().getData().getSurgeStatus();
                                // The shimmer stops and the cart layout appears only when data is
                                // present. With no data, the empty-list branch below stops the
                                // shimmer instead.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                cartLayout.setVisibility(View.VISIBLE);
                                try {
                                    // A null attention string throws inside the try, is caught,
                                    // and leaves the message view as it was, which onResume left
                                    // hidden.
                                    if (!response.body().getData().getMinAmountAttention().isEmpty()) {
                                        textViewMessage.setVisibility(View.VISIBLE);
                                        textViewMessage.setText(response.body().getData().getMinAmountAttention());
                                    } else {
                                        textViewMessage.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!response.body().getData().getTieredPromotionAttention().isEmpty()) {
                                        textViewDiscountMessage.setVisibility(View.VISIBLE);
                                        textViewDiscountMessage.setText(response.body().getData().getTieredPromotionAttention());
                                    } else {
                                        textViewDiscountMessage.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // No data means no items, so the badge count is reset to 0.
                                session.setPrefValue("cartCount", 0);
                            }
                            try {
                                // Only the first error is stored and shown. It is replayed when
                                // checkout is tapped while isError is true.
                                if (!response.body().getError().isEmpty()) {
                                    isError = true;
                                    error = response.body().getError().get(0);
                                    ServerUtility.showValidationAlert(ActivityCartView.this, response.body().getError().get(0));
                                } else {
                                    error = "";
                                    isError = false;
                                }
                            } catch (Exception e) {
                                // If reading the error list throws, for example because it is
                                // null, the cart is treated as an error and checkout is disabled,
                                // with error keeping its previous text.
                                isError = true;
                                e.printStackTrace();
                            }
                        } else {
                            // Errors are checked first in this branch. The data that follows is
                            // still shown when present, so an unsuccessful reply can list items
                            // while checkout stays disabled.
                            try {
                                if (!response.body().getError().isEmpty()) {
                                    isError = true;
                                    error = response.body().getError().get(0);
                                    ServerUtility.showValidationAlert(ActivityCartView.this, response.body().getError().get(0));
                                } else {
                                    error = "";
                                    isError = false;
                                }
                            } catch (Exception e) {
                                isError = true;
                                e.printStackTrace();
                            }
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                    arrayListProduct.addAll(response.body().getData().getProducts());
                                }

                                data = response.body().getData();
                                relativeLayoutDiscount.setVisibility(View.GONE);
                                relativeLayoutDeliveryFees.setVisibility(View.GONE);
                                String deliveryFees = "";
                                String discount = "";
                                for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                    Total total = new Total();
                                    total.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                    total.setText(response.body().getData().getTotals().get(i).getText());
                                    if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("الاجمالي")) {
                                        textViewTitleSubTotal.setText(total.getTitle());
                                        textViewSubTotalPrice.setText(total.getText());
                                        session.setPrefValue("cartSubTotal", total.getText());
                                    }
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        textViewSubTitle.setText(total.getTitle());
                                        textViewSubTotal.setText(total.getText());
                                        session.setPrefValue("cartPrice", total.getText());
                                    }
                                    if (total.getTitle().equals("Delivery Fees") || total.getTitle().contains("رسوم التوصيل")) {
                                        textViewDeliveryFees.setText(total.getTitle());
                                        textViewDeliveryFeesValue.setText(total.getText());
                                        deliveryFees = total.getText();
                                    }
                                    if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                        textViewDiscount.setText(total.getTitle());
                                        textViewDiscountPrice.setText(total.getText());
                                        discount = total.getText();
                                    }
                                }
                                session.setPrefValue("deliveryFees", deliveryFees);
                                session.setPrefValue("cartDiscount", discount);
                                if (!deliveryFees.isEmpty()) {
                                    relativeLayoutDeliveryFees.setVisibility(View.VISIBLE);
                                }
                                if (!discount.isEmpty()) {
                                    relativeLayoutDiscount.setVisibility(View.VISIBLE);
                                }
                                surgeStatus = response.body().getData().getSurgeStatus();
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                cartLayout.setVisibility(View.VISIBLE);
                                try {
                                    if (!response.body().getData().getMinAmountAttention().isEmpty()) {
                                        textViewMessage.setVisibility(View.VISIBLE);
                                        textViewMessage.setText(response.body().getData().getMinAmountAttention());
                                    } else {
                                        textViewMessage.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!response.body().getData().getTieredPromotionAttention().isEmpty()) {
                                        textViewDiscountMessage.setVisibility(View.VISIBLE);
                                        textViewDiscountMessage.setText(response.body().getData().getTieredPromotionAttention());
                                    } else {
                                        textViewDiscountMessage.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                session.setPrefValue("cartCount", 0);
                            }
                        }
                    }
                    // A non-empty list means the reply had non-null body and data, because items
                    // are only added from data. That makes the getData calls below safe to reach
                    // here.
                    if (!arrayListProduct.isEmpty()) {
                        relativeLayoutEmpty.setVisibility(View.GONE);
                        textViewClear.setVisibility(View.VISIBLE);
                        imageViewDelete.setVisibility(View.GONE);
                        relativeLayoutProceedToCheckout.setVisibility(View.VISIBLE);
                        relativeLayoutCheckout.setVisibility(View.VISIBLE);
                        // Example: a total count of 3 gives the total label, ": 3 ", then the
                        // items label, and the counter reads "(3 " followed by the items label and
                        // ")".
                        textViewTotalItems.setText(getString(R.string.Total) + ": " + response.body().getData().getTotalProductCount() + " " + getString(R.string.Items));
                        textViewTotalItemCounts.setText("(" + response.body().getData().getTotalProductCount() + " " + getString(R.string.Items) + ")");

                    } else {
                        // An empty cart resets the suggestion flag and the badge count and shows
                        // the empty view. The shimmer is stopped here but not set to GONE.
                        session.setPrefValue("isSuggestingShowing", false);
                        mShimmerViewContainer.stopShimmer();

                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                        textViewClear.setVisibility(View.GONE);
                        imageViewDelete.setVisibility(View.GONE);
                        relativeLayoutProceedToCheckout.setVisibility(View.GONE);
                        relativeLayoutCheckout.setVisibility(View.GONE);
                        session.setPrefValue("cartCount", 0);
                    }

                    // Checkout is both made unclickable and styled grey while isError is true. The
                    // click handler also checks isError, in case a tap still gets through.
                    if (isError) {
                        relativeLayoutProceedToCheckout.setClickable(false);
                        relativeLayoutProceedToCheckout.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_rounded_box));
                    } else {
                        relativeLayoutProceedToCheckout.setClickable(true);
                        relativeLayoutProceedToCheckout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green_radius));
                    }
                    // The adapter rebinds against the refilled list.
                    adapterCartItem.notifyDataSetChanged();
                    // isCartUpdating on the adapter is cleared only after a reply. A transport
                    // failure leaves it as it was.
                    adapterCartItem.isCartUpdating = false;
                    Adjust.trackEvent(cartEvent);
                }

                @Override
                public void onFailure(@NotNull Call<ResponseGetCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // A transport failure clears isError, so a later checkout tap is not blocked
                    // by an older server error. The shimmer stops so that back and close work
                    // again.
                    isError = false;
                    cartEvent.addCallbackParameter("error_message", t.getMessage());
                    cartEvent.addCallbackParameter("is_success", "NO");
                    Adjust.trackEvent(cartEvent);
                    if (progressDialog != null) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    // Shows the generic transaction-failed message, whatever the throwable was.
                    ServerUtility.showValidationAlert(ActivityCartView.this, Messages.TransctionFailed);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new progress dialog is shown per call. It is hidden by the getCart reply that a success
     * triggers, otherwise directly in the response handling or in onFailure. The quantity is sent
     * as the picker's string.
     */
    public void updateCart(String key, String quantity) {
        try {
            // The new dialog replaces the one stored in progressDialog. That field is what getCart
            // hides once the refresh replies.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class));
            // The language code, the line's key and the new quantity string are sent together.
            myServiceHolder.get().updateCart(session.getPrefValue("Lang"), key, quantity).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseUpdateCart> call, @NotNull Response<ResponseUpdateCart> response) {
                    Log.v("TAG", "onResponse");

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {

                        // Success without a 401 leaves the dialog open for getCart to close. A 401
                        // with success 1 starts no refresh and closes nothing in this handler.
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getCart();
                            }

                        } else {
                            // On an unsuccessful reply the dialog is closed here, and the first
                            // server error is shown if one exists.
                            ServerUtility.hideProgressbar(progressDialog);
                            if (response.body().getError() != null && !response.body().getError().isEmpty()) {
                                ServerUtility.showValidationAlert(ActivityCartView.this, response.body().getError().get(0));
                            }
                        }


                    }
                }

                @Override
                public void onFailure(@NotNull Call<ResponseUpdateCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // A transport failure closes the dialog and records the message and URL, and
                    // shows no alert.
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one cart line by key. It is called from a left swipe and from choosing 0 in the
     * quantity picker, and on success it refreshes the whole cart through getCart.
     */
    public void removeFromCart(String key) {
        try {
            // Each call replaces progressDialog, so getCart's reply hides the dialog of the latest
            // call.
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().removeFromCart(session.getPrefValue("Lang"), key).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseRemoveFromCart> call, @NotNull Response<ResponseRemoveFromCart> response) {


                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {

                        // A refresh starts only on success 1 with a status other than 401. In that
                        // case getCart is left to close the dialog.
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getCart();
                            }

                        }


                    }
                    // This condition is the exact opposite of the refresh condition above, so the
                    // dialog is closed here in every case where no getCart runs.
                    if (response.body() == null || response.body().getSuccess() != 1 || response.code() == 401) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<ResponseRemoveFromCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // A transport failure closes the dialog and records the message and URL, and
                    // the swiped row is not restored here.
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored while the shimmer runs, so the screen stays open during loading.
     */
    @Override
    public void onBackPressed() {
        if (!mShimmerViewContainer.isShimmerStarted()) {
            super.onBackPressed();

            // isFromCartView is set to "1" and backFirstTime to false when leaving through back,
            // matching the close button, which also sets isFromCartView.
            session.setPrefValue("isFromCartView", "1");
            session.setPrefValue("backFirstTime", false);
            finish();
        }
    }
}
