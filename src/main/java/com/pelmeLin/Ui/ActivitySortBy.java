/*
 * Lets the user pick one of five fixed sort options and saves the choice to the shared
 * FilterSession singleton when they confirm. The starting selection is the index saved in that
 * session. The apply button writes the chosen option's key, order, title and index, and sets
 * isDataChanged so the caller knows to reload. Closing with the X leaves the session unchanged.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.R;
import com.pelmeLin.Adapter.AdapterSortBy;
import com.pelmeLin.Models.Demo;
import com.pelmeLin.Utility.FilterSession;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class ActivitySortBy extends BaseNetworkActivity
{
    RecyclerView recyclerViewSortData;
    AdapterSortBy adapterSortBy;
    Context context;
    Session session;
    Button buttonEndOption1;
    ArrayList<Demo> arrayListData;
    /**
     * Index into arrayListData, so it must stay between 0 and 4 for the apply button to work. It
     * starts from the saved index.
     */
    public int selectedPosition;
    RelativeLayout relativeLayoutMain;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_by);
        context = this;
        session = new Session(this);
        selectedPosition = FilterSession.getFilterSession().selectedSortByIndex;

        init();
        setMenu();
    }

    public void init()
    {
        recyclerViewSortData = findViewById(R.id.recyclerViewSortData);
        buttonEndOption1 = findViewById(R.id.buttonEndOption1);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(0, 0, 0, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        //Initialize recycler view
        recyclerViewSortData.setLayoutManager(new LinearLayoutManager(context));

        //Initialize sort options arraylist
        arrayListData = new ArrayList<>();

        //Initialize sort options adapter
        adapterSortBy = new AdapterSortBy(this, arrayListData);
        // The adapter receives this activity, not just a context, together with the list that
        // addStaticData fills afterwards.
        recyclerViewSortData.setAdapter(adapterSortBy);
        buttonEndOption1.setVisibility(View.VISIBLE);

        // All four values are read from the same entry, so key, order, title and index always
        // describe one option.
        buttonEndOption1.setOnClickListener(view ->
        {
            FilterSession.getFilterSession().selectedSortBy = arrayListData.get(selectedPosition).getId();
            FilterSession.getFilterSession().selectedSortOrder = arrayListData.get(selectedPosition).getOrder();
            FilterSession.getFilterSession().selectedSortTitle = arrayListData.get(selectedPosition).getTitle();
            FilterSession.getFilterSession().selectedSortByIndex = selectedPosition;
            // Tells the caller that the saved sort changed and results should be fetched again.
            FilterSession.getFilterSession().isDataChanged = true;
            finish();
        });

        addStaticData();
    }

    public void setMenu()
    {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getString(R.string.sorting));
        imageViewClose.setVisibility(View.VISIBLE);

        imageViewClose.setOnClickListener(view ->
        {
            // Leaves without writing, so the earlier sort choice stays in effect.
            finish();
        });
    }

    /**
     * The order here is meaningful because positions are saved as selectedSortByIndex. Reordering
     * would make saved indexes point at different options.
     */
    public void addStaticData()
    {
        // Relevance and A to Z both send "name" with "asc". Only their titles and positions
        // differ.
        Demo obj = new Demo();
        obj.setTitle(getString(R.string.Relevance));
        obj.setId("name");
        obj.setOrder("asc");
        arrayListData.add(obj);

        Demo obj2 = new Demo();
        obj2.setTitle(getString(R.string.aToz));
        obj2.setId("name");
        obj2.setOrder("asc");
        arrayListData.add(obj2);

        Demo obj3 = new Demo();
        obj3.setTitle(getString(R.string.zToa));
        obj3.setId("name");
        obj3.setOrder("desc");
        arrayListData.add(obj3);

        Demo obj4 = new Demo();
        obj4.setTitle(getString(R.string.priceFromHighToLow));
        obj4.setId("price");
        obj4.setOrder("desc");
        arrayListData.add(obj4);

        Demo obj5 = new Demo();
        obj5.setTitle(getString(R.string.priceFromLowToHigh));
        obj5.setId("price");
        obj5.setOrder("asc");
        arrayListData.add(obj5);
    }
}
