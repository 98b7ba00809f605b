/*
 * Shows the user's shopping cart as a list and reloads it from the remote API every time the
 * fragment resumes. The user can change quantities, swipe a row left to remove it, clear the whole
 * cart, or go on to checkout. Each network action builds a fresh authorized API client from the
 * session token. Each successful change ends by calling getCart, which refills the shared product
 * list, totals, session prefs and empty/filled layouts. The adapter holds the same ArrayList
 * instance, so the list is always cleared and refilled in place. Failures and 500 responses are
 * recorded through the Firebase helper with the request URL.
 */
package com.pelmeLin.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelmeLin.Adapter.AdapterFragmentCartItem;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.CartView.Data;
import com.pelmeLin.Models.CartView.Product;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.Models.CartView.Total;
import com.pelmeLin.Models.RemoveFromCart.ResponseRemoveFromCart;
import com.pelmeLin.Models.ResponseError;
import com.pelmeLin.Models.UpdateCart.ResponseUpdateCart;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivityDeliveryOptionAddress;
import com.pelmeLin.Ui.ActivityEmailLogin;
import com.pelmeLin.Ui.ActivitySearch;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.Utility.SessionCheckout;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCartView extends Fragment {

    View rootView;
    Session session;
    RecyclerView recyclerViewCartItem;
    /**
     * Last cart payload from a successful response that carried data; static, so it outlives this
     * instance, and the checkout button proceeds only when it is non-null.
     */
    public static Data data;
    /**
     * A single shared field: each change request replaces it with a new dialog, and getCart hides
     * whichever dialog is current, which lets a change's dialog stay up until its reload finishes.
     */
    DelayedProgressDialog progressDialog;
    RelativeLayout relativeLayoutProceedToCheckout, relativeLayoutEmpty, cartLayout;
    RelativeLayout relativeLayoutCheckout, relativeLayoutAddItems, relativeLayoutBrowseProducts;
    TextView textViewSubTitle, textViewSubTotal, textViewClear;
    ImageView imageViewDelete;
    TextView textViewTotalItems, textViewTotalItemCounts, textViewTitleSubTotal, textViewSubTotalPrice, textViewDiscount, textViewDiscountPrice;
    RelativeLayout relativeLayoutDiscount;
    AdapterFragmentCartItem adapterFragmentCartItem;
    private ShimmerFrameLayout mShimmerViewContainer;
    Context context;
    /**
     * The same instance is handed to the adapter in init, so it must be cleared and refilled,
     * never reassigned, for the adapter to see new items after notifyDataSetChanged.
     */
    ArrayList<Product> arrayListProduct;
    /**
     * Red strip painted behind a row while it is swiped; one instance is reused on every frame by
     * resetting its bounds.
     */
    private final ColorDrawable background = new ColorDrawable(Color.RED);
    private Drawable icon;
    public LottieAnimationView progressBarDeleteCart;
    /**
     * No drag directions and only a left swipe are enabled, so rows can be swiped away but not
     * reordered.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false rejects any move, which keeps the list order fixed.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position indexes arrayListProduct directly, because the adapter was
            // built on that same list.
            int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.LEFT) {
                // Only the server request is sent here; the row actually leaves the list when
                // getCart reloads after a successful removal, and otherwise removeFromCart redraws
                // the list so the swiped row comes back.
                removeFromCart(arrayListProduct.get(position).getKey());
                adapterFragmentCartItem.swipeDeleteData(arrayListProduct);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // ItemTouchHelper calls this from its decoration drawing, before the row itself is
            // drawn, so the strip and icon appear beneath the row as super slides it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            // The strip starts 20 px further left than the swipe distance, so it tucks slightly
            // under the moving row's trailing edge.
            int backgroundCornerOffset = 20;

            // A negative dX means a left swipe; e.g. right = 1080 and dX = -300 give a strip from
            // 760 to 1080.
            if (dX < 0) {
                background.setBounds(itemView.getRight() + (int) dX - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                // Zero-size bounds make the strip invisible when the row is not pulled left.
                background.setBounds(0, 0, 0, 0);
            }

            // The vertical centering gap also serves as the icon's right margin; e.g. a row 200 px
            // high and a 48 px icon give a margin of 76, so the icon sits 76 px from the top and
            // from the right edge.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            // Icon bounds are set only during a left swipe; the strip bounds are recomputed with
            // the same formula as above.
            if (dX < 0) {
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                background.setBounds(itemView.getRight() + (int) dX - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                background.setBounds(0, 0, 0, 0);
            }
            // The strip is drawn before the icon so that the icon stays visible on top of the red.
            background.draw(c);
            icon.draw(c);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_cart_view, container, false);
        // This activity context is used by every later call, including the network callbacks, to
        // build clients, read strings and start activities.
        context = getActivity();
        session = new Session(getActivity());
        // init must run before setMenu, because setMenu uses textViewClear and imageViewDelete,
        // which init looks up.
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        // Loaded before the touch helper is attached, because onChildDraw reads its size on every
        // swipe frame.
        icon = ContextCompat.getDrawable(context, R.drawable.delete);
        recyclerViewCartItem = rootView.findViewById(R.id.recyclerViewCartItem);
        relativeLayoutProceedToCheckout = rootView.findViewById(R.id.relativeLayoutProceedToCheckout);
        relativeLayoutEmpty = rootView.findViewById(R.id.relativeLayoutEmpty);
        cartLayout = rootView.findViewById(R.id.cartLayout);
        relativeLayoutAddItems = rootView.findViewById(R.id.relativeLayoutAddItems);
        relativeLayoutBrowseProducts = rootView.findViewById(R.id.relativeLayoutBrowseProducts);
        relativeLayoutDiscount = rootView.findViewById(R.id.relativeLayoutDiscount);
        textViewSubTitle = rootView.findViewById(R.id.textViewSubTitle);
        textViewSubTotal = rootView.findViewById(R.id.textViewSubTotal);
        textViewClear = rootView.findViewById(R.id.textViewClear);
        imageViewDelete = rootView.findViewById(R.id.imageViewDelete);
        textViewTotalItems = rootView.findViewById(R.id.textViewTotalItems);
        textViewTotalItemCounts = rootView.findViewById(R.id.textViewTotalItemCounts);
        textViewTitleSubTotal = rootView.findViewById(R.id.textViewTitleSubTotal);
        textViewSubTotalPrice = rootView.findViewById(R.id.textViewSubTotalPrice);
        textViewDiscount = rootView.findViewById(R.id.textViewDiscount);
        textViewDiscountPrice = rootView.findViewById(R.id.textViewDiscountPrice);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        relativeLayoutCheckout = rootView.findViewById(R.id.relativeLayoutCheckout);
        progressBarDeleteCart = rootView.findViewById(R.id.progressBarDeleteCart);

        relativeLayoutAddItems.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivitySearch.class);
            startActivity(intent);
        });

        recyclerViewCartItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListProduct = new ArrayList<>();
        // The adapter gets this fragment and the shared product list, which getCart later fills.
        adapterFragmentCartItem = new AdapterFragmentCartItem(this, arrayListProduct);
        recyclerViewCartItem.setAdapter(adapterFragmentCartItem);

        relativeLayoutBrowseProducts.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityDashboard.class);
            // These flags start the dashboard as the root of a fresh task, dropping the cart and
            // every screen beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewCartItem);

        // Check login or not on proceed to checkout
        relativeLayoutProceedToCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user moves on only once a cart payload has loaded; a guest goes to
                // email login with isFromCart set to true.
                if (session.isLogin()) {
                    if (data != null) {
                        Intent intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, ActivityEmailLogin.class);
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);
                }
            }
        });
    }

    // Set menu Items
    public void setMenu() {
        TextView textHeading = rootView.findViewById(R.id.textViewTitle);
        textHeading.setText(getResources().getString(R.string.cart));
        // Hidden until getCart finds at least one product, and tapping it empties the whole cart.
        textViewClear.setText("" + getString(R.string.clearAll));
        textViewClear.setVisibility(View.GONE);
        imageViewDelete.setVisibility(View.GONE);
        textViewClear.setOnClickListener(v -> emptyAllCart());
    }

    //    onResume  method
    @Override
    public void onResume() {
        super.onResume();
        // The checkout payment flag is reset each time the cart comes into view, before the
        // shimmer starts and the cart reloads.
        SessionCheckout.setBookingPaymentStatusShared(context, false);
        mShimmerViewContainer.startShimmer();
        getCart();
    }

    //    method to empty all cart items
    public void emptyAllCart() {
        // Exceptions thrown while building or sending the request are only printed, so a failure
        // here leaves the screen unchanged.
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();

            Call<ResponseError> call = apiInterface.removeAllFromCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseError>() {
                @Override
                public void onResponse(@NotNull Call<ResponseError> call, @NotNull Response<ResponseError> response) {
                    try {
                        // The dialog is hidden as soon as any response arrives, so the follow-up
                        // reload runs without it.
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 500 status is recorded, but handling continues, and the body check below
                    // decides what happens next.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // The local list is emptied before the reload, so the screen never
                            // shows items that were already cleared on the server.
                            arrayListProduct.clear();
                            if (response.code() != 401) {
                                getCart();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<ResponseError> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    try {
                        ServerUtility.hideProgressbar(progressDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Network failures record the error message with the request URL; the cart is
                    // not reloaded.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    method to getcart items
    public void getCart() {
        // Runs on every resume and after each successful change, and rebuilds the whole screen
        // from the server's reply.
        try {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();

            Call<ResponseGetCart> call = apiInterface.getCart(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseGetCart> call, @NotNull Response<ResponseGetCart> response) {
                    // The list is cleared first, so a reply without a usable body ends with an
                    // empty list, the empty layout, and cartCount set to 0.
                    arrayListProduct.clear();
                    // Null on the first load after creation, when no change request has created a
                    // dialog yet.
                    if (progressDialog != null) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                session.setPrefValue("cartCount", response.body().getData().getTotalProductCount());
                                textViewTotalItems.setText(context.getString(R.string.Total) + ": " + response.body().getData().getTotalProductCount() + " " + context.getString(R.string.Items));
                                textViewTotalItemCounts.setText("(" + response.body().getData().getTotalProductCount() + " " + context.getString(R.string.Items) + ")");

                                // set product array
                                if (response.body().getData().getProducts() != null && response.body().getData().getProducts().size() > 0) {
                                    arrayListProduct.addAll(response.body().getData().getProducts());
                                }
                                data = response.body().getData();
                                // Discount is hidden and its pref cleared before the loop, so only
                                // a discount line in this reply can show it again.
                                relativeLayoutDiscount.setVisibility(View.GONE);
                                session.setPrefValue("cartDiscount", "");
                                // Each totals line is matched by its title against English words
                                // or localized substrings, and later matches overwrite earlier
                                // ones. E.g. with lines [Sub-Total 100, Total 110], "Sub-Total"
                                // contains "Total", so it first sets the header and cartPrice to
                                // 100; "Total" then sets the header, cartPrice and the subtotal
                                // row to 110.
                                for (int i = 0; i < response.body().getData().getTotals().size(); i++) {
                                    Total total = new Total();
                                    total.setTitle(response.body().getData().getTotals().get(i).getTitle());
                                    total.setText(response.body().getData().getTotals().get(i).getText());
                                    if (total.getTitle().equals("Total") || total.getTitle().contains("Total")) {
                                        textViewSubTitle.setText(total.getTitle());
                                        textViewSubTotal.setText(total.getText());
                                        session.setPrefValue("cartPrice", total.getText());
                                    }

                                    if (total.getTitle().equals("Discount") || total.getTitle().contains("تخفيض")) {
                                        textViewDiscount.setText(total.getTitle());
                                        textViewDiscountPrice.setText(total.getText());
                                        relativeLayoutDiscount.setVisibility(View.VISIBLE);
                                        session.setPrefValue("cartDiscount", total.getText());
                                    }

                                    if (total.getTitle().equals("Total") || total.getTitle().contains("الاجمالي")) {
                                        textViewSubTitle.setText(total.getTitle());
                                        textViewSubTotal.setText(total.getText());
                                        session.setPrefValue("cartPrice", total.getText());
                                    }

                                    if (total.getTitle().equals("Sub-Total") || total.getTitle().equals("Total")) {
                                        textViewTitleSubTotal.setText(total.getTitle());
                                        textViewSubTotalPrice.setText(total.getText());
                                    }
                                }
                                // A non-empty minimum-amount notice from the server is shown as an
                                // alert on every load.
                                if (!response.body().getData().getMinAmountAttention().equals("")) {
                                    ServerUtility.showValidationAlert(requireActivity(),
                                            response.body().getData().getMinAmountAttention());
                                }
                                // Shimmer stops and the cart layout appears only on this path, a
                                // success that carries data.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                cartLayout.setVisibility(View.VISIBLE);

                            } else {
                                // A successful reply without data resets the stored cart count.
                                session.setPrefValue("cartCount", 0);
                            }
                        }
                    }
                    // Layout visibility follows the list contents whatever the reply was, so
                    // failed bodies fall into the empty branch.
                    if (!arrayListProduct.isEmpty()) {
                        relativeLayoutEmpty.setVisibility(View.GONE);
                        textViewClear.setVisibility(View.VISIBLE);
                        imageViewDelete.setVisibility(View.GONE);
                        relativeLayoutProceedToCheckout.setVisibility(View.VISIBLE);
                        relativeLayoutCheckout.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                        textViewClear.setVisibility(View.GONE);
                        imageViewDelete.setVisibility(View.GONE);
                        relativeLayoutProceedToCheckout.setVisibility(View.GONE);
                        relativeLayoutCheckout.setVisibility(View.GONE);
                        session.setPrefValue("cartCount", 0);
                    }
                    adapterFragmentCartItem.notifyDataSetChanged();
                    // The adapter's isCartUpdating flag is cleared only after the reload has been
                    // applied.
                    adapterFragmentCartItem.isCartUpdating = false;
                }

                @Override
                public void onFailure(@NotNull Call<ResponseGetCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // On network failure the shimmer stops but stays visible; the list, layouts
                    // and prefs are left as they were.
                    mShimmerViewContainer.stopShimmer();
                    if (progressDialog != null) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    method to update cart items
    public void updateCart(String key, String quantity) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();

            Call<ResponseUpdateCart> call = apiInterface.updateCart(session.getPrefValue("Lang"), key, quantity);
            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseUpdateCart> call, @NotNull Response<ResponseUpdateCart> response) {
                    Log.v("TAG", "onResponse");
                    // Set once getCart has been started, so the dialog stays up until getCart's
                    // reply hides it; otherwise the dialog is hidden right here.
                    boolean reloading = false;
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getCart();
                                reloading = true;
                            }
                        } else if (response.body().getError() != null && !response.body().getError().isEmpty()) {
                            ServerUtility.showValidationAlert(requireActivity(),
                                    response.body().getError().get(0));
                        }
                    }
                    if (!reloading) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<ResponseUpdateCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // On network failure the dialog closes and the error is recorded; the list
                    // keeps its current quantities.
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    method to remove cart items
    public void removeFromCart(String key) {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            ApiInterface apiInterface = myServiceHolder.get();

            Call<ResponseRemoveFromCart> call = apiInterface.removeFromCart(session.getPrefValue("Lang"), key);
            call.enqueue(new Callback<ResponseRemoveFromCart>() {
                @Override
                public void onResponse(@NotNull Call<ResponseRemoveFromCart> call, @NotNull Response<ResponseRemoveFromCart> response) {
                    boolean reloading = false;
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.code() != 401) {
                                getCart();
                                reloading = true;
                            }
                        }
                    }
                    // Without a reload, the dialog is hidden and the list redrawn, which brings a
                    // swiped row back into view.
                    if (!reloading) {
                        ServerUtility.hideProgressbar(progressDialog);
                        adapterFragmentCartItem.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<ResponseRemoveFromCart> call, @NotNull Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    // A network failure only closes the dialog and records the error, leaving the
                    // row off screen until the next redraw.
                    ServerUtility.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
