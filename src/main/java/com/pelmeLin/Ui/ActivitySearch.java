/*
 * Drives a product search screen that loads shop categories and recent searches on start, then
 * searches products and categories as the user types or speaks. Typed text goes through a
 * TextWatcher that clears the result lists and arms one delayed runnable, gated by isSearching,
 * which calls search(). Voice input is written into the same text field, so it takes the same
 * path. Each network method builds its own authorized Retrofit client, fills ArrayLists shared
 * with the RecyclerView adapters, then notifies them. Quantity picks go to addToCart, updateCart
 * or removeFromCart, which on success re-run the current query through searchFromCart, and that
 * reloads the cart with getCart.
 */
package com.pelmeLin.Ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterCategorySearch;
import com.pelmeLin.Adapter.AdapterRecentSearchList;
import com.pelmeLin.Adapter.AdapterSearchCategory;
import com.pelmeLin.Adapter.AdapterSearchProductList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.Categories.Category;
import com.pelmeLin.Models.Categories.ResponseCategories;
import com.pelmeLin.Models.RecentSearch.RecentSearch;
import com.pelmeLin.Models.RecentSearch.ResponseRecentSearch;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.Search.ResponseSearch;
import com.pelmeLin.Models.Search.SearchCategory;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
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
import retrofit2.Retrofit;

/**
 * Activity backing the search layout; every view, list and adapter is bound in init(), which
 * onCreate calls once after setting the content view.
 */
public class ActivitySearch extends BaseNetworkActivity {

