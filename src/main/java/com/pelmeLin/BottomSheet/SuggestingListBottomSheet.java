/*
 * Shows a bottom sheet over the cart screen that lists suggested products from the server next to
 * the user's current cart rows, so the adapter can show a quantity for each suggestion. The first
 * load fetches suggestions and then the cart, and the cart callback closes the progress dialog
 * that the first step opened. A quantity picker sends add, update or remove requests. Each
 * successful change reloads suggestions through getSuggestiveItemsFromCart and then the cart
 * through getFromCart, so the two lists change together. The fragment must be made through
 * getInstance so the cart activity and the surge status are set before init runs.
 */
package com.pelmeLin.BottomSheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterSuggestiveProducts;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddToCart.ResponseAddToCart;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.SuggestiveItems.ResponseSuggestingProduct;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.PickerView.MyOptionsPickerView;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivityDeliveryOptionAddress;
import com.pelmeLin.Ui.SurgeOptionsActivity;
import com.pelmeLin.Utility.AdjustToken;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold the views found in init, the two lists the adapter reads, and a single progress
 * dialog field that each request chain fills when it starts and hides from one of its callbacks.
 */
public class SuggestingListBottomSheet extends BottomSheetDialogFragment {
    /**
     * Assigned in onCreateView before init runs, because init finds every child view inside it.
     */
    View view = null;
    ImageView imageViewClose;
    RecyclerView recyclerViewProductList;
    RelativeLayout relativeLayoutContinueToCheckout;
    public static boolean isOpen;
    AdapterSuggestiveProducts adapterProductList;
    /**
     * Suggested products. The adapter keeps this same list object, so callbacks clear and refill
     * it in place and then call notifyDataSetChanged. Putting a new list here would leave the
     * adapter showing the old one.
     */
    ArrayList<com.pelmeLin.Models.SuggestiveItems.Product> arrayListProduct;
    /**
     * Cart rows given to the adapter together with the suggestions. Like the product list, it is
     * only ever cleared and refilled in place.
     */
    ArrayList<Product> arrayListCart;
    public LottieAnimationView progressBarCart, progressBarProfileSuccess, progressBarFav;
    /**
     * Each method that starts a request chain replaces this value. Every later hide call acts on
     * whichever dialog was stored last.
     */
    DelayedProgressDialog progressDialog;
    RelativeLayout relativeLayoutData;
    /**
     * Created in addToCart, then given callback parameters and tracked in that request's
     * callbacks.
     */
    AdjustEvent adjustEvent;
    /**
     * Set only by getInstance. The close button calls its getCart, and that call sits inside a try
     * block, so a null value there cannot stop the dismiss.
     */
    ActivityCartView activityCartView;
    MyOptionsPickerView quantityPickerView;
    Session session;
    View vMasker;
    /**
     * The default is an empty string, which sends checkout to the delivery address screen. Only
     * the exact value "1" selects the surge options screen.
     */
    String surgeStatus = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated before init, since init looks up every view inside this root.
        view = inflater.inflate(R.layout.suggestive_list_bottom_sheet, container, false);
        init();
        return view;
    }

    /**
     * The values are put straight into fields instead of an arguments Bundle. A fragment that the
     * framework recreates through its no-argument constructor therefore starts with a null
     * activity and an empty surgeStatus.
     */
    public static SuggestingListBottomSheet getInstance(ActivityCartView activityCartView, String surgeStatus) {
        SuggestingListBottomSheet suggestiveListBottomSheet = new SuggestingListBottomSheet();
        suggestiveListBottomSheet.activityCartView = activityCartView;
        suggestiveListBottomSheet.surgeStatus = surgeStatus;
        return suggestiveListBottomSheet;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener runs once the dialog is shown. By then the design_bottom_sheet view exists
        // and setupBottomSheet can find it.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    /**
     * Gets the sheet container from the shown dialog and starts it collapsed with a transparent
     * background.
     */
    private void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        View bottomSheetInternal = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        // requireNonNull throws if the material container id is not found. With the transparent
        // color, only the inflated layout's own background shows inside the sheet.
        Objects.requireNonNull(bottomSheetInternal).setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetInternal);
        ViewGroup.LayoutParams layoutParams = bottomSheetInternal.getLayoutParams();
        bottomSheetInternal.setLayoutParams(layoutParams);
        // In the collapsed state the sheet opens at its peek height, not fully expanded.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }



    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26 on, so older devices skip
            // this window setup entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window w = getDialog().getWindow();
                // With fitsSystemWindows off, the sheet container is no longer padded for the
                // system bars, so its content can reach the bottom edge.
                w.findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(false);
                View decorView = w.getDecorView();
                // OR-ing in the flag keeps the existing system UI flags and adds dark navigation
                // bar icons.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * The order matters here. Views and listeners come first. Both lists exist before the adapter
     * gets them and before any network callback fills them. The picker is created before any row
     * can open it. The first request goes out last.
     */
    public void init() {
        session = new Session(getContext());
        imageViewClose = view.findViewById(R.id.imageViewClose);
        recyclerViewProductList = view.findViewById(R.id.recyclerViewProductList);
        relativeLayoutContinueToCheckout = view.findViewById(R.id.relativeLayoutContinueToCheckout);
        progressBarCart = view.findViewById(R.id.progressBarCart);
        progressBarProfileSuccess = view.findViewById(R.id.progressBarProfileSuccess);
        progressBarFav = view.findViewById(R.id.progressBarFav);
        relativeLayoutData = view.findViewById(R.id.relativeLayoutData);
        vMasker = view.findViewById(R.id.vMasker);

        relativeLayoutContinueToCheckout.setOnClickListener(v -> {
            // The sheet is dismissed before the next screen opens, so it does not stay on top of
            // the cart screen when the user comes back.
            dismiss();
            Intent intent;
            // For example, a surgeStatus of "1" opens SurgeOptionsActivity. "0" or an empty string
            // opens the address screen with surgeOption set to 0.
            if (surgeStatus.equals("1")) {
                intent = new Intent(requireContext(), SurgeOptionsActivity.class);
            } else {
                intent = new Intent(requireContext(), ActivityDeliveryOptionAddress.class);
                intent.putExtra("surgeOption", 0);
            }
            startActivity(intent);
        });
        imageViewClose.setOnClickListener(v -> {
            try {
                // Reloads the parent cart so its screen shows any quantity changes made in this
                // sheet. The exception is caught so that dismiss still runs.
                activityCartView.getCart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });

        arrayListProduct = new ArrayList<>();
        arrayListCart = new ArrayList<>();
        try {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
            recyclerViewProductList.setLayoutManager(linearLayoutManager);
            // The adapter gets this fragment so its rows can call openQuantityPicker and the cart
            // methods below.
            adapterProductList = new AdapterSuggestiveProducts(this, arrayListProduct, arrayListCart);
            recyclerViewProductList.setAdapter(adapterProductList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One picker is created here and reused. openQuantityPicker resets its options, texts and
        // listener on every call.
        quantityPickerView = new MyOptionsPickerView(requireContext());
        // Starts the first load: suggestions, then the cart.
        getSuggestiveItems();
    }

    /**
     * selectedValue is the quantity already in the cart, where 0 means the product is not there
     * yet. availableQuantity is the stock limit. For example, with selectedValue 2 and
     * availableQuantity 3, choosing 5 shows the alert ending in "3!", choosing 3 calls
     * updateCart(cartId, "3"), and choosing 0 calls removeFromCart(cartId).
     */
    public void openQuantityPicker(String productId, String cartId, int selectedValue, int availableQuantity) {
        ArrayList<String> quantityList = new ArrayList<>();
        // Builds 101 entries, "0" to "100", so each index is the same as the quantity it shows.
        for (int i = 0; i <= 100; i++) {
            quantityList.add((String.valueOf(i)));
        }

        quantityPickerView.setPicker(quantityList);//一级选择器
        quantityPickerView.setTitle("Quantity");
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText("Cancel");
        quantityPickerView.setSubmitButtonText("Select");
        // Because each index equals its quantity, the current cart quantity can be passed straight
        // in as the selected index.
        quantityPickerView.setSelectOptions(selectedValue);

        // Quantity 0 removes the item; otherwise add or update depending on whether it is already in the cart
        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            // This parse gives back options1 itself, because each entry is the string of its own
            // index.
            int quantity = Integer.parseInt(quantityList.get(options1));
            if (options1 == 0) {
                // Choosing 0 for a product that is not in the cart sends no request.
                if (selectedValue != 0) {
                    removeFromCart(cartId);
                }
            } else {
                if (selectedValue == 0) {
                    // Quantities are checked only against stock, so any value from 1 to 100 up to
                    // availableQuantity is sent as the string from the list.
                    if (quantity > availableQuantity) {
                        ServerUtility.showValidationAlert(requireActivity(), requireContext().getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQuantity + "!");
                    } else {
                        addToCart(productId, quantityList.get(options1));
                    }
                } else {
                    if (quantity > availableQuantity) {
                        ServerUtility.showValidationAlert(requireActivity(), requireContext().getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) + availableQuantity + "!");
                    } else {
                        updateCart(cartId, quantityList.get(options1));
                    }
                }
            }
            // Runs after every confirmed choice, whichever branch ran, including choices that sent
            // no request or showed an alert.
            vMasker.setVisibility(View.GONE);
        });
        quantityPickerView.show();
    }


    /**
     * Only reloads the cart and shows nothing itself.
     */
    public void refresh() {
        getCart();
    }


    /**
     * Opens the progress dialog and requests suggestions. The response then leads to getCart,
     * which closes the dialog. A 401 response or a failed request closes it here.
     */
    public void getSuggestiveItems() {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String newToken = session.getToken();
        // Each request builds a new authorized client from the current session token, together
        // with a new holder for its interface.
        serviceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), newToken,serviceHolder).create(ApiInterface.class));
        // The saved "Lang" preference goes with every request in this class.
        Call<ResponseSuggestingProduct> call = serviceHolder.get().getSuggestiveProducts(session.getPrefValue("Lang"));
        call.enqueue(new Callback<ResponseSuggestingProduct>() {
            @Override
            public void onResponse(Call<ResponseSuggestingProduct> call, @NonNull Response<ResponseSuggestingProduct> response) {
                // The list is cleared before the body is checked. A null body therefore leaves it
                // empty, but the data section's visibility stays as it was.
                arrayListProduct.clear();
                if(response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            arrayListProduct.addAll(response.body().getData().getUpsell().getProducts());
                        }
                    }

                    // The data section is shown only when at least one suggestion arrived. For
                    // example, zero products hides it.
                    if (arrayListProduct.size() > 0) {
                        relativeLayoutData.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutData.setVisibility(View.GONE);
                    }
                }

                // A 401 ends the chain here. Any other code, including errors with a null body,
                // goes on to getCart, whose callbacks close the dialog.
                if (response.code()!=401) {
                    getCart();
                } else{
                    ServerUtility.hideProgressbar(progressDialog);
                }
            }

            @Override
            public void onFailure(Call<ResponseSuggestingProduct> call, Throwable t) {
                // On a network failure the cart is not loaded and the adapter is not notified.
                // Only the dialog is closed.
                ServerUtility.hideProgressbar(progressDialog);
                t.printStackTrace();
            }
        });
    }

    /**
     * This reloads the cart rows that the adapter uses to show quantities beside the suggestions.
     * It also closes the dialog left open by getSuggestiveItems.
     */
    public void getCart() {
        try {
            // Create a new MyServiceHolder instance
            MyServiceHolder serviceHolder = new MyServiceHolder();
            // Get new authorized client and set the API interface
            String newToken = session.getToken();
            // The client here is built from requireActivity, which throws if the fragment is
            // detached. The surrounding catch handles that case.
            serviceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(),newToken, serviceHolder).create(ApiInterface.class));
            Call<ResponseGetCart> call = serviceHolder.get().getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    // A 500 response is recorded in Firebase with the request URL. The body is
                    // then handled as usual.
                    if(response.code()==500){

                        FirebaseDatabaseHelper.storeToFirebase(requireContext(),"Internal server error",call.request().url().toString());
                    }
                    if (response.body() != null) {
                        // The cart list is cleared only when a body exists. A null body keeps the
                        // previous rows.
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                arrayListCart.addAll(response.body().getData().getProducts());

                            }
                        } else {
                            // Even when the success flag is not 1, the first error is shown and
                            // any products in the body are still loaded.
                            if (response.body() != null && response.body().getError() != null) {
                                ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0).toString());
                            }
                            if (response.body().getData() != null) {
                                arrayListCart.addAll(response.body().getData().getProducts());
                            }
                        }

                        ServerUtility.hideProgressbar(progressDialog);

                        // This redraws the list after both the suggestions and the cart rows are
                        // in place.
                        adapterProductList.notifyDataSetChanged();
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quantity arrives as the picker's string. The Adjust event records the login email, or
     * "Guest" for a user who is not logged in, along with the product id.
     */
    public void addToCart(String productId, String quantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        adjustEvent.addCallbackParameter("user_id", session.isLogin() ? session.getPrefValue("login_email") : "Guest");
        adjustEvent.addCallbackParameter("product_id", productId);
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String newToken = session.getToken();
        serviceHolder.set(ApiClient.getNewAuthorizedClient(requireContext(), newToken,serviceHolder).create(ApiInterface.class));
        Call<ResponseAddToCart> call = serviceHolder.get().addToCart(session.getPrefValue("Lang"), productId, quantity);
        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToCart> call, @NonNull Response<ResponseAddToCart> response) {
                if(response.code()==500){

                        FirebaseDatabaseHelper.storeToFirebase(requireContext(),"Internal server error",call.request().url().toString());
                    }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // "is_success" is set to YES only in this branch. Other responses are
                        // tracked without that parameter.
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        if (response.body().getData() != null) {
                            progressBarCart.setVisibility(View.GONE);
                            // Saves the server's total product count as the new cart count in
                            // session preferences.
                            session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                            // The progress dialog stays open here. getSuggestiveItemsFromCart
                            // closes it when its response arrives.
                            getSuggestiveItemsFromCart();
                        } else {
                            ServerUtility.hideProgressbar(progressDialog);
                        }
                    } else {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                } else {
                    ServerUtility.hideProgressbar(progressDialog);
                }
                // Tracked once for every response, whatever the status or body.
                Adjust.trackEvent(adjustEvent);
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                Adjust.trackEvent(adjustEvent);
                // Failures are tracked in Adjust with is_success set to NO, and also stored in
                // Firebase with the message and URL.
                FirebaseDatabaseHelper.storeToFirebase(requireContext(),t.getMessage(),call.request().url().toString());
                ServerUtility.hideProgressbar(progressDialog);
            }
        });
    }

    /**
     * Sets the quantity of an existing cart row by cartId. A success starts the same reload chain
     * as addToCart.
     */
    public void updateCart(String cartId, String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String newToken = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(requireContext(), newToken,serviceHolder).create(ApiInterface.class));
            Call<ResponseUpdateCart> call = serviceHolder.get().updateCart(session.getPrefValue("Lang"), cartId, quantity);
            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {

                    // On a 500 the dialog is closed here. The body is still checked afterwards.
                    if(response.code()==500){
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(requireActivity(),"Internal server error",call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {

                            // After a success, the reload chain runs only if the status is not
                            // 401.
                            if(response.code()!=401) {
                                getSuggestiveItemsFromCart();
                            }

                        } else {
                            ServerUtility.hideProgressbar(progressDialog);

                            if (response.body().getError() != null) {
                                // Only the first error message is shown.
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
                    FirebaseDatabaseHelper.storeToFirebase(requireContext(),t.getMessage(),call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a cart row by cartId. A success reloads both lists, and a 401 closes the dialog
     * instead.
     */
    public void removeFromCart(String cartId) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder serviceHolder = new MyServiceHolder();
            String newToken = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(requireContext(), newToken,serviceHolder).create(ApiInterface.class));
            Call<ResponseRemoveFromCart> call = serviceHolder.get().removeFromCart(session.getPrefValue("Lang"), cartId);

            call.enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Response<ResponseRemoveFromCart> response) {
                    if(response.code()==500){
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(requireContext(),"Internal server error",call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if(response.code()!=401) {
                                getSuggestiveItemsFromCart();
                            }else{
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

                    FirebaseDatabaseHelper.storeToFirebase(requireContext(),t.getMessage(),call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after add, update and remove. It opens no dialog of its own and closes the one the
     * change opened as soon as a response arrives. It then calls getFromCart, which notifies the
     * adapter for both lists.
     */
    public void getSuggestiveItemsFromCart() {
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String newToken = session.getToken();
        serviceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), newToken,serviceHolder).create(ApiInterface.class));
        Call<ResponseSuggestingProduct> call = serviceHolder.get().getSuggestiveProducts(session.getPrefValue("Lang"));
        call.enqueue(new Callback<ResponseSuggestingProduct>() {
            @Override
            public void onResponse(Call<ResponseSuggestingProduct> call, @NonNull Response<ResponseSuggestingProduct> response) {
                // The dialog is closed before the body is checked, so getFromCart runs without a
                // visible dialog.
                ServerUtility.hideProgressbar(progressDialog);
                arrayListProduct.clear();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            // Unlike the first load, this does not change the visibility of the
                            // data section.
                            arrayListProduct.addAll(response.body().getData().getUpsell().getProducts());
                        }
                    }
                }
                // Called for every response, including a null body. The cart rows are then
                // reloaded and the adapter is notified.
                getFromCart();
            }

            @Override
            public void onFailure(Call<ResponseSuggestingProduct> call, Throwable t) {
                // On a failure the suggestions list stays as it was, and the adapter is not
                // notified.
                ServerUtility.hideProgressbar(progressDialog);
                t.printStackTrace();
            }
        });
    }

    /**
     * Works like getCart, but closes the dialog after every response, even when the body is null.
     */
    public void getFromCart() {
        try {
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String newToken = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(requireActivity(), newToken,serviceHolder).create(ApiInterface.class));
            Call<ResponseGetCart> call = serviceHolder.get().getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    if(response.code()==500){
                        FirebaseDatabaseHelper.storeToFirebase(requireContext(),"Internal server error",call.request().url().toString());
                    }
                    if (response.body() != null) {
                        arrayListCart.clear();
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {

                                arrayListCart.addAll(response.body().getData().getProducts());

                            }
                        } else {
                            if (response.body() != null && response.body().getError() != null) {
                                ServerUtility.showValidationAlert(requireActivity(), response.body().getError().get(0).toString());
                            }
                            if (response.body().getData() != null) {
                                arrayListCart.addAll(response.body().getData().getProducts());
                            }
                        }
                        // Also shows the suggestions that getSuggestiveItemsFromCart has just
                        // refilled.
                        adapterProductList.notifyDataSetChanged();
                    }
                    ServerUtility.hideProgressbar(progressDialog);
                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    ServerUtility.hideProgressbar(progressDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the suggestions, with its own progress dialog, and leaves the cart rows as they
     * are. When isFromRemove is true, the RemoveWishlist message is shown for every response,
     * before the body is checked.
     */
    public void getSuggestiveItemsFromList(boolean isFromRemove) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String newToken = session.getToken();
        serviceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), newToken,serviceHolder).create(ApiInterface.class));
        Call<ResponseSuggestingProduct> call = serviceHolder.get().getSuggestiveProducts(session.getPrefValue("Lang"));
        call.enqueue(new Callback<ResponseSuggestingProduct>() {
            @Override
            public void onResponse(Call<ResponseSuggestingProduct> call, @NonNull Response<ResponseSuggestingProduct> response) {
                if (isFromRemove) {
                    ServerUtility.showValidationAlert(requireActivity(), requireContext().getString(R.string.RemoveWishlist));
                }
                arrayListProduct.clear();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            arrayListProduct.addAll(response.body().getData().getUpsell().getProducts());
                        }
                    }
                }

                ServerUtility.hideProgressbar(progressDialog);
                // The adapter is notified even when the body is null, so it then shows an empty
                // suggestion list.
                adapterProductList.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseSuggestingProduct> call, Throwable t) {
                // On a failure the previous suggestions stay in the list, and the adapter is not
                // notified.
                ServerUtility.hideProgressbar(progressDialog);
                t.printStackTrace();
            }
        });
    }

}
