/*
 * Shows the shipping quotes the server offers for the current cart and sends the one the user
 * picks before moving on to choosing a date and time. onResume starts a shimmer, clears any
 * earlier choice and calls getShippingMethods, which flattens the returned quotes into the list
 * shared with the adapter and reveals the list only on a successful answer. While the shimmer
 * runs, both back paths are blocked. The save button calls selectShippingMethod only once
 * selectedMethod is set. On success it opens ActivitySelectDateAndTime with either a pickup flag
 * or the address this activity was started with.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;
import com.pelmeLin.Adapter.AdapterShippingMethod;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.AddressList.AddressList;
import com.pelmeLin.Models.GetShippingMethods.Quote;
import com.pelmeLin.Models.GetShippingMethods.ResponseGetShippingMethods;
import com.pelmeLin.Models.SelectShippingMethod.ResponseSelectShippingMethod;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityShippingMethod extends AppCompatActivity
{
    public RelativeLayout relativeLayoutShippingMethod, relativeLayoutSaveAndProceed, relativeLayoutCheckout, relativeLayoutMain;
    RecyclerView recyclerViewShippingMethod;
    Context context;
    /**
     * Flat list of every quote from every shipping method. This one instance is handed to the
     * adapter, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<com.pelmeLin.Models.GetShippingMethods.Quote> arrayListQuote;
    AdapterShippingMethod adapterShippingMethod;
    /**
     * Null means nothing is chosen yet. onResume resets it, the save button checks it, and
     * selectShippingMethod sends its code to the server.
     */
    public Quote selectedMethod;
    DelayedProgressDialog progressDialog;
    Session session;
    TextView textViewSubTitle, textViewTotalItemCounts, textViewSubTotal;
    int itemCount = 0;
    /**
     * Cart total read from the session and shown exactly as stored, with no formatting.
     */
    public String itemPrice = "";
    /**
     * Delivery address passed in by the caller and forwarded unchanged for non-pickup methods. It
     * stays null if the intent has no "selectedAddress" extra.
     */
    AddressList obj;
    private ShimmerFrameLayout mShimmerViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_method);
        context = this;
        session = new Session(this);

        // Extras can be absent, so the key is only read when a bundle exists and contains it.
        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().containsKey("selectedAddress"))
            {
                obj = (AddressList) getIntent().getSerializableExtra("selectedAddress");
            }
        }


        init();
        setMenu();
    }

    public void init()
    {
        relativeLayoutShippingMethod = findViewById(R.id.relativeLayoutShippingMethod);
        relativeLayoutSaveAndProceed = findViewById(R.id.relativeLayoutSaveAndProceed);
        relativeLayoutCheckout = findViewById(R.id.relativeLayoutCheckout);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        recyclerViewShippingMethod = findViewById(R.id.recyclerViewShippingMethod);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewTotalItemCounts = findViewById(R.id.textViewTotalItemCounts);
        textViewSubTotal = findViewById(R.id.textViewSubTotal);

        // On Android 15 and later, pads the bottom of the root layout by the system bar height and
        // consumes the insets, which keeps the checkout bar above the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(0, 0, 0, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }


        // Count and price come from values the cart saved in the session, not from this screen's
        // server call.
        itemCount = session.getPreIntValue("cartCount");
        itemPrice = session.getPrefValue("cartPrice");


        textViewSubTitle.setText(getString(R.string.subTotal));
        // For example, a count of 3 gives "(3 " plus the Items string plus ")".
        textViewTotalItemCounts.setText("(" + itemCount + " " + getString(R.string.Items) + ")");
        textViewSubTotal.setText(itemPrice);


        recyclerViewShippingMethod.setLayoutManager(new LinearLayoutManager(context));
        arrayListQuote = new ArrayList<>();
        // The adapter starts empty and fills when getShippingMethods adds quotes and notifies it.
        adapterShippingMethod = new AdapterShippingMethod(context, arrayListQuote);
        recyclerViewShippingMethod.setAdapter(adapterShippingMethod);

        // Tapping before a quote is chosen only shows a validation alert, so no request is sent
        // without a code.
        relativeLayoutSaveAndProceed.setOnClickListener(view ->
        {
            if(selectedMethod == null)
            {
                ServerUtility.showValidationAlert(this, context.getResources().getString(R.string.pleaseSelectShippingMethod));
            }
            else
            {
                selectShippingMethod();
            }
        });
    }

    public void setMenu()
    {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view ->
        {
            // Back is ignored while the shimmer runs. The shimmer is stopped once
            // getShippingMethods gets an answer or fails, so until then this button does nothing.
            if(!mShimmerViewContainer.isShimmerStarted())
            {
                finish();
            }
        });
    }

    /**
     * Runs on first show and again on returning from the next screen, so quotes are always
     * refetched and the user must choose again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Starting the shimmer also disables both back paths until the request below answers or
        // fails.
        mShimmerViewContainer.startShimmer();

        selectedMethod = null;
        // Grey background marks the button as having no selection. The adapter path that changes
        // it is not in this class.
        relativeLayoutSaveAndProceed.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_rounded_box));
        getShippingMethods();
    }

    /**
     * Builds an authorized client, requests quotes in the session language, and on success fills
     * arrayListQuote and shows the list. The method returns at once and the result arrives in the
     * callback.
     */
    public void getShippingMethods()
    {
        try
        {
            // The holder is given to the client builder before it holds a service, so set must run
            // before the get that creates the call.
            MyServiceHolder holder = new MyServiceHolder();
            String authorization = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, authorization, holder);
            holder.set(retrofit.create(ApiInterface.class));

            Call<ResponseGetShippingMethods> call = holder.get().getShippingMethod(session.getPrefValue("Lang"));
            call.enqueue(new Callback<ResponseGetShippingMethods>()
            {
                @Override
                public void onResponse(@NonNull Call<ResponseGetShippingMethods> call, @NonNull Response<ResponseGetShippingMethods> response)
                {
                    mShimmerViewContainer.stopShimmer();

                    // A 500 is recorded but handling continues. Retrofit gives a null body for
                    // non-2xx responses, so nothing else happens beyond stopping the shimmer.
                    if(response.code() == 500)
                    {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }

                    if (response.body() != null)
                    {
                        if (response.body().getSuccess() == 1)
                        {
                            if (response.body().getData() != null)
                            {
                                // Clearing first stops rows from doubling when onResume fetches
                                // again.
                                arrayListQuote.clear();

                                // Nested loops flatten methods into quotes. For example, methods
                                // with 2 and 1 quotes give 3 rows in one list, and their grouping
                                // by method is lost.
                                for (int i = 0; i < response.body().getData().getShippingMethods().size(); i++)
                                {
                                    for (int j = 0; j < response.body().getData().getShippingMethods().get(i).getQuote().size(); j++)
                                    {
                                        // Each quote is copied into a new object with only title,
                                        // code, cost, text and tax class id set.
                                        Quote obj = new Quote();
                                        obj.setTitle(response.body().getData().getShippingMethods().get(i).getQuote().get(j).getTitle());
                                        obj.setCode(response.body().getData().getShippingMethods().get(i).getQuote().get(j).getCode());
                                        obj.setCost(response.body().getData().getShippingMethods().get(i).getQuote().get(j).getCost());
                                        obj.setText(response.body().getData().getShippingMethods().get(i).getQuote().get(j).getText());
                                        obj.setTaxClassId(response.body().getData().getShippingMethods().get(i).getQuote().get(j).getTaxClassId());

                                        arrayListQuote.add(obj);
                                    }
                                }

                                // The list is revealed only when success is 1 and data is
                                // non-null. Any other answer leaves the list hidden.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                relativeLayoutShippingMethod.setVisibility(View.VISIBLE);
                                relativeLayoutCheckout.setVisibility(View.VISIBLE);
                                recyclerViewShippingMethod.setVisibility(View.VISIBLE);

                                // One full refresh, because the whole list was rebuilt.
                                adapterShippingMethod.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGetShippingMethods> call, @NonNull Throwable t)
                {
                    // On failure the shimmer stops but the list stays hidden, so the user sees an
                    // empty screen whose back button now works.
                    mShimmerViewContainer.stopShimmer();
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                    Log.v("TAG", "onFailure" + t.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sends the chosen quote's code to the server under a progress dialog, then opens the
     * date-and-time screen when the server reports success. Callers must ensure selectedMethod is
     * non-null, because its code is read here.
     */
    public void selectShippingMethod()
    {
        try
        {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder holder = new MyServiceHolder();
            String authorization = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, authorization, holder);
            holder.set(retrofit.create(ApiInterface.class));
            Call<ResponseSelectShippingMethod> call = holder.get().selectShippingMethod(session.getPrefValue("Lang"), selectedMethod.getCode());

            call.enqueue(new Callback<ResponseSelectShippingMethod>()
            {
                @Override
                public void onResponse(@NonNull Call<ResponseSelectShippingMethod> call, @NonNull Response<ResponseSelectShippingMethod> response)
                {
                    try
                    {
                        // Hiding is wrapped because the dialog may no longer be attached by the
                        // time the answer arrives.
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if(response.code() == 500)
                    {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }

                    if(response.body() != null)
                    {
                        if(response.body().getSuccess() == 1)
                        {
                            Intent intent = new Intent(context, ActivitySelectDateAndTime.class);
                            // Pickup sends only a flag, with no address. Clearing selectedMethod
                            // here means a later tap on save is refused until a new choice is
                            // made.
                            if(selectedMethod != null && selectedMethod.isPickup())
                            {
                                selectedMethod = null;
                                intent.putExtra("isPickup", true);
                            }
                            else
                            {
                                // Delivery forwards the address received at start, which may be
                                // null.
                                intent.putExtra("selectedAddress", obj);
                            }
                            startActivity(intent);
                        }
                        else if(response.body().getError() != null)
                        {
                            // Only the first error entry is shown. A success other than 1 with no
                            // error list gives no feedback.
                            ServerUtility.showValidationAlert(ActivityShippingMethod.this, response.body().getError().get(0).toString());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseSelectShippingMethod> call, @NonNull Throwable t)
                {
                    try
                    {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Failures are only recorded. The user sees the dialog close and stays on this
                    // screen.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * System back follows the same shimmer rule as the toolbar arrow.
     */
    @Override
    public void onBackPressed()
    {
        if(!mShimmerViewContainer.isShimmerStarted())
        {
            super.onBackPressed();
        }
    }
}