    /**
     * Query sent by search(), searchFromCart() and searchFromList(); it holds the text captured
     * when the debounce timer was last armed or fired, so cart and wishlist refreshes repeat that
     * query rather than whatever the field shows now.
     */
    public String searchText = "";
    public RecyclerView recyclerViewSearchCategory, recyclerViewSearchProductList, recyclerViewRecentSearch,recyclerViewSearchCategoryList;
    public RelativeLayout relativeLayoutShopCategory, relativeLayoutNoData, relativeLayoutSearchTitle, relativeLayoutMainSearch,relativeLayoutProductTitle;
    public TextView textViewProducts, textViewCategories,textViewRecentTitle;
    public ImageView imageViewGrid, imageViewList;
    ImageView imageViewMenu, imageViewBack;
    /**
     * Static, so the value is shared by every instance of this activity and outlives it; init()
     * sets it back to true to match the two-column grid it installs.
     */
    public static boolean isGridLayout;
    public LottieAnimationView progressBarCart, progressBarFav, progressBarSearch;
    AdapterCategorySearch adapterCategorySearch;
    ArrayList<SearchCategory> arrayListSearchCategories;
    AdapterRecentSearchList adapterRecentSearch;
    ArrayList<RecentSearch> arrayListRecentSearch;
    public static boolean isOpen;
    MyOptionsPickerView quantityPickerView;
    public RelativeLayout relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    /**
     * Cart lines loaded by getCart(); the same list object is handed to AdapterSearchProductList,
     * so clearing and refilling it here changes what the adapter holds without passing it again.
     */
    ArrayList<Product> arrayListCart;
    AdapterSearchCategory adapterSearchCategory;
    ArrayList<Category> arrayListShopMainCategories;
    AdjustEvent adjustEvent;
    /**
     * Shared by every call that shows a blocking dialog; each such call stores a new instance
     * here, and a later hideProgressbar acts on whichever instance the field holds at that moment.
     */
    DelayedProgressDialog progressDialog;
    public ImageView imageViewConfirmAddToCart, imageViewWishListConfirm;
    // Progresbar
    public AVLoadingIndicatorView progressAddToCart, progressWishList;
    public TextView textViewSuccess, textViewSuccessWishlist;
    AdapterSearchProductList adapterSearchProductList;
    /**
     * Product results shared with adapterSearchProductList; search, searchFromCart and
     * searchFromList clear and refill it in place, then notify the adapter.
     */
    ArrayList<com.pelmeLin.Models.Search.Product> arrayListProduct;
    ShimmerFrameLayout mShimmerViewContainer;
    Context context;
    Session session;
    EditText editTextSearch;
    ImageView imageViewSearchClear;
    /**
     * True from the moment a debounce timer is armed until the search response, its failure, an
     * offline check or a too-short query resets it; while true, further edits do not arm another
     * timer.
     */
    boolean isSearching = false;
    /**
     * Debounce timer for typed queries; both this and timerRunnable are assigned near the end of
     * init(), after the TextWatcher that uses them is attached, which works because the watcher
     * reads them only when text changes.
     */
    Handler timerHandler;
    Runnable timerRunnable;
    public ImageView imageViewMic;
    /**
     * Milliseconds the voice popup waits for the recognizer to report readiness before it switches
     * to the tap-to-speak prompt.
     */
    private static final long IDLE_TIMEOUT = 1000;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the microphone request.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Voice popup; openVoiceSearchPopup dismisses a showing one before replacing it, and onResults
     * dismisses it once text arrives.
     */
    Dialog dialog;
    private ImageView imageViewMicPopup;
    private TextView textViewListenStatus;
    private TextView textViewHeaderPopup;
    private LottieAnimationView lottieSpeaking;
    private SpeechRecognizer speechRecognizer;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so its runnables run on the main looper and may touch views.
     */
    private Handler idleHandler = new Handler();
    private Runnable idleRunnable;
    /**
     * Set only by onReadyForSpeech and cleared by stopListening and onPause; the idle runnable and
     * the tap handler both do nothing while it is true.
     */
    private boolean isListening = false;
    ConstraintLayout constraintLayoutTapMic;
    /**
     * Overlay hidden after any quantity choice in the picker.
     */
    View vMasker;
    int delay = 2000; // delay before searching, in milliseconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        context = this;
        session = new Session(context);
        // init() calls getMainCategory(), which stores a new DelayedProgressDialog in this field,
        // so the instance made cancellable here is replaced before it is shown.
        progressDialog = new DelayedProgressDialog();
        progressDialog.setCancelable(true);
        init();
        // Must follow init(), since the field reference is only looked up there.
        editTextSearch.clearFocus();

    }


    /**
     * Looks up every view, wires the four RecyclerViews to their lists and adapters, installs the
     * grid and list toggles, the debounce TextWatcher and its timer, the clear button and the mic
     * button, then starts the start-up loading chain with getMainCategory().
     */
    public void init() {
        editTextSearch = findViewById(R.id.editTextSearch);
        imageViewSearchClear = findViewById(R.id.imageViewSearchClear);
        relativeLayoutShopCategory = findViewById(R.id.relativeLayoutShopCategory);
        relativeLayoutNoData = findViewById(R.id.relativeLayoutNoData);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSearchTitle = findViewById(R.id.relativeLayoutSearchTitle);
        relativeLayoutMainSearch = findViewById(R.id.relativeLayoutMainSearch);
        relativeLayoutProductTitle = findViewById(R.id.relativeLayoutProductTitle);
        imageViewWishListConfirm = findViewById(R.id.imageViewWishListConfirm);
        imageViewConfirmAddToCart = findViewById(R.id.imageViewConfirmAddToCart);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewMenu = findViewById(R.id.imageViewMenu);
        imageViewList = findViewById(R.id.imageViewList);
        imageViewGrid = findViewById(R.id.imageViewGrid);
        progressAddToCart = findViewById(R.id.progressAddToCart);
        progressWishList = findViewById(R.id.progressWishList);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        textViewProducts = findViewById(R.id.textViewProducts);
        textViewCategories = findViewById(R.id.textViewCategories);
        textViewRecentTitle = findViewById(R.id.textViewRecentTitle);
        recyclerViewSearchCategory = findViewById(R.id.recyclerViewSearchCategory);
        recyclerViewSearchProductList = findViewById(R.id.recyclerViewSearchProductList);
        recyclerViewSearchCategoryList = findViewById(R.id.recyclerViewSearchCategoryList);
        recyclerViewRecentSearch  = findViewById(R.id.recyclerViewRecentSearch);
        progressBarSearch = findViewById(R.id.progressBarSearch);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        progressBarCart = findViewById(R.id.progressBarCart);
        progressBarFav = findViewById(R.id.progressBarFav);
        imageViewMic = findViewById(R.id.imageViewMic);
        vMasker = findViewById(R.id.vMasker);

        // Shop categories in a four-column grid, shown while the search field is empty.
        recyclerViewSearchCategory.setLayoutManager(new GridLayoutManager(context, 4));
        arrayListShopMainCategories = new ArrayList<>();
        adapterSearchCategory = new AdapterSearchCategory(context, arrayListShopMainCategories);
        recyclerViewSearchCategory.setAdapter(adapterSearchCategory);

        arrayListProduct = new ArrayList<>();
        arrayListCart = new ArrayList<>();
        arrayListRecentSearch = new ArrayList<>();
        // Recent searches in a single column, filled by getRecentSearch().
        recyclerViewRecentSearch.setLayoutManager(new LinearLayoutManager(context));
        adapterRecentSearch = new AdapterRecentSearchList(ActivitySearch.this, arrayListRecentSearch);
        recyclerViewRecentSearch.setAdapter(adapterRecentSearch);

        recyclerViewSearchCategoryList.setLayoutManager(new LinearLayoutManager(context));
        arrayListSearchCategories = new ArrayList<>();
        adapterCategorySearch = new AdapterCategorySearch(context, arrayListSearchCategories);
        recyclerViewSearchCategoryList.setAdapter(adapterCategorySearch);

        // Products start in a two-column grid, matching isGridLayout set to true on the next line.
        recyclerViewSearchProductList.setLayoutManager(new GridLayoutManager(context, 2));
        isGridLayout = true;
        // Switches the layout only when the list view is active, but sets the adapter again and
        // notifies it on every tap, so all rows are rebound even when the grid is already showing.
        imageViewGrid.setOnClickListener(view -> {
            if (isGridLayout == false) {
                isGridLayout = true;
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list));

                recyclerViewSearchProductList.setLayoutManager(new GridLayoutManager(context, 2));
            }
            recyclerViewSearchProductList.setAdapter(adapterSearchProductList);
            adapterSearchProductList.notifyDataSetChanged();
        });

        // Acts only when switching away from the grid; installing a new layout manager and setting
        // the adapter again makes the RecyclerView lay out and bind every row afresh.
        imageViewList.setOnClickListener(view -> {
            if (isGridLayout == true) {
                isGridLayout = false;
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid_gray));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_black));

                recyclerViewSearchProductList.setLayoutManager(new LinearLayoutManager(context));

                if (adapterSearchProductList != null) {
                    recyclerViewSearchProductList.setAdapter(adapterSearchProductList);
                    adapterSearchProductList.notifyDataSetChanged();
                }

            }
        });
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewMenu.setVisibility(View.GONE);
        imageViewBack.setOnClickListener(view -> {
            finish();
        });

        // Assigned after the toggle listeners are attached; they read the field only when clicked,
        // by which time it is set.
        adapterSearchProductList = new AdapterSearchProductList(ActivitySearch.this, arrayListProduct, arrayListCart);
        recyclerViewSearchProductList.setAdapter(adapterSearchProductList);
        // Offsets are in pixels. Even adapter positions get 30 on the left and 15 on the right,
        // odd positions 15 and 30, so in the two-column grid, where even positions fall in the
        // left column, each row has 30 at both outer edges and 15 + 15 = 30 between the two cards.
        // Example: position 4 is even, so it gets left 30, right 15. The same offsets also apply
        // in list mode.
        recyclerViewSearchProductList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0) {
                    if (position % 2 == 0)  // if position is even
                    {
                        outRect.left = 30;   // left set to 30
                        outRect.right = 15;  // right set to 15
                    } else  // if position is odd
                    {
                        outRect.left = 15;   // left set to 15
                        outRect.right = 30;  // right set to 30
                    }
                } else  // if position is negative
                {
                    outRect.left = 0;
                    outRect.right = 0;
                }
                // Every item gets 23 below and nothing above, giving the gap between rows.
                outRect.bottom = 23;
                outRect.top = 0;

            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button for any text; on empty text it also resets isSearching so
                // the next typed query can arm a new timer.
                if (editTextSearch.getText().length() > 0) {
                    imageViewSearchClear.setVisibility(View.VISIBLE);
                } else {
                    isSearching = false;
                    textViewCategories.setVisibility(View.GONE);
                    imageViewSearchClear.setVisibility(View.GONE);
                }
                // For non-empty text the timer is armed only at two or more characters and only if
                // none is pending. Example: typing "a" at 0 ms and "b" at 300 ms arms it at 300
                // ms; typing "c" at 800 ms does not re-arm it, so at 2300 ms timerRunnable reads
                // "abc" from the field and search() sends that.
                if (!editTextSearch.getText().toString().equals("")) {
                    if (editTextSearch.getText().length() >= 2) {
                        if (isSearching == false) {
                            searchText = editTextSearch.getText().toString();
                            isSearching = true;
                            // Drops any runnable still queued so at most one is pending on
                            // timerHandler.
                            timerHandler.removeCallbacks(timerRunnable);
                            timerHandler.postDelayed(timerRunnable, delay);
                            progressBarSearch.setVisibility(View.VISIBLE);
                        }
                    }
                    // Every non-empty edit, even a single character or one made while a timer is
                    // pending, empties both result lists and hides the shop categories, so results
                    // from an older query never sit next to newer text.
                    arrayListProduct.clear();
                    arrayListSearchCategories.clear();
                    adapterSearchProductList.notifyDataSetChanged();
                    adapterCategorySearch.notifyDataSetChanged();
                    relativeLayoutShopCategory.setVisibility(View.GONE);
                } else {
                    // Empty text restores the start screen: spinner, results and no-data panel
                    // hidden, shop categories shown. A timer already queued is not removed here;
                    // when it fires it finds the field empty and applies the same reset.
                    progressBarSearch.setVisibility(View.GONE);
                    arrayListProduct.clear();
                    arrayListSearchCategories.clear();
                    adapterSearchProductList.notifyDataSetChanged();
                    adapterCategorySearch.notifyDataSetChanged();
                    textViewCategories.setVisibility(View.GONE);
                    recyclerViewSearchProductList.setVisibility(View.GONE);
                    relativeLayoutProductTitle.setVisibility(View.GONE);
                    relativeLayoutNoData.setVisibility(View.GONE);
                    relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        // Set click listener for imageViewSearchClear (clear button)
        imageViewSearchClear.setOnClickListener(view -> {
            // setText("") fires the TextWatcher, whose empty branch resets isSearching and the
            // result panes; the lines after it also hide the category result list, which that
            // branch does not touch.
            editTextSearch.setText("");
            imageViewSearchClear.setVisibility(View.GONE);
            textViewCategories.setVisibility(View.GONE);
            recyclerViewSearchCategoryList.setVisibility(View.GONE);
            isSearching = false;

        });
        // Created on the main thread, so timerRunnable runs there and may update views.
        timerHandler = new Handler();
        timerRunnable = () -> {
            // Reads the field again when it fires, so the query is whatever is typed at that
            // moment, not the text present when the timer was armed.
            searchText = editTextSearch.getText().toString();
            if (!editTextSearch.getText().toString().equals("")) {
                if (editTextSearch.getText().length() >= 2) {
                    search();
                } else {
                    // If the user deleted back to one character during the delay, no request is
                    // sent and isSearching is reset so the next qualifying edit can arm a new
                    // timer.
                    isSearching = false;
                    progressBarSearch.setVisibility(View.GONE);
                }
            } else {
                progressBarSearch.setVisibility(View.GONE);
                arrayListProduct.clear();
                arrayListSearchCategories.clear();
                adapterSearchProductList.notifyDataSetChanged();
                adapterCategorySearch.notifyDataSetChanged();
                textViewCategories.setVisibility(View.GONE);
                recyclerViewSearchProductList.setVisibility(View.GONE);
                relativeLayoutProductTitle.setVisibility(View.GONE);
                textViewCategories.setVisibility(View.GONE);
                relativeLayoutNoData.setVisibility(View.GONE);
                relativeLayoutShopCategory.setVisibility(View.VISIBLE);
            }
        };

        // Built once here and reconfigured on every openQuantityPicker call.
        quantityPickerView = new MyOptionsPickerView(context);

        imageViewMic.setOnClickListener(view -> {
            // With the permission already granted the popup opens at once; otherwise the system
            // prompt appears and onRequestPermissionsResult opens the popup if the user grants it.
            if (checkRecordPermission()) {
                openVoiceSearchPopup();
            } else {
                requestRecordPermission();
            }
        });

        // Categories load first; their response then triggers getRecentSearch(), which hides the
        // progress dialog shown here.
        getMainCategory();

    }

    /**
     * Checks if the required permission to record audio is granted.
     *
     * @return True if the permission is granted, False otherwise.
     */
    private boolean checkRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests permission from the user to record audio.
     */
    private void requestRecordPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO_PERMISSION);
    }


    /**
     * Handles the result of permission requests.
     *
     * @param requestCode  The request code passed when requesting permissions.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // Only the first result is read because only RECORD_AUDIO is requested; an empty
            // array, which Android returns when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openVoiceSearchPopup();
            } else {
                Toast.makeText(this, "Microphone permission is required for voice search", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens the voice search popup dialog.
     */
    public void openVoiceSearchPopup() {
        // Only one popup is kept, since the recognizer callbacks and the idle runnable write to
        // the views bound from the newest one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(ActivitySearch.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voice_search_popup);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = dialog.findViewById(R.id.dialog_root_view);
        // Loaded here and started on the root view before the dialog is shown, so the popup enters
        // with its slide animation.
        Animation slideUp = AnimationUtils.loadAnimation(ActivitySearch.this, R.anim.popup_animation);

        // Apply the animation
        rootView.startAnimation(slideUp);
        // These fields are bound again to the new dialog's views on each call, so the tap handler
        // and idle runnable update the popup that is on screen.
        lottieSpeaking = dialog.findViewById(R.id.lottie_speaking);
        imageViewMicPopup = dialog.findViewById(R.id.imageViewMicPopup);
        textViewListenStatus = dialog.findViewById(R.id.textViewListenStatus);
        textViewHeaderPopup = dialog.findViewById(R.id.textViewHeaderPopup);
        constraintLayoutTapMic = dialog.findViewById(R.id.constraintLayoutTapMic);
        // Listening and the idle timer start together: if onReadyForSpeech arrives within 1000 ms
        // it removes the timer; otherwise the popup switches to its tap-to-speak prompt.
        startListening();
        startIdleTimer();

        // Tapping restarts recognition only when not listening and puts the popup back into its
        // listening look; no idle timer is armed here, so that look stays until onError or
        // onResults calls stopListening, which arms one.
        constraintLayoutTapMic.setOnClickListener(view -> {
            if (!isListening) {
                startListening();
                textViewListenStatus.setText(getString(R.string.listening));
                textViewHeaderPopup.setText(getString(R.string.what_are_you_looking_for));
                lottieSpeaking.setVisibility(View.VISIBLE);
                imageViewMicPopup.setVisibility(View.GONE);
            }
        });

        // Show the dialog
        dialog.show();
    }


    /**
     * Starts a timer to reset the microphone state if no speech is detected within the timeout.
     */
    private void startIdleTimer() {
        // Checks isListening when it runs, not when posted, so a recognizer that became ready in
        // the meantime keeps the listening look.
        idleRunnable = () -> {
            if (!isListening) {
                textViewListenStatus.setText(getString(R.string.tap_to_speak));
                textViewHeaderPopup.setText(getString(R.string.didnt_catch_that_try_speaking_again));
                lottieSpeaking.setVisibility(View.GONE);
                imageViewMicPopup.setVisibility(View.VISIBLE);
            }
        };
        // Removed by onReadyForSpeech through the same idleRunnable field.
        idleHandler.postDelayed(idleRunnable, IDLE_TIMEOUT);
    }


    /**
     * Initializes and starts the speech recognition process.
     */
    private void startListening() {
        // A recognizer left from an earlier attempt is destroyed before a new one is created, so
        // only one instance exists at a time.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);

        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model, as search phrases are arbitrary text rather than commands.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
                // Readiness is what counts as listening here; removing the idle runnable keeps the
                // tap-to-speak prompt from appearing.
                isListening = true;
                idleHandler.removeCallbacks(idleRunnable);
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float v) {
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int i) {
                // Any recognizer error, such as no match or a speech timeout, ends the session;
                // stopListening clears isListening and arms the idle timer, so the retry prompt
                // appears 1000 ms later.
                stopListening();
            }

            @Override
            public void onResults(Bundle bundle) {
                // The list is ordered by confidence, so the first entry is the best guess. Writing
                // it into editTextSearch fires the TextWatcher, so a result of two or more
                // characters goes through the same debounce and search() as typed text.
                ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // With no hypotheses nothing happens here and the popup stays in its current
                // state.
                if (results != null && !results.isEmpty()) {
                    String text = results.get(0);
                    editTextSearch.setText(text);
                    if (dialog.isShowing()) {
                        dialog.dismiss();  // Dismiss the dialog after speech is processed
                    }
                    stopListening();
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
            }
        });

        // A failure to start is only logged; isListening stays false, so the tap area can start
        // another attempt.
        try {
            speechRecognizer.startListening(recognizerIntent);
        } catch (Exception e) {
            Log.e("SpeechRecognizer", "Failed to start listening", e);
        }
    }


    /**
     * Stops the voice recognition process and restarts the idle timer.
     */
    private void stopListening() {
        // Clears isListening before arming the idle timer, so the runnable shows the tap-to-speak
        // prompt when it fires.
        isListening = false;
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        startIdleTimer();
    }


    /**
     * Destroys the speech recognizer to release resources when the activity is paused.
     */
    @Override
    protected void onPause() {
        // Stops, cancels and destroys the recognizer whenever the activity leaves the foreground,
        // so no listener callback runs after the pause; a later tap in the popup creates a fresh
        // recognizer because isListening is reset too.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        speechRecognizer = null;
        isListening = false;
        super.onPause();
    }

    public void openQuantityPicker(String productId, String cartId, int quantity, int quantityLeft) {
        try {

            // 101 entries, "0" to "100", so an option index equals the quantity it shows; that is
            // why setSelectOptions(quantity) preselects the current cart quantity.
            final ArrayList<String> numbersList = new ArrayList<>();
            for (int num = 0; num <= 100; num++) {
                numbersList.add(String.valueOf(num));
            }

            quantityPickerView.setPicker(numbersList);
            quantityPickerView.setTitle("Quantity");
            quantityPickerView.setCyclic(false);
            quantityPickerView.setCancelButtonText("Cancel");
            quantityPickerView.setSubmitButtonText("Select");

            quantityPickerView.setSelectOptions(quantity);

            quantityPickerView.setOnoptionsSelectListener((option1, option2, option3) -> {
                // Example with quantityLeft 5: when quantity is 0, choosing 3 calls
                // addToCart(productId, "3") and choosing 7 shows the alert ending in "5!"; when
                // quantity is 2, choosing 4 calls updateCart(cartId, "4"). Choosing 0 for a
                // product with quantity 0 sends nothing.
                int selectedQuantity = Integer.parseInt(numbersList.get(option1));

                // Choosing 0 removes the cart entry by cartId when the product is in the cart.
                if (option1 == 0) {
                    if (quantity != 0) {
                        removeFromCart(cartId);
                    }
                } else {
                    if (quantity == 0) {
                        if (selectedQuantity > quantityLeft) {
                            ServerUtility.showValidationAlert(ActivitySearch.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + quantityLeft + "!");
                        } else {
                            addToCart(productId, numbersList.get(option1));
                        }
                    } else {
                        if (selectedQuantity > quantityLeft) {
                            ServerUtility.showValidationAlert(ActivitySearch.this, context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + quantityLeft + "!");
                        } else {
                            updateCart(cartId, numbersList.get(option1));
                        }
                    }
                }
                // Runs after every choice, including those that only showed the availability
                // alert.
                vMasker.setVisibility(View.GONE);
            });
            quantityPickerView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only when online; offline nothing loads and no dialog appears. A response with any
     * status other than 401 chains getRecentSearch(), whose callbacks hide the progress dialog
     * shown here; a failure hides it directly.
     */
    private void getMainCategory() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);
                // Every request in this class sends the language stored in the session under
                // "Lang".
                holder.get().getCategory(session.getPrefValue("Lang")).enqueue(new Callback<ResponseCategories>() {
                    @Override
                    public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // Cleared only when success is 1, so any other outcome keeps the
                                // categories already shown.
                                arrayListShopMainCategories.clear();
                                if (response.body().getData() != null) {
                                    arrayListShopMainCategories.addAll(response.body().getData());
                                    // A non-null data list shows the category section and its
                                    // title; null data hides both.
                                    relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                                    relativeLayoutSearchTitle.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutShopCategory.setVisibility(View.GONE);
                                    relativeLayoutSearchTitle.setVisibility(View.GONE);
                                }
                                adapterSearchCategory.notifyDataSetChanged();
                            } else {
                                // Hides the dialog early when the call did not succeed;
                                // getRecentSearch() still follows unless the status is 401.
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }

                        // Status 401 stops the chain, so recent searches are not requested and
                        // nothing here hides the dialog.
                        if (response.code() != 401) {
                            getRecentSearch();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCategories> call, Throwable t) {
                        t.printStackTrace();
                        ServerUtility.showValidationAlert(ActivitySearch.this, Messages.TransctionFailed);
                        ServerUtility.hideProgressbar(progressDialog);
                        // The request URL is stored with the error message through
                        // FirebaseDatabaseHelper; every failure handler in this class logs the
                        // same pair.
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends searchText and rebuilds both result panes from the response. The Adjust event is built
     * before the call is queued, and isSearching is cleared in both callbacks and in the offline
     * branch so the TextWatcher can arm the next timer.
     */
    public void search() {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);

                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getSearchProduct());
                // The user_id parameter is the stored login email for signed-in users and "Guest"
                // otherwise.
                adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
                adjustEvent.addCallbackParameter("search_text", searchText);

                // Same endpoint and fixed arguments as searchFromCart and searchFromList; only
                // searchText varies.
                holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText).enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        progressBarSearch.setVisibility(View.GONE);
                        // A 500 is logged but processing continues; Retrofit gives no body for an
                        // error status, so the lists end up empty and the no-data panel appears.
                        if (response.code() == 500) {
                            String methodName = call.request().url().toString();
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                        }
                        // Both lists are cleared before refilling so categories and products from
                        // an older query never mix with the new ones.
                        arrayListProduct.clear();
                        arrayListSearchCategories.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "YES");
                                // A null data object or a success value other than 1 shows the
                                // no-data panel at once; the check over both lists further down
                                // sets it again either way.
                                if (response.body().getData() != null) {
                                    if (response.body().getData().getCategories().size() > 0) {
                                        arrayListSearchCategories.addAll(response.body().getData().getCategories());
                                    }
                                    if (response.body().getData().getProducts().size() > 0) {
                                        arrayListProduct.addAll(response.body().getData().getProducts());
                                    }

                                } else {
                                    relativeLayoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                relativeLayoutNoData.setVisibility(View.VISIBLE);
                            }
                        }

                        // Each section is shown only when its list has items. Example: 0
                        // categories and 3 products hides the category header and list, shows the
                        // product title and grid, and hides the no-data panel.
                        if (!arrayListSearchCategories.isEmpty()){
                            textViewCategories.setVisibility(View.VISIBLE);
                            recyclerViewSearchCategoryList.setVisibility(View.VISIBLE);
                        }else {
                            textViewCategories.setVisibility(View.GONE);
                            recyclerViewSearchCategoryList.setVisibility(View.GONE);
                        }

                        if (!arrayListProduct.isEmpty()){
                            recyclerViewSearchProductList.setVisibility(View.VISIBLE);
                            relativeLayoutProductTitle.setVisibility(View.VISIBLE);
                        }else {
                            recyclerViewSearchProductList.setVisibility(View.GONE);
                            relativeLayoutProductTitle.setVisibility(View.GONE);
                        }
                        // Only when both lists are empty is the soft keyboard closed and the
                        // no-data panel shown.
                        if (arrayListProduct.isEmpty() && arrayListSearchCategories.isEmpty()) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relativeLayoutMainSearch.getWindowToken(), 0);
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        }else {
                            relativeLayoutNoData.setVisibility(View.GONE);
                        }
                        // Refreshes arrayListCart, which the product adapter also holds; getCart
                        // notifies the adapter again when it answers.
                        getCart();
                        adapterSearchProductList.notifyDataSetChanged();
                        adapterCategorySearch.notifyDataSetChanged();

                        // isSearching is cleared only when the search ends or is not sent, the
                        // text becomes empty or the clear button is pressed. Until then, edits do
                        // not post another timer.
                        isSearching = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        t.printStackTrace();
                        // The lists stay as the TextWatcher left them, already emptied by the edit
                        // that armed the timer; only the spinner is hidden and a failure alert
                        // shown.
                        isSearching = false;
                        ActivitySearch.this.adjustEvent.addCallbackParameter("error_message", t.getMessage());
                        ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "NO");
                        ServerUtility.showValidationAlert(ActivitySearch.this, Messages.TransctionFailed);
                        progressBarSearch.setVisibility(View.GONE);
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                    }
                });
                Adjust.trackEvent(adjustEvent);
            } else {
                // Offline no request is sent; resetting isSearching and hiding the spinner lets
                // the next edit arm a timer.
                isSearching = false;
                progressBarSearch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the cart into arrayListCart and stores the total product count under "cartCount" in
     * the session, without the online check or progress dialog the other calls use. A success
     * value of 1 and any other value are handled alike: a body with data updates the count and
     * list, a body without data sets the count to 0.
     */
    public void getCart() {
        try {

            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);

            holder.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                    if (response.code() == 500) {
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                    }
                    // Cleared before the body check, so after a response with no body the cart
                    // list is empty and the adapter is not notified.
                    arrayListCart.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                arrayListCart.addAll(response.body().getData().getProducts());
                            } else {
                                session.setPrefValue("cartCount", 0);
                            }
                        } else {
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                arrayListCart.addAll(response.body().getData().getProducts());
                            } else {
                                session.setPrefValue("cartCount", 0);
                            }
                        }
                        adapterSearchProductList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    String methodName = call.request().url().toString();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of the start-up chain from getMainCategory(); both its response and its failure
     * hide the progress dialog that call showed.
     */
    public void getRecentSearch() {
        try {

            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);

            holder.get().getRecentSearch(session.getPrefValue("Lang")).enqueue(new Callback<ResponseRecentSearch>() {
                @Override
                public void onResponse(Call<ResponseRecentSearch> call, Response<ResponseRecentSearch> response) {

                    // Hidden before any check, so the dialog goes away whatever the body holds.
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Cleared only when success is 1. With data but an empty recent list
                            // the section is hidden; with null data the list is emptied and
                            // visibility is left as it was.
                            arrayListRecentSearch.clear();
                            if (response.body().getData() != null) {
                                if (response.body().getData().getRecentSearch().size() > 0) {
                                    recyclerViewRecentSearch.setVisibility(View.VISIBLE);
                                    textViewRecentTitle.setVisibility(View.VISIBLE);
                                    arrayListRecentSearch.addAll(response.body().getData().getRecentSearch());
                                } else {
                                    recyclerViewRecentSearch.setVisibility(View.GONE);
                                    textViewRecentTitle.setVisibility(View.GONE);
                                }

                            }
                            adapterRecentSearch.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseRecentSearch> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.showValidationAlert(ActivitySearch.this, Messages.TransctionFailed);
                    ServerUtility.hideProgressbar(progressDialog);
                    String methodName = call.request().url().toString();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog and adds the chosen quantity of productId. On success with data it
     * stores the new cart count and calls searchFromCart(), which hides the dialog when the
     * refreshed search answers; every other outcome hides it here. The add-to-cart Adjust event is
     * tracked from both callbacks.
     */
    public void addToCart(String productId, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);

        MyServiceHolder holder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        holder.set(apiService);

        // quantity is the picker's string, for example "3".
        holder.get().addToCart(session.getPrefValue("Lang"), productId, quantity).enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                if (response.code() == 500) {
                    String methodName = call.request().url().toString();
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            // Hides the cart spinner on the product row area once the add
                            // succeeds.
                            progressBarCart.setVisibility(View.GONE);
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            searchFromCart();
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
                ActivitySearch.this.adjustEvent.addCallbackParameter("error_message", t.getMessage());
                ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "NO");
                String methodName = call.request().url().toString();
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                ServerUtility.hideProgressbar(progressDialog);
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    /**
     * Sets cart line cartId to the chosen quantity. On success 1 with any status but 401,
     * searchFromCart() refreshes the results and hides the dialog; a non-success body or no body
     * hides it here.
     */
    public void updateCart(String cartId, String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);

            holder.get().updateCart(session.getPrefValue("Lang"), cartId, quantity).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                    // A 500 hides the dialog and is logged; the body check that follows then finds
                    // no body and hides it again.
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                searchFromCart();
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            if (response.body() == null) {
                                ServerUtility.showValidationAlert(ActivitySearch.this, response.body().getError().get(0));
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
                    String methodName = call.request().url().toString();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes cart line cartId. On success 1 the results are refreshed through searchFromCart();
     * here, a 401 with success 1 hides the dialog instead.
     */
    public void removeFromCart(String cartId) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);

            holder.get().removeFromCart(session.getPrefValue("Lang"), cartId).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                    // A 500 hides the dialog and is logged before the body checks run.
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                searchFromCart();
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
                    String methodName = call.request().url().toString();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the current searchText after a cart change so product rows are rebuilt along with
     * fresh cart data. It refills both lists, hides the spinner and the dialog shown by the cart
     * call, then calls getCart(). Unlike search(), it changes no section visibility, so the panes
     * already on screen stay as they were.
     */
    public void searchFromCart() {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);

                holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText).enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        progressBarSearch.setVisibility(View.GONE);
                        // Hides the dialog created by addToCart, updateCart or removeFromCart,
                        // which left it open for this refresh.
                        ServerUtility.hideProgressbar(progressDialog);
                        if (response.code() == 500) {
                            String methodName = call.request().url().toString();
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                        }
                        // Both lists are cleared before the body check, so a failed or empty
                        // response leaves them empty.
                        arrayListProduct.clear();
                        arrayListSearchCategories.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "YES");
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().getCategories().isEmpty()) {
                                        arrayListSearchCategories.addAll(response.body().getData().getCategories());
                                    }
                                    if (!response.body().getData().getProducts().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData().getProducts());
                                    }
                                }
                            }
                        }
                        // Reloads the cart after the search answers, so the shared cart list
                        // matches the change just made.
                        getCart();
                        adapterSearchProductList.notifyDataSetChanged();
                        adapterCategorySearch.notifyDataSetChanged();
                        // Clears isSearching too, so an edit made while this refresh was in flight
                        // can arm a new timer; the removeCallbacks in the TextWatcher keeps it to
                        // one pending runnable.
                        isSearching = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        t.printStackTrace();
                        ServerUtility.hideProgressbar(progressDialog);
                        ActivitySearch.this.adjustEvent.addCallbackParameter("error_message", t.getMessage());
                        ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "NO");
                        ServerUtility.showValidationAlert(ActivitySearch.this, Messages.TransctionFailed);
                        progressBarSearch.setVisibility(View.GONE);
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);

                    }
                });
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats searchText to rebuild product rows after a wishlist change. When isFromRemove is
     * true it shows a progress dialog for the call and, on either outcome, hides it and shows the
     * RemoveWishlist message. Only arrayListProduct is rebuilt; categories and the cart list are
     * left as they are and getCart() is not called.
     */
    public void searchFromList(boolean isFromRemove) {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);
                // The blocking dialog is shown only for removals.
                if (isFromRemove) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
                }
                holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText).enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            ServerUtility.showValidationAlert(ActivitySearch.this, context.getString(R.string.RemoveWishlist));
                        }
                        // The wishlist spinner is hidden on both outcomes.
                        progressBarFav.setVisibility(View.GONE);
                        if (response.code() == 500) {
                            String methodName = call.request().url().toString();
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", methodName);
                        }
                        // Only products are cleared and refilled; category results stay as the
                        // last search left them.
                        arrayListProduct.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "YES");
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().getProducts().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData().getProducts());
                                    }
                                }
                            }
                        }
                        adapterSearchProductList.notifyDataSetChanged();

                        isSearching = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        t.printStackTrace();
                        // On a failed removal both the RemoveWishlist message and the failure
                        // alert are shown.
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            ServerUtility.showValidationAlert(ActivitySearch.this, context.getString(R.string.RemoveWishlist));
                        }
                        progressBarFav.setVisibility(View.GONE);
                        ActivitySearch.this.adjustEvent.addCallbackParameter("error_message", t.getMessage());
                        ActivitySearch.this.adjustEvent.addCallbackParameter("is_success", "NO");
                        ServerUtility.showValidationAlert(ActivitySearch.this, Messages.TransctionFailed);
                        progressBarSearch.setVisibility(View.GONE);
                        String methodName = call.request().url().toString();
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), methodName);
                    }
                });
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
