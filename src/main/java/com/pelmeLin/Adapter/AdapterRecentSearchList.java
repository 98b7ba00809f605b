/*
 * Lists recent search keywords inside ActivitySearch, and tapping one runs that keyword as a new
 * search. The click copies the keyword into the activity's searchText, hides the product list,
 * product title and category sections, shows the search spinner and then calls search(). The
 * adapter holds the activity and changes its public fields directly. A null keyword list shows
 * zero rows.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.RecentSearch.RecentSearch;
import com.pelmeLin.R;
import com.pelmeLin.Ui.ActivitySearch;

import java.util.ArrayList;

public class AdapterRecentSearchList extends RecyclerView.Adapter<AdapterRecentSearchList.Holder> {

    ArrayList<RecentSearch> arrayList;

    ActivitySearch activitySearch;

    public AdapterRecentSearchList(ActivitySearch activitySearch, ArrayList<RecentSearch> arrayList) {
        this.activitySearch = activitySearch;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public AdapterRecentSearchList.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The activity itself serves as the inflater context, so inflation does not depend on a
        // fragment being attached.
        View view = LayoutInflater.from(activitySearch).inflate(R.layout.cell_recent_search, parent, false);
        return new AdapterRecentSearchList.Holder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull AdapterRecentSearchList.Holder holder, int position) {
        RecentSearch recentSearch = arrayList.get(position);
        holder.textViewSearchName.setText(recentSearch.getKeyword());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is stored on the activity first, then the result views are hidden
                // and the spinner shown, and search() is called last.
                activitySearch.searchText = recentSearch.getKeyword();
                activitySearch.recyclerViewSearchProductList.setVisibility(View.GONE);
                activitySearch.relativeLayoutProductTitle.setVisibility(View.GONE);
                activitySearch.relativeLayoutShopCategory.setVisibility(View.GONE);
                activitySearch.progressBarSearch.setVisibility(View.VISIBLE);
                activitySearch.search();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return (arrayList != null) ? arrayList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewSearchName;

        public Holder(@NonNull View itemView) {
            super(itemView);
            textViewSearchName = itemView.findViewById(R.id.textViewSearchName);

        }
    }
}
