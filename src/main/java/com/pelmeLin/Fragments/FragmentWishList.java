/*
 * Shows the user's wish list in a two-column grid and lets them set how many of each listed
 * product sits in their cart. Every load runs in two steps: the wish list request fills
 * arrayWishList, then getCart refills arrayListCart, updates the cart badge, stops the shimmer and
 * notifies the adapter. The adapter holds both lists, so the callbacks clear and refill the same
 * list objects. Quantity changes go through the picker, which chooses an add, update or remove
 * call; a successful change repeats the two-step load through getWishListFromCart. Each action
 * stores a fresh DelayedProgressDialog in a field, and getCart usually hides it at the end of the
 * chain.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.pelmeLin.Ui.ActivityCartView;
import com.pelmeLin.Ui.ActivitySearch;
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

public class FragmentWishList extends Fragment {

    public LottieAnimationView progressBarProfileSuccess;
    public ImageView imageViewWishListConfirm;
    public TextView textViewSuccessWishlist;
    public LottieAnimationView progressBarCart;
    public ImageView imageViewConfirmAddToCart;
    public AVLoadingIndicatorView progressAddToCart;
    public TextView textViewSuccess;
    /**
     * Built over arrayWishList and arrayListCart. The network callbacks change those two lists in
     * place and then call notifyDataSetChanged, so neither field should be reassigned after init.
     */
    AdapterWishList adapterWishList;
    /**
     * Cleared at the start of every wish list response, before the body is checked. An error
     * response or an empty body therefore leaves it empty.
     */
    ArrayList<WishListData> arrayWishList;
    /**
     * Cart products, cleared and refilled only by getCart. The adapter receives it next to the
     * wish list.
     */
    ArrayList<Product> arrayListCart;
    /**
     * Cart icon. Its badge shows the server's total product count from getCart, and tapping it
     * opens ActivityCartView.
     */
    ImageBadgeView imageViewEndOption;
    RecyclerView recyclerViewFavouriteProductList;
    RelativeLayout relativeLayoutEmpty;
    RelativeLayout relativeLayoutFavouriteProductList;
    public RelativeLayout relativeLayoutSuccessFullWishlist;
    public RelativeLayout relativeLayoutSuccessFull;
    /**
     * Replaced by every action that shows a dialog. Callbacks hide whichever instance the field
     * holds when they run, not necessarily the one created by their own request.
     */
    private DelayedProgressDialog progressDialog;
    Context context;
    Session session;
    public static boolean isOpen = false;
    /**
     * Static, so the flag is shared by every instance of this fragment. It stops onResume from
     * starting a second wish list load while one is still in flight. Only getWishList and its
     * callbacks clear it.
     */
    public static boolean isLoading = false;
    public AVLoadingIndicatorView progressWishList;
    public RelativeLayout relativeLayoutBrowseProducts;
    View rootView;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Hidden after every picker selection, including selections that are rejected.
     */
    View vMasker;
    /**
     * Created once in init and reconfigured on every openQuantityPicker call, so the latest
     * listener replaces the earlier one.
     */
    MyOptionsPickerView quantityPickerView;
    /**
     * Holds the event built by the latest addToCart call. That call's callbacks add their
     * parameters to whatever event the field holds when they run.
     */
    AdjustEvent adjustEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context and session must be set before init, because init's listeners and adapter use
        // context. setMenu must come after init, because it reads imageViewEndOption, which init
        // looks up.
        rootView = inflater.inflate(R.layout.activity_get_wish_list, container, false);
        context = getActivity();
        session = new Session(getActivity());

        init();
        setMenu();
        return rootView;
    }

    /**
     * Looks up the views, wires the cart and browse buttons, and sets up the grid with an adapter
     * over empty lists. It must run after rootView is inflated.
     */
    public void init() {

        relativeLayoutFavouriteProductList = rootView.findViewById(R.id.relativeLayoutFavouriteProductList);
        relativeLayoutEmpty = rootView.findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutSuccessFullWishlist = rootView.findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutSuccessFull = rootView.findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutBrowseProducts = rootView.findViewById(R.id.relativeLayoutBrowseProducts);
        imageViewConfirmAddToCart = rootView.findViewById(R.id.imageViewConfirmAddToCart);
        imageViewWishListConfirm = rootView.findViewById(R.id.imageViewWishListConfirm);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        recyclerViewFavouriteProductList = rootView.findViewById(R.id.recyclerViewFavouriteProductList);
        textViewSuccessWishlist = rootView.findViewById(R.id.textViewSuccessWishlist);
        textViewSuccess = rootView.findViewById(R.id.textViewSuccess);
        progressAddToCart = rootView.findViewById(R.id.progressAddToCart);
        progressWishList = rootView.findViewById(R.id.progressWishList);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        progressBarCart = rootView.findViewById(R.id.progressBarCart);
        progressBarProfileSuccess = rootView.findViewById(R.id.progressBarProfileSuccess);


        imageViewEndOption.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityCartView.class);
            startActivity(intent);
        });

        relativeLayoutBrowseProducts.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // NEW_TASK together with CLEAR_TASK starts ActivityDashboard as the root of a fresh
            // task, which drops the current activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        arrayListCart = new ArrayList<>();
        // Two columns. The decoration below relies on this: even adapter positions fall in the
        // left column and odd ones in the right.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerViewFavouriteProductList.setLayoutManager(layoutManager);



        arrayWishList = new ArrayList<>();
        // The first argument is passed as null. The lists stay empty until the first responses
        // arrive.
        adapterWishList = new AdapterWishList(null, FragmentWishList.this, arrayWishList, arrayListCart);
        recyclerViewFavouriteProductList.setAdapter(adapterWishList);

        recyclerViewFavouriteProductList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // RecyclerView returns NO_POSITION (-1) for a view that has no adapter position,
                // for example one being removed. Such a view gets zero side offsets.
                int position = parent.getChildAdapterPosition(view);

                if (position >= 0) {
                    // Example: position 4 is even, so it sits in the left column and gets left 30
                    // and right 15. Position 5 gets left 15 and right 30. Neighbours are therefore
                    // 15 + 15 = 30 pixels apart, which matches the 30-pixel outer edges.
                    if (position % 2 == 0) {
                        // even items
                        outRect.left = 30;
                        outRect.right = 15;
                    } else {
                        // odd items
                        outRect.left = 15;
                        outRect.right = 30;
                    }
                } else {
                    // invalid item
                    outRect.left = 0;
                    outRect.right = 0;
                }
                // common spacing for all items
                outRect.bottom = 23;
                outRect.top = 0;
            }
        });

        vMasker = rootView.findViewById(R.id.vMasker);
        quantityPickerView=new MyOptionsPickerView(context);

    }
    /**
     * flagCheckPosition is both the row selected when the picker opens and the switch between
     * adding and updating. When it is 0 the product is added; otherwise the cart entry is updated
     * or removed. Example: flagCheckPosition 2 and availableProductQty 5. Picking 7 shows the
     * alert ending in "5!" and sends nothing. Picking 3 calls updateCart(cartId, "3"). Picking 0
     * calls removeFromCart(cartId).
     */
    public void openQuantityPicker(String productId,String cartId,int flagCheckPosition, int availableProductQty) {
        ArrayList<String> arrayProductQuantity = new ArrayList<>();
        // 101 entries, where index i holds the text of i, so the selected index equals the
        // quantity. Quantities above 100 cannot be chosen.
        for (int i = 0; i <= 100; i++) arrayProductQuantity.add(String.valueOf(i));
        quantityPickerView.setPicker(arrayProductQuantity);
        quantityPickerView.setTitle(getString(R.string.Quantity));
        quantityPickerView.setCyclic(false);
        quantityPickerView.setCancelButtonText(getString(R.string.Cancel));
        quantityPickerView.setSubmitButtonText(getString(R.string.Select));
        quantityPickerView.setSelectOptions(flagCheckPosition);

        quantityPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            int productQty= Integer.parseInt(arrayProductQuantity.get(options1));
            // Picking 0 when flagCheckPosition is already 0 sends no request.
            if (options1==0){
                if (flagCheckPosition != 0) {
                    removeFromCart(cartId);
                }
            }else {

                if (flagCheckPosition==0){

                    // Strictly greater is rejected, so asking for exactly the available quantity
                    // is allowed.
                    if (productQty>availableProductQty){
                        ServerUtility.showValidationAlert(requireActivity(),context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) +availableProductQty+"!");
                    }else {
                        addToCart(productId, arrayProductQuantity.get(options1));
                    }
                }else {

                    if (productQty>availableProductQty){
                        ServerUtility.showValidationAlert(requireActivity(),context.getString(R.string.RequestedQuantityIsGreaterThanAvailableQuantity) +availableProductQty+"!");
                    }else {
                        updateCart(cartId,arrayProductQuantity.get(options1));
                    }

                }

            }
            // Runs after every selection, whichever branch was taken.
            vMasker.setVisibility(View.GONE);
        });

        quantityPickerView.show();

    }

    /**
     * Sets up the toolbar: it shows the cart icon and the drawer button and sets the title. The
     * search icon is hidden, although it still gets a listener.
     */
    public void setMenu() {

        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        ImageView imageViewSearch = rootView.findViewById(R.id.imageViewSearch);
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewSearch.setVisibility(View.GONE);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewMenu.setOnClickListener(v -> ActivityDashboard.openDrawer());
        imageViewSearch.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivitySearch.class);
            startActivity(intent);
        });

        textViewTitle.setText(getResources().getString(R.string.myWishList));

    }

    /**
     * Shows a progress dialog, then reloads the wish list. It neither checks nor sets isLoading.
     */
    public void refresh() {

        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());
        getWishList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer restarts on every resume. Only getCart stops and hides it, and only when a
        // response with a body arrives.
        mShimmerViewContainer.startShimmer();
        if (!isLoading) {
            isLoading = true;
            getWishList();
        }
    }



    /**
     * Second step of every load. It builds a fresh authorized client for each call by setting
     * MyServiceHolder before calling get. The empty-or-list decision reads arrayWishList, so it is
     * only meaningful after the wish list step has refilled that list.
     */
    public void getCart() {
        try {

            MyServiceHolder myWebService = new MyServiceHolder();
            String token = session.getToken();
            myWebService.set(ApiClient.getNewAuthorizedClient(context, token,myWebService).create(ApiInterface.class));

            myWebService.get().getCart(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                    // A 500 is only recorded; handling carries on. A 500 with no body leaves the
                    // cart list empty and the layout unchanged.
                    if(response.code() == 500){

                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,"Internal server error",call.request().url().toString());

                    }
                    // The list is cleared before the body check, so a response without a body
                    // leaves the cart empty.
                    arrayListCart.clear();

                    if (response.body() != null) {

                        if (response.body().getData() != null) {
                            if (response.body().getData().getProducts() != null && !response.body().getData().getProducts().isEmpty()) {
                                arrayListCart.addAll(response.body().getData().getProducts());
                            }

                            // The badge takes the server's total count, not the size of
                            // arrayListCart, which can differ when quantities exceed one.
                            imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());


                        } else {
                            imageViewEndOption.setBadgeValue(0);
                        }
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        recyclerViewFavouriteProductList.setVisibility(View.VISIBLE);
                        adapterWishList.notifyDataSetChanged();


                        // The empty state depends on the wish list, not on the cart.
                        if (!arrayWishList.isEmpty()) {
                            relativeLayoutEmpty.setVisibility(View.GONE);
                            relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutEmpty.setVisibility(View.VISIBLE);
                            relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                        }
                    }

                    // Any exception from hiding is caught so that it cannot escape the callback.
                    // On a load started only from onResume, progressDialog may still be null.
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<ResponseGetCart> call, Throwable t) {

                    Log.v("TAG", "onFailure" + t.getMessage());

                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context
                                ,t.getMessage(),call.request().url().toString());

                }
            });

        }catch (Exception e){
            // Catches exceptions thrown while building the client or enqueuing the call. The
            // asynchronous callbacks do their own handling.
            e.printStackTrace();
            try {
                ServerUtility.hideProgressbar(progressDialog);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * First step of a load. When offline it only clears isLoading, so the shimmer keeps running
     * and no request is made. With a success flag and data, it leaves the layout and the dialog to
     * getCart. In other cases it sets the empty layout and hides the dialog itself.
     */
    public void getWishList() {

        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder myWebService = new MyServiceHolder();
                String token = session.getToken();
                myWebService.set(ApiClient.getNewAuthorizedClient(context, token,myWebService).create(ApiInterface.class));

                myWebService.get().getWishList(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetWishList>() {
                    @Override
                    public void onResponse(Call<ResponseGetWishList> call, @NonNull Response<ResponseGetWishList> response) {
                        if(response.code() == 500){

                            FirebaseDatabaseHelper.storeToFirebase(context
                                    ,"Internal server error",call.request().url().toString());

                        }
                        arrayWishList.clear();

                        if (response.body() != null) {

                            // getSuccess() == 1 is the server's success flag. Any other value
                            // takes the else branch.
                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {
                                    arrayWishList.addAll(response.body().getData());
                                } else {
                                    // arrayWishList was cleared a few lines above, so this check
                                    // always finds it empty and shows the empty layout.
                                    if (!arrayWishList.isEmpty()) {
                                        relativeLayoutEmpty.setVisibility(View.GONE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                    } else {
                                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                        relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                    }
                                    try {
                                        ServerUtility.hideProgressbar(progressDialog);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                            } else {


                                // For the same reason this branch always shows the empty layout.
                                if (!arrayWishList.isEmpty()) {
                                    relativeLayoutEmpty.setVisibility(View.GONE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                    relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                                }

                                try {
                                    ServerUtility.hideProgressbar(progressDialog);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }


                        // Every status except 401 continues to getCart, including a 500 or a
                        // response without a body. On a 401 the cart is not fetched, and the
                        // adapter is simply notified.
                        if (response.code() != 401) {
                            getCart();
                        } else {
                            adapterWishList.notifyDataSetChanged();
                        }

                        // The flag is cleared as soon as the wish list response is handled, before
                        // getCart has answered. A later onResume can then start a new load while
                        // the cart request is still in flight.
                        isLoading = false;

                    }

                    @Override
                    public void onFailure(Call<ResponseGetWishList> call, Throwable t) {

                        try {
                            ServerUtility.hideProgressbar(progressDialog);
                            }catch (Exception e){
                            e.printStackTrace();
                            }
                        isLoading = false;

                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,t.getMessage(),call.request().url().toString());
                        // Unlike the other failure paths, this one also shows the user a failure
                        // alert.
                        ServerUtility.showValidationAlert(requireActivity(), Messages.TransctionFailed);

                    }
                });
            } else {
                // Offline: the flag is cleared so that the next onResume tries again.
                isLoading = false;
            }

        }catch (Exception e){
            e.printStackTrace();
            isLoading = false;
            try {
                ServerUtility.hideProgressbar(progressDialog);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the dialog and builds the add-to-cart event with user_id and product_id, then sends
     * the request. A success flag with data stores the new cart count in the session and reloads
     * through getWishListFromCart; getCart then hides the dialog. Every other outcome hides the
     * dialog here. The event is tracked exactly once, on either a response or a failure.
     */
    public void addToCart(String cProductId, String vQuantity) {
        progressDialog = new DelayedProgressDialog();
        ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToCart());
        // Logged-in users are identified by their stored login email. Everyone else is reported as
        // "Guest".
        adjustEvent.addCallbackParameter("user_id",session.isLogin()?session.getPrefValue("login_email"):"Guest");
        adjustEvent.addCallbackParameter("product_id",cProductId);



        MyServiceHolder myWebService = new MyServiceHolder();
        String token = session.getToken();
        myWebService.set(ApiClient.getNewAuthorizedClient(context, token,myWebService).create(ApiInterface.class));

        // The quantity is sent as the picker's text, which is already checked against the
        // available quantity.
        myWebService.get().addToCart(session.getPrefValue("Lang"), cProductId,vQuantity).enqueue(new Callback<ResponseAddToCart>() {
                @Override
                public void onResponse(Call<ResponseAddToCart> call, @NonNull Response<ResponseAddToCart> response) {
                    if(response.code() == 500){

                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,"Internal server error",call.request().url().toString());

                    }

                    if (response.body() != null) {

                        if (response.body().getSuccess() == 1) {
                            // "YES" is added whenever the success flag is 1, even if data turns
                            // out to be null. A non-success response adds no is_success parameter
                            // at all.
                            adjustEvent.addCallbackParameter("is_success","YES");

                            if (response.body().getData() != null) {
                                progressBarCart.setVisibility(View.GONE);
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());

                                // The dialog stays up here. getCart hides it after both steps of
                                // the reload.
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
                    // Tracked after every response, whatever its status code.
                    Adjust.trackEvent(adjustEvent);
                }

                @Override
                public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());

                    adjustEvent.addCallbackParameter("error_message",t.getMessage());
                    adjustEvent.addCallbackParameter("is_success","NO");
                    FirebaseDatabaseHelper.storeToFirebase(context
                            ,t.getMessage(),call.request().url().toString());
                    ServerUtility.hideProgressbar(progressDialog);
                    Adjust.trackEvent(adjustEvent);

                }
            });

    }

    /**
     * Shows the dialog and sends the new quantity for a cart entry. A success flag followed by any
     * status except 401 reloads through getWishListFromCart, whose getCart step hides the dialog.
     * A failure flag hides the dialog and shows the server's first error message, if one exists.
     */
    public void updateCart(String cartId, String productQuantity) {
        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());


            MyServiceHolder myWebService = new MyServiceHolder();
            String token = session.getToken();
            myWebService.set(ApiClient.getNewAuthorizedClient(context, token,myWebService).create(ApiInterface.class));
            myWebService.get().updateCart(session.getPrefValue("Lang"),cartId,productQuantity).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                    if(response.code() == 500){
                        // The dialog is hidden on a 500 before the body checks below run, and they
                        // may hide it again.
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,"Internal server error",call.request().url().toString());

                    }

                    if (response.body() != null) {

                        if (response.body().getSuccess() == 1) {

                            if (response.code() != 401) {
                                getWishListFromCart();
                            }


                        } else {

                            ServerUtility.hideProgressbar(progressDialog);

                            // Only the first error in the list is shown. A null or empty list
                            // shows nothing.
                            if(response.body().getError() != null && !response.body().getError().isEmpty()){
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
                    FirebaseDatabaseHelper.storeToFirebase(context
                            ,t.getMessage(),call.request().url().toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like updateCart, but it removes the entry and shows no server error message. A success
     * flag with a 401 status hides the dialog instead of reloading.
     */
    public void removeFromCart(String cartId) {
        try {

            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());


            MyServiceHolder myWebService = new MyServiceHolder();
            String token = session.getToken();
            myWebService.set(ApiClient.getNewAuthorizedClient(context, token,myWebService).create(ApiInterface.class));
            myWebService.get().removeFromCart(session.getPrefValue("Lang"), cartId).enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(Call<ResponseRemoveFromCart> call, @NonNull Response<ResponseRemoveFromCart> response) {
                    if(response.code() == 500){
                        ServerUtility.hideProgressbar(progressDialog);
                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,"Internal server error",call.request().url().toString());

                    }

                    if (response.body() != null) {

                        if (response.body().getSuccess() == 1) {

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
                    FirebaseDatabaseHelper.storeToFirebase(context
                            ,t.getMessage(),call.request().url().toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats the wish list fetch after a cart change. Unlike getWishList, it leaves isLoading
     * untouched. In its non-data branches it does not hide the dialog, leaving that to getCart. It
     * builds the client with requireContext, which throws if the fragment is detached; the
     * surrounding catch handles that.
     */
    public void getWishListFromCart() {
        try {
            if (ServerUtility.isOnline(context)) {

                MyServiceHolder myWebService = new MyServiceHolder();
                String token = session.getToken();
                myWebService.set(ApiClient.getNewAuthorizedClient(requireContext(), token,myWebService).create(ApiInterface.class));

                myWebService.get().getWishList(session.getPrefValue("Lang")).enqueue(new Callback<ResponseGetWishList>() {
                    @Override
                    public void onResponse(Call<ResponseGetWishList> call, @NonNull Response<ResponseGetWishList> response) {
                        if(response.code() == 500){

                            FirebaseDatabaseHelper.storeToFirebase(context
                                    ,"Internal server error",call.request().url().toString());

                        }
                        arrayWishList.clear();

                        if (response.body() != null) {


                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {
                                    arrayWishList.addAll(response.body().getData());
                                } else {

                                    // arrayWishList was cleared above, so this always shows the
                                    // empty layout.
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

                        // The chain continues to getCart, which redraws the grid and hides the
                        // dialog. On a 401 only the adapter is notified.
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
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        FirebaseDatabaseHelper.storeToFirebase(context
                                ,t.getMessage(),call.request().url().toString());

                        // A network failure also shows the user an alert.
                        ServerUtility.showValidationAlert(requireActivity(), Messages.TransctionFailed);

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
