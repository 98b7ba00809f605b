/*
 * Runs a product search screen. On open it loads shop categories and then recent searches. As the
 * user types, it waits for a pause in typing before it queries the search endpoint, then shows
 * matching categories and products in a grid or a list. Each search response starts a cart fetch,
 * so the cart list shared with the product adapter shows current quantities. A quantity picked in
 * the picker adds, updates or removes a cart line, and each success re-runs the current query
 * through searchFromCart, which fetches the cart again. A voice popup writes recognized speech
 * into the search box, which then follows the same path as typed text.
 */
package com.pelmeLin.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterCategorySearch;
import com.pelmeLin.Adapter.AdapterRecentSearch;
import com.pelmeLin.Adapter.AdapterSearchCategory;
import com.pelmeLin.Adapter.AdapterSearchList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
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
 * Keeps every view reference, backing list and piece of request state in instance fields, so each
 * network callback writes into the same lists the adapters already display.
 */
public class FragmentSearch extends Fragment {

    public RecyclerView recyclerViewSearchCategory, recyclerViewSearchProductList, recyclerViewSearchCategoryList, recyclerViewRecentSearch;
    Context context;
    View rootView, vMasker;
    public ImageView imageViewConfirmAddToCart, imageViewGrid, imageViewList;
    ImageView imageViewMenu, imageViewSearchClear;
    public ImageView imageViewWishListConfirm;
    public RelativeLayout relativeLayoutSearchTitle, relativeLayoutNoData, relativeLayoutMainSearch, relativeLayoutProductTitle, relativeLayoutSuccessFullWishlist;
    public TextView textViewProducts, textViewRecentTitle, textViewSuccessWishlist, textViewCategories;
    AdapterSearchCategory adapterSearchCategory;
    AdapterRecentSearch adapterRecentSearch;
    AdapterSearchList adapterSearchProduct;
    AdapterCategorySearch adapterCategorySearch;
    /**
     * These three lists and the two below are each created once in init and passed to an adapter.
     * Requests clear and refill the same instances, so a call to notifyDataSetChanged is enough to
     * redraw, and no adapter needs a new list.
     */
    ArrayList<Category> arrayListShopMainCategories;
    ArrayList<com.pelmeLin.Models.Search.Product> arrayListProduct;
    ArrayList<SearchCategory> arrayListSearchCategories;
    /**
     * Replaced by search, searchFromList and addToCart. searchFromCart creates no event of its
     * own: it adds parameters to whichever event is stored here at that moment and tracks it.
     */
    AdjustEvent adjustEvent;
    public TextView textViewSuccess;
    public RelativeLayout relativeLayoutSuccessFull, relativeLayoutShopCategory;
    EditText editTextSearch;
    /**
     * Cart lines filled by getCart and given by reference to the product adapter next to the
     * search products. A cart refresh therefore reaches the grid through notifyDataSetChanged
     * alone.
     */
    ArrayList<Product> arrayListCart;
    public AVLoadingIndicatorView progressWishList, progressAddToCart;
    ArrayList<RecentSearch> arrayListRecentSearch;
    public LottieAnimationView progressBarFav, progressBarSearch, progressBarCart;
    Session session;
    /**
     * Static, so the value is shared by every instance of this fragment class and survives
     * re-creation of the view. init forces isGridLayout back to true on each inflate, to match the
     * grid layout manager it installs.
     */
    public static boolean isOpen, isGridLayout;
    /**
     * Query used by search, searchFromCart and searchFromList. The text watcher and the debounce
     * runnable set it. A cart change does not touch it, so searchFromCart repeats the last query,
     * for example "ab", after an add, update or remove.
     */
    public String searchText = "";
    /**
     * Set to true when a query of two or more characters is scheduled. Set to false when the box
     * empties, when the clear icon is used, or when any search response arrives.
     */
    boolean isSearching = false;
    /**
     * Together with timerRunnable and delay, this forms the typing debounce. Each qualifying
     * keystroke removes the pending runnable and posts it again 2000 ms later, so only the last
     * keystroke within that window starts a request.
     */
    Handler timerHandler;
    Runnable timerRunnable;
    int delay = 2000;
    ImageView imageViewBack;

