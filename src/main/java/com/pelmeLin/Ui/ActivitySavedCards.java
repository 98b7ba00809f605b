/*
 * Sets up the saved-cards screen and keeps the toolbar's cart badge current. init finds the views,
 * applies bottom inset padding on newer systems, and wires two buttons that both open the add-card
 * screen; setMenu sets the title and back arrow. Each onResume calls getCart, which builds an
 * authorized Retrofit client from the session token and requests the cart in the session's
 * language. The returned product count is written to the badge. Server 500 replies and network
 * failures are reported with the request URL through FirebaseDatabaseHelper.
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
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterSaveCardList;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Models.CartView.ResponseGetCart;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class ActivitySavedCards extends BaseNetworkActivity {

    Context context;
    RecyclerView recyclerViewSavedCardList;
    RelativeLayout relativeLayoutEmpty,relativeLayoutAddCardMain,relativeLayoutAddCard,relativeLayoutMain;

    Session session;
    /**
     * Toolbar view whose badge shows the cart's total product count; init makes it visible and
     * getCart updates its value.
     */
    ImageBadgeView imageViewEndOption;
    AdapterSaveCardList adapterSaveCardList;
    DelayedProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_cards);
        this.context = this;


        session = new Session(context);

        init();
        setMenu();
    }

    public void init() {

        recyclerViewSavedCardList = findViewById(R.id.recyclerViewSavedCardList);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutAddCardMain = findViewById(R.id.relativeLayoutAddCardMain);
        relativeLayoutAddCard = findViewById(R.id.relativeLayoutAddCard);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        relativeLayoutMain=findViewById(R.id.relativeLayoutMain);
        // On API level 35 and above, only bottom padding equal to the system bar height is
        // applied, and CONSUMED stops the insets from reaching child views.
        if(Build.VERSION.SDK_INT>=35) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // Both the large add area and the smaller add button start the same add-card screen.
        // Coming back from it triggers onResume, which fetches the cart again.
        relativeLayoutAddCardMain.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityAddNewCard.class));
        });

        relativeLayoutAddCard.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityAddNewCard.class));
        });

        imageViewEndOption.setVisibility(View.VISIBLE);

    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitleNew);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        textViewTitle.setText(getString(R.string.SavedCards));


    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the badge every time the user returns to
        // this screen, not only on first launch.
        super.onResume();
        getCart();
    }

    public void getCart()
    {
        // The holder is handed to the client while still empty and only receives the service after
        // the service is created from that client. These steps must stay in this order for the
        // holder to end up set.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder);
        ApiInterface getResponse = retrofit.create(ApiInterface.class);
        myServiceHolder.set(getResponse);

        // Sends the language code stored in the session under "Lang".
        Call<ResponseGetCart> call = getResponse.getCart(session.getPrefValue("Lang"));

        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                // A 500 is reported with the request URL but handling continues; Retrofit gives a
                // null body for non-2xx codes, so the checks below then skip the badge update.
                if (response.code() == 500) { FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());  }

                // The badge changes only when success equals 1: data present sets the product
                // count, and missing data resets it to 0. Any other reply leaves the previous
                // value on screen.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                        } else {
                            imageViewEndOption.setBadgeValue(0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                // Failures are logged and reported with the request URL; the badge keeps its last
                // value.
                Log.v("TAG", "onFailure" + t.getMessage());
                FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());

            }
        });
    }

}
