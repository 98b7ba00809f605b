/*
 * Shows the filter groups handed over in the launching intent, with a sort-by row and buttons to
 * apply or reset. The groups are kept in the static arrayListFilterGroup so that
 * ActivityFilterData reads and ticks the same Filter objects. On creation, each filter whose id is
 * already in FilterSession.selectedFilters is marked checked. Applying writes every ticked id back
 * to FilterSession and resetting calls resetFilter; both set isDataChanged before closing. The
 * static isFromFilter flag, set by ActivityFilterData, makes onResume close this screen once
 * results were applied there.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterFilterType;
import com.pelmeLin.Models.Productist.Filter;
import com.pelmeLin.Models.Productist.FilterGroup;
import com.pelmeLin.R;
import com.pelmeLin.Utility.FilterSession;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class ActivityFilterSortBy extends AppCompatActivity {
    RecyclerView recyclerViewFiltersData;
    TextView textViewViewResult, textViewViewReset, textViewSubTitle;
    RelativeLayout relativeLayoutNoFilterFound, relativeLayoutSortBy, relativeLayoutFilter;
    AdapterFilterType adapterFilterTypeList;
    Session session;
    Context context;
    /**
     * Shared by reference with ActivityFilterData; its Filter objects carry the checked state for
     * both screens.
     */
    public static ArrayList<FilterGroup> arrayListFilterGroup;
    public static boolean isFromFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sort_by);
        context = this;
        session = new Session(ActivityFilterSortBy.this);
        // Cleared on each creation so that a value left from an earlier visit cannot close the new
        // screen in onResume.
        isFromFilter = false;

        init();
        setMenu();

        // The extra must be present. An empty list shows the no-filter panel and hides the apply
        // and reset buttons below.
        arrayListFilterGroup = (ArrayList<FilterGroup>) getIntent().getSerializableExtra("FilterGroup");
        if (arrayListFilterGroup.size() > 0) {
            for (FilterGroup group : arrayListFilterGroup) {
                for (Filter filter : group.getFilter()) {
                    // Restores earlier choices: an id present in selectedFilters ticks the
                    // matching filter.
                    if (FilterSession.getFilterSession().selectedFilters.contains(filter.getFilterId()))
                        filter.setChecked(true);
                }
            }
        }
        adapterFilterTypeList = new AdapterFilterType(context, arrayListFilterGroup);
        recyclerViewFiltersData.setAdapter(adapterFilterTypeList);
        if (arrayListFilterGroup.size() > 0) {
            relativeLayoutNoFilterFound.setVisibility(View.GONE);
            textViewViewReset.setVisibility(View.VISIBLE);
            textViewViewResult.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutNoFilterFound.setVisibility(View.VISIBLE);
            textViewViewReset.setVisibility(View.GONE);
            textViewViewResult.setVisibility(View.GONE);
        }

    }

    /**
     * Also runs right after onCreate, when the adapter already exists. When the user returns from
     * ActivitySortBy, or from a group screen closed with its icon, the sort subtitle is read again
     * and the list redrawn to show changed ticks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFromFilter) {
            textViewSubTitle.setText(FilterSession.getFilterSession().selectedSortTitle);
            adapterFilterTypeList.notifyDataSetChanged();
        } else finish();
    }

    //region setMenu
    public void setMenu() {
        ImageView imageViewNotification = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.filter));
        imageViewNotification.setVisibility(View.VISIBLE);
        imageViewNotification.setOnClickListener(v -> finish());
    }

    public void init() {
        textViewViewReset = findViewById(R.id.textViewViewReset);
        textViewViewResult = findViewById(R.id.textViewViewResult);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        relativeLayoutNoFilterFound = findViewById(R.id.relativeLayoutNoFilterFound);
        relativeLayoutSortBy = findViewById(R.id.relativeLayoutSortBy);
        recyclerViewFiltersData = findViewById(R.id.recyclerViewFiltersData);
        relativeLayoutFilter = findViewById(R.id.relativeLayoutFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutFilter, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        recyclerViewFiltersData.setLayoutManager(new LinearLayoutManager(context));
        textViewViewResult.setOnClickListener(v -> {
            FilterSession.getFilterSession().resetFilter();
            FilterSession.getFilterSession().isDataChanged = true;
            finish();
        });
        // Rebuilds the selection from scratch out of every ticked filter in every group, so
        // unticked ones are dropped.
        textViewViewResult.setOnClickListener(v -> {
            FilterSession.getFilterSession().selectedFilters.clear();
            for (FilterGroup group : arrayListFilterGroup) {
                for (Filter filter : group.getFilter()) {
                    if (filter.isChecked()) FilterSession.getFilterSession().selectedFilters.add(filter.getFilterId());
                }
            }
            FilterSession.getFilterSession().isDataChanged = true;
            finish();
        });
        // Reset leaves the clearing to FilterSession and sets isDataChanged just as applying does.
        textViewViewReset.setOnClickListener(v -> {
            FilterSession.getFilterSession().resetFilter();
            FilterSession.getFilterSession().isDataChanged = true;
            finish();
        });

        textViewSubTitle.setText(FilterSession.getFilterSession().selectedSortTitle);
        // The sort-by screen opens on top; its chosen title is picked up in onResume through
        // selectedSortTitle.
        relativeLayoutSortBy.setOnClickListener(v -> startActivity(new Intent(context, ActivitySortBy.class)));

        arrayListFilterGroup = new ArrayList<>();
    }
}
