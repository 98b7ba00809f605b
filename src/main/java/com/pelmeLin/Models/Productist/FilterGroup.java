/*
 * One filter group of a product list, holding its id and name as Strings and its filter array as a
 * list of Filter.
 */
package com.pelmeLin.Models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Group of filters (e.g. brand) of a product list.
 */
public class FilterGroup implements Serializable {

    /**
     * The group id is a String, like filter_id in Filter, so ids are compared as text.
     */
    @SerializedName("filter_group_id")
    @Expose
    private String filterGroupId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("filter")
    @Expose
    private List<Filter> filter;
    private final static long serialVersionUID = 1682603776774661929L;

    public String getFilterGroupId() {
        return filterGroupId;
    }

    public String getName() {
        return name;
    }

    public List<Filter> getFilter() {
        return filter;
    }
}
