package com.pelmeLin.Utility;

import java.util.ArrayList;

public class FilterSession {

    public String selectedSortBy = "", selectedSortOrder = "",selectedSortTitle = "Relevance";
    public int selectedSortByIndex = 0;
    public boolean isDataChanged = false;
    public ArrayList<String> selectedFilters = new ArrayList<>();

    private static FilterSession filterSession;

    public FilterSession(){
    }

    /**
     * Lazily creates one shared instance. The public constructor can still make separate instances
     * that do not share this state.
     */
    public static FilterSession getFilterSession(){
        if (filterSession == null){
            filterSession =  new FilterSession();
        }
        return filterSession;
    }

    /**
     * Resets the sort and filter fields to their defaults.
     * selectedFilters gets a new list, so anyone holding the old list keeps the old contents.
     */
    public void resetFilter(){
        selectedSortBy = "";
        selectedSortOrder = "";
        selectedSortTitle = "Relevance";
        selectedSortByIndex = 0;
        isDataChanged = false;
        selectedFilters = new ArrayList<>();
    }
}
