/*
 * The adapter shows arrayListSearched, and arrayData keeps the full server result. Search rebuilds
 * the shown list from arrayData in place and then notifies the adapter. getCities runs at the end
 * of init, after the search and Done listeners are set. The public selection fields are only read
 * in this class: the adapter receives this activity, and Done acts on whatever values the fields
 * hold when it is tapped.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterSelectedCity;
import com.pelmeLin.Firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.pelmeLin.Menu.ActivityDashboard;
import com.pelmeLin.Models.Cities.Datum;
import com.pelmeLin.Models.Cities.ResponseGetCity;
import com.pelmeLin.R;
import com.pelmeLin.Utility.DelayedProgressDialog;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.pelmeLin.webapi.ApiClient;
import com.pelmeLin.webapi.ApiInterface;
import com.pelmeLin.webapi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists every city and filters them by the search text. Done opens the error screen
 * for a status of "0" and the dashboard otherwise.
 */
public class ActivityCitySelection extends BaseNetworkActivity {

    /**
     * Full city list from the last successful load. It is cleared at the start of every response.
     */
    public ArrayList<Datum> arrayData;
    /**
     * The list the adapter was built with. It is changed in place with clear and add, never
     * reassigned, and every change is followed by notifyDataSetChanged.
     */
    public ArrayList<Datum> arrayListSearched;
    Context context;
    RecyclerView recyclerViewData;
    public int selectedCityIndex=-1;
    public String selectedCity = "";
    /**
     * Starts as "", which is not "0". Done with no selection therefore opens the dashboard with
     * empty city values.
     */
    public String selectedCityStatus="";
    public String selectedCityId = "";
    TextView textViewDone;
    RelativeLayout relativeLayoutMain;
    RelativeLayout relativeLayoutBottomSheet;
    DelayedProgressDialog progressDialog;
    EditText editTextSearch;

    AdapterSelectedCity adapterCityList;

    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);
        context = ActivityCitySelection.this;
        session = new Session(ActivityCitySelection.this);
        init();
    }

    public void init() {
        recyclerViewData = findViewById(R.id.recyclerViewData);
        textViewDone = findViewById(R.id.textViewDone);
        relativeLayoutBottomSheet = findViewById(R.id.relativeLayoutBottomSheet);
        editTextSearch = findViewById(R.id.editTextSearch);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        // Only on API 35 and higher is bottom padding set to the system-bar inset. Returning
        // CONSUMED stops the insets from being passed on to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                    Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(0, 0, 0, insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        arrayData = new ArrayList<>();
        arrayListSearched = new ArrayList<>();

        recyclerViewData.setLayoutManager(new LinearLayoutManager(context));
         // The adapter starts with the empty list and fills only when getCities succeeds.
         adapterCityList = new AdapterSelectedCity(ActivityCitySelection.this,arrayListSearched);
        recyclerViewData.setAdapter(adapterCityList);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty field filters the list, and an empty one restores the full list.
                if (editTextSearch.getText().length() > 0) {
                    searchOnList(editTextSearch.getText().toString());
                }else {
                    clearSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        textViewDone.setOnClickListener(view -> {
            // Status "0" opens the error screen with the city name and id, and this screen stays
            // open underneath. Any other status opens the dashboard and finishes this screen.
            if(selectedCityStatus.equals("0")){
                Intent intent=new Intent(ActivityCitySelection.this, ActivityErrorScreen.class);
                intent.putExtra("selectedCity",selectedCity);
                intent.putExtra("selectedCityId",selectedCityId);
                startActivity(intent);
            }else{
                startActivity(new Intent(ActivityCitySelection.this, ActivityDashboard.class));
                finish();
            }
        });
        getCities();
    }

    public void searchOnList(String keyword) {
        if (arrayData != null) {
            arrayListSearched.clear();
            for (int i = 0; i < arrayData.size(); i++) {
                // Both sides are lowercased and trimmed, so " ER" becomes "er" and matches
                // "Berlin". An empty keyword never reaches here, because the listener sends that
                // case to clearSearch.
                if (arrayData.get(i).getName().toLowerCase().trim().contains(keyword.toLowerCase().trim())) {
                    arrayListSearched.add(arrayData.get(i));
                }
            }
            adapterCityList.notifyDataSetChanged();
        }
    }

    public void clearSearch() {
        // Without this guard, setText("") on an already empty field would fire onTextChanged
        // again, which calls clearSearch again in an endless loop.
        if (!editTextSearch.getText().toString().equals("")) {
            editTextSearch.setText("");
        }
        if (arrayData != null) {
            arrayListSearched.clear();
            // The shown list is refilled with every city, dropping the filter.
            arrayListSearched.addAll(arrayData);
            adapterCityList.notifyDataSetChanged();
        }
    }

    public void getCities() {
        try {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder=new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit= ApiClient.getNewAuthorizedClient(context,token,myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));

            // The saved language preference is sent with the request, so names come back for that
            // language.
            String language = session.getPrefValue("Lang");

            myServiceHolder.get().getCities(language).enqueue(new Callback<ResponseGetCity>() {
                @Override
                public void onResponse(Call<ResponseGetCity> call, Response<ResponseGetCity> response) {
                    // Both lists are emptied before the status is checked. A 500 or an
                    // unsuccessful body therefore leaves an empty list on screen, and the adapter
                    // is notified for every response.
                    arrayData.clear();
                    arrayListSearched.clear();
                    // The dialog reference is checked because the callback may run after other
                    // code has changed the field.
                    if (progressDialog != null) {
                        ServerUtility.hideProgressbar(progressDialog);
                    }
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // The bottom sheet appears whenever data arrives with success ==
                                // 1.
                                relativeLayoutBottomSheet.setVisibility(View.VISIBLE);
                                for (Datum datum : response.body().getData()) {
                                    // Every city is kept, whatever its status. Both lists are filled
                                    // together, so any search text already typed is not reapplied
                                    // to the new data.
                                    arrayData.add(datum);
                                    arrayListSearched.add(datum);
                                }
                            }
                        }
                    }
                    // Runs for every response, so the adapter reflects the cleared or refilled
                    // list.
                    adapterCityList.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ResponseGetCity> call, Throwable t) {
                    // A transport failure only hides the dialog and logs locally. The lists and
                    // the adapter are left as they were.
                    ServerUtility.hideProgressbar(progressDialog);
                    Log.v("TAG", "onFailure" + t.getMessage());
                }
            });
        } catch (Exception e) {
            // Only errors while building or queuing the request are caught here. The callbacks run
            // later, outside this try.
            e.printStackTrace();
        }

    }


}
