/*
 * Inner data object of Filters. Gson maps its filter_groups array to a list of FilterGroup,
 * completing the path Filters, FilterData, FilterGroup, Filter.
 */
package com.pelmeLin.Models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Filter groups of a product list.
 */
public class FilterData implements Serializable {

    @SerializedName("filter_groups")
    @Expose
    private List<FilterGroup> filterGroups;
    private final static long serialVersionUID = 1396051777288039065L;

    public List<FilterGroup> getFilterGroups() {
        return filterGroups;
    }
}