    /**
     * One dialog reference is shared by the category load and all cart operations. Each caller
     * that shows a dialog stores the new instance here, and the callback that finishes the chain
     * hides whatever instance this field holds at that time.
     */
    DelayedProgressDialog progressDialog;
    Dialog dialog;
    MyOptionsPickerView quantityPickerView;
    ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Request code matched in onRequestPermissionsResult, which tells this microphone request
     * apart from any other permission result the fragment receives.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    public ImageView imageViewMic;
    ConstraintLayout constraintLayoutTapMic;
    private SpeechRecognizer speechRecognizer;
    /**
     * True from onReadyForSpeech until stopListening. While it is true, a tap on the popup does
     * not start a second session, and the idle runnable leaves the popup text unchanged.
     */
    private boolean isListening = false;
    private LottieAnimationView lottieSpeaking;
    private ImageView imageViewMicPopup;
    private TextView textViewListenStatus,textViewHeaderPopup;

    /**
     * Time in milliseconds the popup waits after listening starts or stops before it switches to
     * the "tap to speak" state, unless the recognizer has reported that it is ready by then.
     */
    private static final long IDLE_TIMEOUT = 1000;
    private Handler idleHandler = new Handler();
    private Runnable idleRunnable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated and stored before init runs, because every findViewById in
        // init reads from rootView.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // The hosting activity serves as context for the session, adapters, layout managers and
        // system services for the lifetime of this view.
        context = getActivity();
        session = new Session(context);
        init();
        // Removes focus from the search box after init, so the screen opens on the category grid
        // rather than with the box focused.
        editTextSearch.clearFocus();
        return rootView;
    }

    public void init() {
        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        imageViewSearchClear = rootView.findViewById(R.id.imageViewSearchClear);
        imageViewWishListConfirm = rootView.findViewById(R.id.imageViewWishListConfirm);
        imageViewConfirmAddToCart = rootView.findViewById(R.id.imageViewConfirmAddToCart);
        imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewGrid = rootView.findViewById(R.id.imageViewGrid);
        imageViewList = rootView.findViewById(R.id.imageViewList);
        relativeLayoutShopCategory = rootView.findViewById(R.id.relativeLayoutShopCategory);
        relativeLayoutNoData = rootView.findViewById(R.id.relativeLayoutNoData);
        relativeLayoutSuccessFull = rootView.findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = rootView.findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSearchTitle = rootView.findViewById(R.id.relativeLayoutSearchTitle);
        relativeLayoutMainSearch = rootView.findViewById(R.id.relativeLayoutMainSearch);
        relativeLayoutProductTitle = rootView.findViewById(R.id.relativeLayoutProductTitle);
        progressAddToCart = rootView.findViewById(R.id.progressAddToCart);
        progressWishList = rootView.findViewById(R.id.progressWishList);
        textViewSuccess = rootView.findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = rootView.findViewById(R.id.textViewSuccessWishlist);
        textViewCategories = rootView.findViewById(R.id.textViewCategories);
        textViewProducts = rootView.findViewById(R.id.textViewProducts);
        textViewRecentTitle = rootView.findViewById(R.id.textViewRecentTitle);
        recyclerViewSearchCategory = rootView.findViewById(R.id.recyclerViewSearchCategory);
        recyclerViewSearchProductList = rootView.findViewById(R.id.recyclerViewSearchProductList);
        recyclerViewSearchCategoryList = rootView.findViewById(R.id.recyclerViewSearchCategoryList);
        recyclerViewRecentSearch = rootView.findViewById(R.id.recyclerViewRecentSearch);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        progressBarFav = rootView.findViewById(R.id.progressBarFav);
        progressBarSearch = rootView.findViewById(R.id.progressBarSearch);
        progressBarCart = rootView.findViewById(R.id.progressBarCart);
        imageViewMic = rootView.findViewById(R.id.imageViewMic);
        constraintLayoutTapMic = rootView.findViewById(R.id.constraintLayoutTapMic);

        // On API 35 and above, the main layout gets bottom padding equal to the system bar inset
        // so content does not sit under the navigation bar. Returning CONSUMED stops the insets
        // from reaching child views, which would otherwise pad a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMainSearch, (view, windowInsets) -> {
                Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(0, 0, 0, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        vMasker = rootView.findViewById(R.id.vMasker);

        // The category grid uses four columns. Its list starts empty and is filled by
        // getMainCategory at the end of init.
        recyclerViewSearchCategory.setLayoutManager(new GridLayoutManager(context, 4));
        arrayListShopMainCategories = new ArrayList<Category>();
        adapterSearchCategory = new AdapterSearchCategory(context, arrayListShopMainCategories);
        recyclerViewSearchCategory.setAdapter(adapterSearchCategory);

        arrayListCart = new ArrayList<>();

        arrayListRecentSearch = new ArrayList<>();
        recyclerViewRecentSearch.setLayoutManager(new LinearLayoutManager(context));
        arrayListRecentSearch = new ArrayList<RecentSearch>();
        // The recent-search adapter receives the fragment itself, unlike the category adapters,
        // which receive only the context.
        adapterRecentSearch = new AdapterRecentSearch(this, arrayListRecentSearch);
        recyclerViewRecentSearch.setAdapter(adapterRecentSearch);

        recyclerViewSearchCategoryList.setLayoutManager(new LinearLayoutManager(context));
        arrayListSearchCategories = new ArrayList<SearchCategory>();
        adapterCategorySearch = new AdapterCategorySearch(context, arrayListSearchCategories);
        recyclerViewSearchCategoryList.setAdapter(adapterCategorySearch);

        // Products start in a two-column grid, which matches isGridLayout being set to true just
        // below and the left/right parity used by the item decoration.
        recyclerViewSearchProductList.setLayoutManager(new GridLayoutManager(context, 2));
        arrayListProduct = new ArrayList<com.pelmeLin.Models.Search.Product>();
        // The product adapter receives both the search products and the cart lines, so it can draw
        // each product alongside its cart state.
        adapterSearchProduct = new AdapterSearchList(this, arrayListProduct, arrayListCart);

        recyclerViewSearchProductList.setAdapter(adapterSearchProduct);
        isGridLayout = true;
        // Switches to the grid only if the list mode is active: it swaps the icon pair and
        // installs a new two-column manager. The adapter is attached again and notified on every
        // tap, so a tap in grid mode still redraws.
        imageViewGrid.setOnClickListener(view -> {
            if (!isGridLayout) {
                isGridLayout = true;
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list));
                recyclerViewSearchProductList.setLayoutManager(new GridLayoutManager(context, 2));
            }
            recyclerViewSearchProductList.setAdapter(adapterSearchProduct);
            adapterSearchProduct.notifyDataSetChanged();
        });

        // Reverse of the grid toggle. It runs only when the grid is active, shows the grayed grid
        // icon and the dark list icon, and installs a vertical linear manager before attaching the
        // same adapter again.
        imageViewList.setOnClickListener(view -> {
            if (isGridLayout) {
                isGridLayout = false;
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid_gray));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_black));
                recyclerViewSearchProductList.setLayoutManager(new LinearLayoutManager(context));
                if (adapterSearchProduct != null) {
                    recyclerViewSearchProductList.setAdapter(adapterSearchProduct);
                    adapterSearchProduct.notifyDataSetChanged();
                }
            }
        });

        // Clears the box and hides the keyboard by using the main layout's window token. Setting
        // the text to empty also runs the text watcher's empty branch.
        imageViewSearchClear.setOnClickListener(view -> {
            imageViewSearchClear.setVisibility(View.GONE);
            editTextSearch.setText("");
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(relativeLayoutMainSearch.getWindowToken(), 0);
        });

        // This screen shows the drawer menu icon in place of a back arrow. Tapping it opens the
        // dashboard's drawer through a static call.
        imageViewBack.setVisibility(View.GONE);

        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(view -> {
            ActivityDashboard.openDrawer();
        });

        // Spacing depends only on adapter position parity. For example, position 0 gets left 30 px
        // and right 15 px, and position 3 gets left 15 px and right 30 px. Every item gets 23 px
        // below and none above.
        recyclerViewSearchProductList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Left and right spacing
                if (position >= 0) { // Only views with a valid adapter position
                    if (position % 2 == 0) {
                        // Left column → wider outer margin
                        outRect.left = 30;  // in px
                        outRect.right = 15;
                    } else {
                        // Right column → wider outer margin
                        outRect.left = 15;
                        outRect.right = 30;
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }

                outRect.bottom = 23;

                outRect.top = 0;
            }
        });
        // Only onTextChanged does work. It runs on every edit, including setText calls from the
        // clear icon and from speech results, so those paths go through the same debounce and
        // clearing logic.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon whenever there is text. Otherwise it marks the search as
                // idle and hides the clear icon and the categories header.
                if (editTextSearch.getText().length() > 0) {
                    imageViewSearchClear.setVisibility(View.VISIBLE);
                } else {
                    isSearching = false;
                    textViewCategories.setVisibility(View.GONE);
                    imageViewSearchClear.setVisibility(View.GONE);
                }
                // Non-empty text always clears the current results and hides the shop category
                // grid, even for one character. A search is scheduled only from two characters:
                // typing "a" empties the screen, and typing "ab" then sets searchText to "ab" and
                // arms the timer.
                if (!editTextSearch.getText().toString().equals("")) {
                    if (editTextSearch.getText().length() >= 2) {
                        searchText = editTextSearch.getText().toString();

                        isSearching = true;
                        // The pending runnable is removed before it is posted again, so fast
                        // typing keeps pushing the request back. Typing "abc" within two seconds
                        // sends a single query, for "abc".
                        timerHandler.removeCallbacks(timerRunnable);
                        timerHandler.postDelayed(timerRunnable, delay);
                        // The spinner stays visible until a search callback hides it or until the
                        // text becomes empty again.
                        progressBarSearch.setVisibility(View.VISIBLE);
                    }
                    arrayListProduct.clear();
                    arrayListSearchCategories.clear();
                    adapterSearchProduct.notifyDataSetChanged();
                    adapterCategorySearch.notifyDataSetChanged();
                    relativeLayoutShopCategory.setVisibility(View.GONE);
                } else {
                    progressBarSearch.setVisibility(View.GONE);
                    arrayListProduct.clear();
                    arrayListSearchCategories.clear();
                    adapterSearchProduct.notifyDataSetChanged();
                    adapterCategorySearch.notifyDataSetChanged();
                    textViewCategories.setVisibility(View.GONE);
                    recyclerViewSearchProductList.setVisibility(View.GONE);
                    relativeLayoutProductTitle.setVisibility(View.GONE);
                    textViewCategories.setVisibility(View.GONE);
                    relativeLayoutNoData.setVisibility(View.GONE);
                    relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The runnable reads the box again when it fires rather than trusting the value captured
        // at keystroke time. If the text shrank below two characters in the meantime, no request
        // is sent.
        timerHandler = new Handler();
        timerRunnable = () -> {
            searchText = editTextSearch.getText().toString();
            if (!editTextSearch.getText().toString().isEmpty()) {
                if (editTextSearch.getText().length() >= 2) {
                    search();
                }
            } else {
                progressBarSearch.setVisibility(View.GONE);
                arrayListProduct.clear();
                arrayListSearchCategories.clear();
                adapterSearchProduct.notifyDataSetChanged();
                adapterCategorySearch.notifyDataSetChanged();
                textViewCategories.setVisibility(View.GONE);
                recyclerViewSearchProductList.setVisibility(View.GONE);
                relativeLayoutProductTitle.setVisibility(View.GONE);
                textViewCategories.setVisibility(View.GONE);
                relativeLayoutNoData.setVisibility(View.GONE);
                relativeLayoutShopCategory.setVisibility(View.VISIBLE);
            }
        };

        // Clears the box, hides the clear icon, the categories header and the category results,
        // and marks the search as idle. The setText call also runs the watcher's empty branch,
        // which resets the rest of the screen.
        imageViewSearchClear.setOnClickListener(view -> {
            editTextSearch.setText("");
            imageViewSearchClear.setVisibility(View.GONE);
            textViewCategories.setVisibility(View.GONE);
            recyclerViewSearchCategoryList.setVisibility(View.GONE);
            isSearching = false;
        });

        // The picker is created once and reconfigured on each openQuantityPicker call, so its
        // options and listener always belong to the latest product tapped.
        quantityPickerView = new MyOptionsPickerView(context);

        // With RECORD_AUDIO granted the popup opens at once. Otherwise the system prompt is shown,
        // and the popup opens from onRequestPermissionsResult if the user grants it.
        imageViewMic.setOnClickListener(view -> {
            if (checkRecordPermission()) {
                openVoiceSearchPopup();
            } else {
                requestRecordPermission();
            }
        });

        // Starts the load chain for the start screen. Categories come first, and their callback
        // starts getRecentSearch, which hides the progress dialog shown here.
        getMainCategory();
    }
    /**
     * Checks against the hosting activity through requireActivity, so this must run only while the
     * fragment is attached.
     */
    private boolean checkRecordPermission() {
        int result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request goes through the activity, not the fragment. Its result must reach
     * onRequestPermissionsResult here for the popup to open.
     */
    private void requestRecordPermission() {
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // a denial and shows the toast instead of opening the popup.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openVoiceSearchPopup();
            } else {
                Toast.makeText(requireActivity(), "Microphone permission is required for voice search", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A popup that is still open is dismissed before a new one is built, so at most one voice
     * dialog stays on screen. The dialog fields and popup views are then bound to the new
     * instance.
     */
    public void openVoiceSearchPopup() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voice_search_popup);
        // The transparent window background lets the layout's own rounded shape show in place of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View dialogView = dialog.findViewById(R.id.dialog_root_view);

        Animation popupAnim = AnimationUtils.loadAnimation(requireActivity(), R.anim.popup_animation);
        dialogView.startAnimation(popupAnim);

        lottieSpeaking = dialog.findViewById(R.id.lottie_speaking);
        imageViewMicPopup = dialog.findViewById(R.id.imageViewMicPopup);
        textViewListenStatus = dialog.findViewById(R.id.textViewListenStatus);
        textViewHeaderPopup = dialog.findViewById(R.id.textViewHeaderPopup);
        // This reassigns constraintLayoutTapMic from the screen layout to the view inside the
        // popup, so the tap listener below belongs to the dialog.
        constraintLayoutTapMic = dialog.findViewById(R.id.constraintLayoutTapMic);
        // Listening starts at once, and the idle timer starts in parallel. If onReadyForSpeech
        // arrives within 1000 ms it cancels the timer. Otherwise the popup switches to the retry
        // state.
        startListening();
        startIdleTimer();
        // Tapping restarts recognition only when no session is active. It also puts back the
        // listening texts and the animation that the idle runnable swapped out.
        constraintLayoutTapMic.setOnClickListener(view -> {
            if (!isListening) {
                startListening();
                textViewListenStatus.setText(getString(R.string.listening));
                textViewHeaderPopup.setText(getString(R.string.what_are_you_looking_for));
                lottieSpeaking.setVisibility(View.VISIBLE);
                imageViewMicPopup.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }

    /**
     * Each call replaces idleRunnable without removing the earlier post, so onReadyForSpeech
     * removes only the runnable stored last. When a runnable fires it checks isListening again, so
     * it changes the UI only if no session is active.
     */
    private void startIdleTimer() {
        idleRunnable = () -> {
            if (!isListening) {
                textViewListenStatus.setText(getString(R.string.tap_to_speak));
                textViewHeaderPopup.setText(getString(R.string.didnt_catch_that_try_speaking_again));
                lottieSpeaking.setVisibility(View.GONE);
                imageViewMicPopup.setVisibility(View.VISIBLE);
            }
        };
        idleHandler.postDelayed(idleRunnable, IDLE_TIMEOUT);
    }

    /**
     * Any previous recognizer is destroyed first, so only one recognition session exists at a time
     * and old listener callbacks stop.
     */
    private void startListening() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireActivity());
        // Free-form model with the app's package as the caller, the standard setup for open
        // dictation as opposed to web-search phrasing.
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                requireActivity().getPackageName());

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Marks the session active and cancels the pending idle runnable, so the popup
                // keeps its listening state while the user speaks.
                isListening = true;
                idleHandler.removeCallbacks(idleRunnable);
            }

            @Override
            public void onError(int error) {
                // Any recognizer error, such as no match or a timeout, ends the session.
                // stopListening then re-arms the idle timer, which shows the "didn't catch that"
                // state after 1000 ms.
                stopListening();

            }

            @Override
            public void onResults(Bundle results) {
                // Only the top-ranked match is used. Writing it into the search box runs the text
                // watcher, so a phrase of two or more characters is searched after the usual 2000
                // ms delay. An empty or null result list leaves the popup open.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    String spokenText = matches.get(0);
                    editTextSearch.setText(spokenText);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    stopListening();
                }
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        // startListening can throw if no recognition service is available. The failure is only
        // logged, and the popup stays in its listening state until the idle timer or a tap changes
        // it.
        try {
            speechRecognizer.startListening(recognizerIntent);
        } catch (Exception e) {
            Log.e("SpeechRecognizer", "Failed to start listening", e);
        }

    }

    /**
     * Clears the flag before it tears down, so the idle runnable armed at the end sees no active
     * session and shows the retry prompt. The field is set to null, so the next startListening
     * skips the destroy call.
     */
    private void stopListening() {
        isListening = false;

        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        startIdleTimer();

    }

    /**
     * The option list holds the strings "0" to "100", 101 entries, so an option index equals the
     * quantity. The picker opens preselected on the current cart quantity.
     */
    public void openQuantityPicker(String productId, String cartId, int cartQty, int productQty) {
        ArrayList<String> mainList = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            mainList.add(String.valueOf(i));
        }
        quantityPickerView.setPicker(mainList);
        quantityPickerView.setTitle("Quantity");
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText("Cancel");
        quantityPickerView.setSubmitButtonText("Select");
        quantityPickerView.setSelectOptions(cartQty);
        // For example, with cartQty 3, choosing 0 removes the line. With cartQty 0 and productQty
        // 3, choosing 5 shows the availability alert ending in "3!". With cartQty 1 and productQty
        // 4, choosing 2 calls updateCart with "2". Choosing 0 when nothing is in the cart does
        // nothing.
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            int insertedQty = Integer.parseInt(mainList.get(options1));
            if (options1 == 0) {
                if (cartQty != 0) {
                    removeFromCart(cartId);
                }
            } else {
                if (cartQty == 0) {
                    if (insertedQty > productQty) {
                        ServerUtility.showValidationAlert(requireActivity(), context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + productQty + "!");
                    } else {
                        addToCart(productId, mainList.get(options1));
                    }
                } else {
                    if (insertedQty > productQty) {
                        ServerUtility.showValidationAlert(requireActivity(), context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + productQty + "!");
                    } else {
                        updateCart(cartId, mainList.get(options1));
                    }
                }
            }
            // The mask view is hidden after any selection, including one that sent no request or
            // showed an alert.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Public entry point that only reloads the cart. The product adapter is then notified with
     * fresh cart lines while the search results stay as they are.
     */
    public void refresh() {
        getCart();
    }

    /**
     * Runs only when ServerUtility reports the device online. Offline, nothing is shown and
     * neither categories nor recent searches load.
     */
    private void getMainCategory() {
        try {
            if (ServerUtility.isOnline(context)) {
                progressDialog = new DelayedProgressDialog();
                ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                final MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                // The holder receives the service after the client is built, which is the order
                // the refresh mechanism requires. The same sequence repeats in every request
                // method below.
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);
                Call<ResponseCategories> call = holder.get().getCategory(session.getPrefValue("Lang"));
                call.enqueue(new Callback<ResponseCategories>() {
                    @Override
                    public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                        if (response.body() != null) {
                            // A successful response refills the category list. When data is null,
                            // the category grid and search title are hidden instead. The progress
                            // dialog is left up here, because getRecentSearch hides it.
                            if (response.body().getSuccess() == 1) {
                                arrayListShopMainCategories.clear();
                                if (response.body().getData() != null) {
                                    arrayListShopMainCategories.addAll(response.body().getData());
                                    relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                                    relativeLayoutSearchTitle.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutShopCategory.setVisibility(View.GONE);
                                    relativeLayoutSearchTitle.setVisibility(View.GONE);
                                }
                                adapterSearchCategory.notifyDataSetChanged();
                            } else {
                                ServerUtility.hideProgressbar(progressDialog);
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                        // Any response except 401 continues to recent searches, including
                        // unsuccessful bodies, whose dialog was already hidden above.
                        if (response.code() != 401) {
                            getRecentSearch();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCategories> call, Throwable t) {
                        t.printStackTrace();
                        // No alert once the fragment is detached, where requireActivity() throws.
                        if (isAdded()) {
                            ServerUtility.showValidationAlert(requireActivity(), Messages.TransctionFailed);
                        }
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
     * Sends the debounced query and tracks an analytics search event tagged with the user's login
     * email, or "Guest", and the query text. The "10000" and "1" arguments are passed to the
     * endpoint as they stand.
     */
    public void search() {
        try {
            if (ServerUtility.isOnline(context)) {
                final MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);

                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getSearchProduct());
                adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
                adjustEvent.addCallbackParameter("search_text", searchText);

                Call<ResponseSearch> call = holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText);
                call.enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        // The spinner from the text watcher is hidden first, on every response
                        // code. A 500 response is also reported to Firebase before the body is
                        // read.
                        progressBarSearch.setVisibility(View.GONE);
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        // Both lists are cleared before the body is checked, so a null or failed
                        // body leaves the screen empty instead of showing the previous results.
                        arrayListProduct.clear();
                        arrayListSearchCategories.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                adjustEvent.addCallbackParameter("is_success", "YES");
                                if (response.body().getData() != null) {
                                    // Categories and products are checked separately. A response
                                    // may fill one section and leave the other hidden, as the
                                    // visibility checks below show.
                                    if (!response.body().getData().getCategories().isEmpty()) {
                                        arrayListSearchCategories.addAll(response.body().getData().getCategories());
                                    }
                                    if (!response.body().getData().getProducts().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData().getProducts());
                                    }
                                } else {
                                    relativeLayoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                relativeLayoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!arrayListSearchCategories.isEmpty()) {
                            textViewCategories.setVisibility(View.VISIBLE);
                            recyclerViewSearchCategoryList.setVisibility(View.VISIBLE);
                        } else {
                            textViewCategories.setVisibility(View.GONE);
                            recyclerViewSearchCategoryList.setVisibility(View.GONE);
                        }
                        if (!arrayListProduct.isEmpty()) {
                            recyclerViewSearchProductList.setVisibility(View.VISIBLE);
                            relativeLayoutProductTitle.setVisibility(View.VISIBLE);
                        } else {
                            recyclerViewSearchProductList.setVisibility(View.GONE);
                            relativeLayoutProductTitle.setVisibility(View.GONE);
                        }
                        // The no-data view is chosen from both lists together and overrides the
                        // earlier settings. For example, an unsuccessful body with empty lists
                        // shows it, and a successful body with one product hides it. Hiding the
                        // keyboard lets the empty state show in full.
                        if (arrayListProduct.isEmpty() && arrayListSearchCategories.isEmpty()) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relativeLayoutMainSearch.getWindowToken(), 0);
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutNoData.setVisibility(View.GONE);
                        }
                        // Fetches the cart for any response except 401, so cart quantities drawn
                        // on the new products come from the server.
                        if (response.code() != 401) {
                            getCart();
                        }
                        adapterSearchProduct.notifyDataSetChanged();
                        adapterCategorySearch.notifyDataSetChanged();

                        isSearching = false;
                        Adjust.trackEvent(adjustEvent);
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        // On failure, the previous lists stay as they were, because nothing was
                        // cleared before the callback ran. The event is still tracked with the
                        // error message.
                        t.printStackTrace();
                        try {
                            adjustEvent.addCallbackParameter("error_message", t.getMessage());
                            adjustEvent.addCallbackParameter("is_success", "NO");
                            Adjust.trackEvent(adjustEvent);
                            editTextSearch.setEnabled(true);
                            progressBarSearch.setVisibility(View.GONE);
                            FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs without the online check. On any non-null body it rebuilds the shared cart list and
     * stores the cart count in the session, then redraws the products.
     */
    public void getCart() {
        try {
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);
            Call<ResponseGetCart> call = holder.get().getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        arrayListCart.clear();
                        if (response.body().getData() != null) {
                            // The total count from the server is stored only when there are cart
                            // lines. An empty or null product list stores 0, so the count never
                            // keeps a value from before.
                            if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                arrayListCart.addAll(response.body().getData().getProducts());
                            } else {
                                session.setPrefValue("cartCount", 0);
                            }
                        }
                        adapterSearchProduct.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    try {
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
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
     * Last step of the start-up chain from getMainCategory. Its response or failure hides the
     * progress dialog shown there.
     */
    public void getRecentSearch() {
        try {
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);
            Call<ResponseRecentSearch> call = holder.get().getRecentSearch(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseRecentSearch>() {
                @Override
                public void onResponse(Call<ResponseRecentSearch> call, Response<ResponseRecentSearch> response) {
                    ServerUtility.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            arrayListRecentSearch.clear();
                            if (response.body().getData() != null) {
                                // The recent list and its title are shown only when the server
                                // returns entries. An empty list hides both, and a null data block
                                // leaves them as they were.
                                if (!response.body().getData().getRecentSearch().isEmpty()) {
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
                    if (isAdded()) {
                        ServerUtility.showValidationAlert(requireActivity(), Messages.TransctionFailed);
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocking dialog and sends the add request. On success it stores the new cart count
     * and calls searchFromCart, which hides the dialog once the refreshed results arrive.
     */
    public void addToCart(String productId, String qty) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);
        final MyServiceHolder holder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        holder.set(apiService);
        Call<ResponseAddToCart> call = holder.get().addToCart(session.getPrefValue("Lang"), productId, qty);
        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {

                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        // Only this path keeps the dialog open. Every other outcome hides it here,
                        // because no follow-up request will.
                        if (response.body().getData() != null) {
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
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
        Adjust.trackEvent(adjustEvent);
    }

    //cart
    public void updateCart(String cartId, String qty) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);
            Call<ResponseUpdateCart> call = holder.get().updateCart(session.getPrefValue("Lang"), cartId, qty);
            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {

                    // A 500 response hides the dialog at once, since its body is normally null.
                    // The null-body branch below then hides it again.
                    if (response.code() == 500) {
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                searchFromCart();
                            }
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                            if (response.body() == null) {
                                ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0));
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
     * Removes the cart line with the given id, as chosen by the picker's 0 option. On success it
     * refreshes through searchFromCart, and every other outcome hides the dialog directly.
     */
    public void removeFromCart(String cartId) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            holder.set(apiService);
            Call<ResponseRemoveFromCart> call = holder.get().removeFromCart(session.getPrefValue("Lang"), cartId);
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
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the stored query after a cart change. It hides the progress dialog left by the cart
     * call, refills both result lists, then calls getCart so the grid shows new quantities.
     * Visibility of the sections is left as it was.
     */
    public void searchFromCart() {
        try {
            if (ServerUtility.isOnline(context)) {
                final MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);
                Call<ResponseSearch> call = holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText);
                call.enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        progressBarSearch.setVisibility(View.GONE);
                        ServerUtility.hideProgressbar(progressDialog);
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        arrayListProduct.clear();
                        arrayListSearchCategories.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                adjustEvent.addCallbackParameter("is_success", "YES");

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
                        // The cart is fetched on every response here, 401 included, unlike search,
                        // which skips 401.
                        getCart();
                        adapterSearchProduct.notifyDataSetChanged();
                        adapterCategorySearch.notifyDataSetChanged();
                        isSearching = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        t.printStackTrace();
                        ServerUtility.hideProgressbar(progressDialog);
                        adjustEvent.addCallbackParameter("error_message", t.getMessage());
                        adjustEvent.addCallbackParameter("is_success", "NO");
                        if (isAdded()) {
                            ServerUtility.showValidationAlert(requireActivity(), Messages.TransctionFailed);
                        }
                        progressBarSearch.setVisibility(View.GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
                // Tracks the stored adjustEvent right after enqueueing. This is the event the last
                // search, searchFromList or addToCart created, with this call's result added only
                // if its callback has already run.
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the query and refreshes only the product list, leaving categories alone. With
     * isFromRemove set, it shows a blocking dialog and, on any response or failure, hides it and
     * alerts with the wishlist-removal message.
     */
    public void searchFromList(boolean isFromRemove) {
        try {
            if (ServerUtility.isOnline(context)) {
                if (isFromRemove) {
                    progressDialog = new DelayedProgressDialog();
                    ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
                }
                final MyServiceHolder holder = new MyServiceHolder();
                String token = session.getToken();
                Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, holder);
                ApiInterface apiService = retrofit.create(ApiInterface.class);
                holder.set(apiService);

                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getSearchProduct());
                adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
                adjustEvent.addCallbackParameter("search_text", searchText);
                Call<ResponseSearch> call = holder.get().search(session.getPrefValue("Lang"), "10000", "1", searchText);
                call.enqueue(new Callback<ResponseSearch>() {
                    @Override
                    public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            ServerUtility.showValidationAlert(requireActivity(), context.getString(R.string.RemoveWishlist));

                        }
                        // The favourite spinner is hidden on every outcome, because this method
                        // serves as the follow-up for a wishlist change on a product.
                        progressBarFav.setVisibility(View.GONE);
                        if (response.code() == 500) {
                            FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                        }
                        arrayListProduct.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                adjustEvent.addCallbackParameter("is_success", "YES");
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().getProducts().isEmpty()) {
                                        arrayListProduct.addAll(response.body().getData().getProducts());
                                    }
                                } else {
                                    // A null data block or an unsuccessful body shows the no-data
                                    // view. A successful body with data leaves its visibility as
                                    // it was.
                                    relativeLayoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                relativeLayoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        adapterSearchProduct.notifyDataSetChanged();
                        isSearching = false;
                        Adjust.trackEvent(adjustEvent);
                    }

                    @Override
                    public void onFailure(Call<ResponseSearch> call, Throwable t) {
                        t.printStackTrace();
                        if (isFromRemove) {
                            ServerUtility.hideProgressbar(progressDialog);
                            ServerUtility.showValidationAlert(requireActivity(), context.getString(R.string.RemoveWishlist));
                        }
                        progressBarFav.setVisibility(View.GONE);
                        adjustEvent.addCallbackParameter("error_message", t.getMessage());
                        adjustEvent.addCallbackParameter("is_success", "NO");
                        Adjust.trackEvent(adjustEvent);
                        // The failure path enables the search box again and hides the search
                        // spinner, as search's failure path does.
                        editTextSearch.setEnabled(true);
                        progressBarSearch.setVisibility(View.GONE);
                        FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
