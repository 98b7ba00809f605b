/*
 * Lets the user pick one city from a list passed in the intent, filter it by name, and send the
 * choice back to the caller. onCreate reads the full list and the previous selection index, then
 * copies the full list into arrayListSearched, which is the list the adapter displays.
 * searchOnList and clearSearch rebuild that same list in place and notify the adapter. Done
 * returns the selected city and its index with RESULT_OK, or shows a toast when nothing is chosen;
 * the close button finishes without setting a result.
 */
package com.pelmeLin.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterCityList;
import com.pelmeLin.Models.Cities.Datum;
import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class ActivitySelectCity extends AppCompatActivity {

    AdapterCityList adapterCityList;
    /**
     * arrayData is the full list from the intent and is never changed here. arrayListSearched is
     * the filtered list bound to the adapter, which received this instance in init, so it is
     * always cleared and refilled rather than reassigned.
     */
    public ArrayList<Datum> arrayData, arrayListSearched;
    RecyclerView recyclerViewData;

    RelativeLayout relativeLayoutBottomSheet,relativeLayoutMain;
    Session session;
    TextView textViewDone;
    /**
     * -1 means no city chosen; the value read from the intent is handed to the adapter when it is
     * built.
     */
    int selectedCityIndex = -1;

    Context context;

    EditText editTextSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        context = this;

        if (getIntent().getExtras() != null) {
            arrayData = (ArrayList<Datum>) getIntent().getSerializableExtra("arrayData");
            // This value is replaced right below by a fresh copy of the full list, so the screen
            // always opens unfiltered.
            arrayListSearched = (ArrayList<Datum>) getIntent().getSerializableExtra("arrayListSearched");
            selectedCityIndex = getIntent().getIntExtra("selectedCityIndex",-1);
        }

        arrayListSearched = new ArrayList<>();
        if(arrayData!=null) {
            arrayListSearched.addAll(arrayData);
        }

        init();
        setMenu();
    }

    public void init() {
        editTextSearch = findViewById(R.id.editTextSearch);
        relativeLayoutBottomSheet = findViewById(R.id.relativeLayoutBottomSheet);
        textViewDone = findViewById(R.id.textViewDone);
        relativeLayoutMain=findViewById(R.id.relativeLayoutMain);

        recyclerViewData = findViewById(R.id.recyclerViewData);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(context));

        adapterCityList = new AdapterCityList(context, arrayListSearched, selectedCityIndex);
        recyclerViewData.setAdapter(adapterCityList);

        relativeLayoutBottomSheet.setVisibility(View.VISIBLE);
        textViewDone.setOnClickListener(v -> {
            Log.e("Click","init: ");
            // The adapter's own index, not selectedCityIndex, decides what is returned; -1 means
            // the user has not chosen a row.
            if (adapterCityList.getSelectedItemIndex() == -1) {
                Toast.makeText(context, getString(R.string.SelectArea), Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent();
                // If the adapter has an index but no item, the item at that index in the full
                // list is returned. An index beyond the full list's end takes the else branch
                // instead.
                if (adapterCityList.getSelectedItem() == null && arrayData != null && adapterCityList.getSelectedItemIndex() <= arrayData.size() - 1) {
                    intent.putExtra("selectedCity", arrayData.get(adapterCityList.getSelectedItemIndex()));
                } else {
                    intent.putExtra("selectedCity", adapterCityList.getSelectedItem());
                }
                // The index goes out under the same extra name this activity reads on launch, so a
                // caller can pass it straight back next time.
                intent.putExtra("selectedCityIndex", adapterCityList.getSelectedItemIndex());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        adapterCityList.notifyDataSetChanged();

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text filters the list and an empty box restores the full list, so deleting
                // the last character undoes the search.
                if (editTextSearch.getText().length() > 0) {
                    searchOnList(editTextSearch.getText().toString());
                } else {
                    clearSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setMenu() {
        findViewById(R.id.imageViewClose).setVisibility(View.VISIBLE);
        findViewById(R.id.imageViewClose).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Matching is a case-insensitive substring test with both sides trimmed; the query " ber "
     * matches "Berlin" and "Heidelberg". A query of only spaces trims to empty and so matches
     * every city. With no full list nothing changes.
     */
    public void searchOnList(String searchQuery) {
        if (arrayData != null) {
            arrayListSearched.clear();
            for (Datum cityData : arrayData) {

                if (cityData.getName().toLowerCase().trim().contains(searchQuery.toLowerCase().trim())) {

                    arrayListSearched.add(cityData);
                }
            }
            adapterCityList.notifyDataSetChanged();
        }
    }

    /**
     * The guard skips setText when the box is already empty, as it is when the text watcher calls
     * this; otherwise setText would fire the watcher again.
     */
    public void clearSearch() {
        if (!editTextSearch.getText().toString().equals("")) {
            editTextSearch.setText("");
        }

        if (arrayData != null) {
            arrayListSearched.clear();
            arrayListSearched.addAll(arrayData);
            adapterCityList.notifyDataSetChanged();
        }
    }
}
