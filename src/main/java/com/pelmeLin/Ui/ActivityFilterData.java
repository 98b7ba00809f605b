/*
 * Lets the user tick options within one filter group picked on ActivityFilterSortBy. onCreate
 * reads the group name and id, then copies that group's Filter objects from the static
 * ActivityFilterSortBy.arrayListFilterGroup into arrayListFilter for display. Only references are
 * copied, so toggling a filter here changes the same objects the parent screen lists. View result
 * rebuilds FilterSession.selectedFilters from every group and sets isFromFilter so the parent
 * closes too; the close icon clears that flag and returns to the parent.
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

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Adapter.AdapterFilterDataList;
import com.pelmeLin.Models.Productist.Filter;
import com.pelmeLin.Models.Productist.FilterGroup;
import com.pelmeLin.R;
import com.pelmeLin.Utility.FilterSession;
import com.pelmeLin.Utility.Session;

import java.util.ArrayList;

public class ActivityFilterData extends BaseNetworkActivity {
    RecyclerView recyclerViewFilterData;
    TextView textViewViewResult;
    ArrayList<Filter> arrayListFilter;
    AdapterFilterDataList adapterFilterDataList;
    Session session;
    Context context;
    /**
     * name titles the screen; id_2 selects which group's filters are listed.
     */
    String name = "", id_2 = "";
    RelativeLayout relativeLayoutMain;
    Button buttonEndOption1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data2);
        context = this;
        session = new Session(context);

        // init runs before the extras are read because it creates arrayListFilter, which the loop
        // below fills.
        init();
        name = getIntent().getStringExtra("FilterDataName");
        id_2 = getIntent().getStringExtra("FilterGroupId");
        if (!id_2.equals("")) {
            try{
                // Scans every group for a matching id. Any exception is printed, and the adapter
                // is still set with whatever was added.
                for (FilterGroup group : ActivityFilterSortBy.arrayListFilterGroup) {
                    if (group.getFilterGroupId().equals(id_2)) {
                        arrayListFilter.addAll(group.getFilter());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            adapterFilterDataList = new AdapterFilterDataList(ActivityFilterData.this, arrayListFilter);
            recyclerViewFilterData.setAdapter(adapterFilterDataList);
        }
        // setMenu needs buttonEndOption1 from init and the name read above, so it comes last.
        setMenu();
    }

    //region setMenu
    public void setMenu() {
        ImageView imageViewNotification = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(name);
        buttonEndOption1.setText(getString(R.string.clear));
        buttonEndOption1.setVisibility(View.VISIBLE);
        imageViewNotification.setVisibility(View.VISIBLE);

        imageViewNotification.setOnClickListener(v -> {
            ActivityFilterSortBy.isFromFilter = false;
            finish();
        });
        // Clear unticks every listed filter, which also unticks them in the shared group list. It
        // then refills arrayListFilter from that group and hides the result and clear controls
        // until the next toggle.
        buttonEndOption1.setOnClickListener(v -> {
            for (FilterGroup group : ActivityFilterSortBy.arrayListFilterGroup) {
                if (group.getFilterGroupId().equals(id_2)) {
                    for (Filter filter : arrayListFilter) {
                        filter.setChecked(false);
                    }
                    arrayListFilter.clear();
                    arrayListFilter.addAll(group.getFilter());
                }
            }
            textViewViewResult.setVisibility(View.GONE);
            buttonEndOption1.setVisibility(View.GONE);
            // A new adapter is set so the list redraws with every box unchecked.
            adapterFilterDataList = new AdapterFilterDataList(ActivityFilterData.this, arrayListFilter);
            recyclerViewFilterData.setAdapter(adapterFilterDataList);
            adapterFilterDataList.notifyDataSetChanged();

        });
    }
    //endregion

    public void init() {
        recyclerViewFilterData = findViewById(R.id.recyclerViewFilterData);
        textViewViewResult = findViewById(R.id.textViewViewResult);
        buttonEndOption1 = findViewById(R.id.buttonEndOption1);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        recyclerViewFilterData.setLayoutManager(new LinearLayoutManager(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        arrayListFilter = new ArrayList<>();

        // Collects ticked ids from all groups, not just this one, so choices made in other groups
        // stay selected.
        textViewViewResult.setOnClickListener(v -> {
            FilterSession.getFilterSession().selectedFilters.clear();
            for (FilterGroup group : ActivityFilterSortBy.arrayListFilterGroup) {
                for (Filter filter : group.getFilter()) {
                    if (filter.isChecked())
                        FilterSession.getFilterSession().selectedFilters.add(filter.getFilterId());
                }
            }
            FilterSession.getFilterSession().isDataChanged = true;
            // Makes ActivityFilterSortBy.onResume finish as well, so the user goes back past the
            // group list.
            ActivityFilterSortBy.isFromFilter = true;
            finish();
        });

    }

    /**
     * Flips the checked state of the filter at position and shows the result and clear controls.
     * For example, an unchecked filter at position 2 becomes checked, and a second call unchecks
     * it. Because the object is shared, the parent list shows the new state when it resumes.
     */
    public void selectFilter(int position) {
        textViewViewResult.setVisibility(View.VISIBLE);
        buttonEndOption1.setVisibility(View.VISIBLE);
        arrayListFilter.get(position).setChecked(!arrayListFilter.get(position).isChecked());
    }

}
