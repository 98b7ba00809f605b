/*
 * Lists recent search keywords inside FragmentSearch, and tapping one runs that keyword as a new
 * search. The click copies the keyword into the fragment's searchText, hides the product list,
 * product title and category sections, shows the search spinner and then calls search(). The
 * adapter keeps a reference to the fragment and changes its public fields directly.
 */
package com.pelmeLin.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Fragments.FragmentSearch;
import com.pelmeLin.Models.RecentSearch.RecentSearch;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterRecentSearch extends RecyclerView.Adapter<AdapterRecentSearch.Holder> {

    /**
     * Stored as passed. It must be non-null, because getItemCount reads its size without a check.
     */
    ArrayList<RecentSearch> arrayList;

    FragmentSearch fragmentSearch;

    public AdapterRecentSearch(FragmentSearch fragmentSearch, ArrayList<RecentSearch> arrayList) {
        this.fragmentSearch = fragmentSearch;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // requireContext throws if the fragment is not attached, so holders can be created only
        // while it is.
        View view = LayoutInflater.from(fragmentSearch.requireContext()).inflate(R.layout.cell_recent_search, viewGroup, false);
        return new AdapterRecentSearch.Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecentSearch recentSearch = arrayList.get(position);
        holder.textViewSearchName.setText(recentSearch.getKeyword());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is stored on the fragment first, then the result views are hidden
                // and the spinner shown, and search() is called last.
                fragmentSearch.searchText = recentSearch.getKeyword();
                fragmentSearch.recyclerViewSearchProductList.setVisibility(View.GONE);
                fragmentSearch.relativeLayoutProductTitle.setVisibility(View.GONE);
                fragmentSearch.relativeLayoutShopCategory.setVisibility(View.GONE);
                fragmentSearch.progressBarSearch.setVisibility(View.VISIBLE);
                fragmentSearch.search();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewSearchName;

        public Holder(@NonNull View itemView) {
            super(itemView);
            textViewSearchName = itemView.findViewById(R.id.textViewSearchName);
        }
    }
}
